/*
 * Base for the app's screens: each one records the screen width and joins the shared activity
 * stack on create, then leaves it on destroy, so tack.exit can finish every open screen.
 * initSharePicPath writes the launcher icon as a PNG file for sharing.
 */
package com.dralaza.myhouse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.telretec.myhouse.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AbActivity {

	/** 所有界面共用的界面栈 */
	public static final ActivityTack tack = new ActivityTack();

	/**
	 * Width in pixels, read in onCreate.
	 */
	public int screenWidth;

	/** 分享用的本地图片路径，由 initSharePicPath() 填写 */
	public String TEST_IMAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Every screen joins the shared stack here; onDestroy removes it again.
		tack.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		tack.removeActivity(this);
		super.onDestroy();
	}

	/** 把应用图标写成 PNG 存到 files 目录（只写一次），作为分享图片 */
	public void initSharePicPath() {
		File file = new File(getFilesDir(), "share_pic.png");
		// An existing file is reused, so the icon is written only the first time.
		if (!file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		TEST_IMAGE = file.getAbsolutePath();
	}

	/**
	 * 打开着的界面栈
	 */
	public static class ActivityTack {

		private final List<Activity> activities = new ArrayList<Activity>();

		public void addActivity(Activity activity) {
			activities.add(activity);
		}

		public void removeActivity(Activity activity) {
			activities.remove(activity);
		}

		public void removeAllActivity() {
			// Loops over a copy, so changes to the list while screens finish cannot break the
			// loop.
			for (Activity activity : new ArrayList<Activity>(activities)) {
				activity.finish();
			}
			// Cleared at once instead of waiting for each screen's onDestroy to remove it.
			activities.clear();
		}

		public void exit() {
			removeAllActivity();
		}
	}
}
