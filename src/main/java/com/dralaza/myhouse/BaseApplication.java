/*
 * Keeps app-wide state: the screen size, the image loader, the location-based city, and helpers
 * for images and the cache directories. At startup, onCreate records the screen pixels, starts the
 * image loader with its default configuration, and subscribes to updates from every location
 * provider. Each fix is reverse-geocoded into `city`. Other code reaches this state through the
 * static `mInstance` and `phoneWH`. It reads coordinates with `getLat`/`getLng`, which pick the
 * newest last-known fix among enabled providers. The `display` overloads load images with memory
 * and disk caching, and the cache helpers size or empty the internal and external cache
 * directories recursively. `onCreate` must have run before any of this is used.
 */
package com.dralaza.myhouse;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.dt.base.frame.DTBaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class BaseApplication extends DTBaseApplication {

	/**
	 * Null until onCreate assigns it, so static callers depend on the application having been
	 * created first.
	 */
	public static BaseApplication mInstance;

	/** [0] = 屏幕宽度 px, [1] = 屏幕高度 px */
	public static int[] phoneWH = new int[2];

	/** 主界面已打开（推送打开的界面据此决定是否启动主界面） */
	public boolean isOpen;

	/** 定位城市及其地区编码；没有定位结果时城市为空、编码为 "0" */
	public String city;
	public String cityCode = "0";

	/** 由定位结果查城市 */
	public Geocoder geocoder;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		phoneWH[0] = dm.widthPixels;
		phoneWH[1] = dm.heightPixels;

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// Created before the updates are requested, because the listener's callbacks call
		// `geocoder` and would fail if it were still null.
		geocoder = new Geocoder(this, Locale.CHINA);
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getAllProviders()) {
				// For each provider, Android delivers an update at most every 60000 ms and only
				// after 100 m of movement. Without the location permission a SecurityException is
				// thrown and caught, so no updates arrive and `city` stays null.
				manager.requestLocationUpdates(provider, 60000, 100, locationListener);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private final LocationListener locationListener = new LocationListener() {
		/** 定位城市取地址的 locality（例如 "杭州市"）；查不到时保持原值 */
		@Override
		public void onLocationChanged(Location location) {
			try {
				// Asks for at most one address near the fix. A null list, an empty list or a
				// missing locality falls through and keeps the previous `city`.
				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
					city = addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public double getLat() {
		Location location = getLastLocation();
		// No fix yields 0, which callers cannot tell apart from a real latitude of 0. `getLng` has
		// the same rule.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLng() {
		Location location = getLastLocation();
		return location == null ? 0 : location.getLongitude();
	}

	/**
	 * Scans only enabled providers and keeps the fix with the largest `getTime`. For example, a
	 * GPS fix at time 1000 and a network fix at 2000 give the network fix. It returns null when no
	 * provider has a fix or the permission is missing.
	 */
	private Location getLastLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// The strict `>` keeps the first provider's fix when two fixes have equal times.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return best;
	}

	/**
	 * Sets no placeholder, so the view shows nothing special while loading, on failure, or for an
	 * empty URL.
	 */
	public void display(String url, ImageView iv) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(url, iv, options);
	}

	public void display(String url, ImageView iv, int defaultResId) {
		display(url, iv, defaultResId, null);
	}

	/**
	 * `defaultResId` stands in while loading, for an empty URI and on failure. The listener `l`
	 * may be null, as the three-argument overload passes.
	 */
	public void display(String url, ImageView iv, int defaultResId, ImageLoadingListener l) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(url, iv, options, l);
	}

	/** 应用缓存目录（内部与外部）的字节数 */
	public long getCacheSize() {
		// `getExternalCacheDir` can be null when external storage is unavailable; `sizeOf` counts
		// null as 0.
		return sizeOf(getCacheDir()) + sizeOf(getExternalCacheDir());
	}

	/**
	 * Empties the image loader's memory and disk caches first, then deletes whatever else remains
	 * in both cache directories.
	 */
	public void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		deleteContents(getCacheDir());
		deleteContents(getExternalCacheDir());
	}

	/**
	 * Adds file lengths recursively. A directory whose `listFiles` returns null (unreadable, or an
	 * I/O error) counts as 0.
	 */
	private static long sizeOf(File file) {
		if (file == null) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * Depth-first, so each subdirectory is emptied before its own delete is tried. The directory
	 * passed in is kept, and the boolean results of delete are ignored.
	 */
	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteContents(child);
				child.delete();
			}
		}
	}
}
