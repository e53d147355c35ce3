/*
 * Downloads an update package from the URL in the start intent to the app's external files dir and
 * shows its progress as a percent in a custom-layout notification. onStartCommand sets up the
 * notification on the main thread, then a worker thread downloads. On success the thread removes
 * the notification and opens the package installer. On failure it shows a failure title and makes
 * the notification dismissable. Each run stops the service by its own startId, and the system does
 * not restart the service after killing it.
 */
package com.dralaza.myhouse.version;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.telretec.myhouse.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @ClassName: DownloadService 
 * @Description: 下载新版本安装包，通知栏显示进度，完成后打开安装界面
 */
public class DownloadService extends Service {

	public static final String EXTRA_URL = "url";

	/**
	 * One id for progress, failure and cancel, so all of them act on a single notification.
	 */
	private static final int NOTIFY_ID = 0x100;
	private static final String CHANNEL_ID = "version_download";

	private NotificationManager notificationManager;
	private Notification.Builder builder;
	private RemoteViews contentView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Under START_NOT_STICKY the system does not restart the service with a null intent, so
		// this intent is one a caller sent.
		final String url = intent.getStringExtra(EXTRA_URL);
		initNotification();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Fixed file name, so a new download overwrites the previous package.
				File file = new File(getExternalFilesDir(null), "myhouse.apk");
				if (download(url, file)) {
					notificationManager.cancel(NOTIFY_ID);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} else {
					contentView.setTextViewText(R.id.n_title, getString(R.string.download_fail));
					builder.setOngoing(false);
					notificationManager.notify(NOTIFY_ID, builder.build());
				}
				// stopSelf(startId) stops the service only if no later start has arrived.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void initNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from API 26; older releases use the builder without a
		// channel.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		contentView = new RemoteViews(getPackageName(), R.layout.notification_version);
		contentView.setTextViewText(R.id.n_title, getString(R.string.download));
		contentView.setTextViewText(R.id.n_text, "0%");
		contentView.setProgressBar(R.id.n_progress, 100, 0, false);
		// Ongoing until a failure, so the notification can't be swiped away during the download.
		builder.setSmallIcon(R.drawable.ic_launcher).setContent(contentView).setOngoing(true);
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// -1 when the server sends no length; progress then stays at 0%.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			int done = 0;
			int lastPercent = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// The long multiply avoids int overflow; e.g. 1,500,000 of 3,000,000 bytes
					// gives 50.
					int percent = (int) (done * 100L / total);
					// Notifies only when the whole percent rises, at most about 100 updates
					// instead of one for every 4 KB read.
					if (percent > lastPercent) {
						lastPercent = percent;
						contentView.setTextViewText(R.id.n_text, percent + "%");
						contentView.setProgressBar(R.id.n_progress, 100, percent, false);
						notificationManager.notify(NOTIFY_ID, builder.build());
					}
				}
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
