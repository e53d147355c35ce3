/* Replaces AndBase's com.ab.http.AbHttpUtil (not served by any registry): a form POST over HttpURLConnection
 * on a worker thread, answering the listener on the main thread; cookies are kept between requests so that
 * the login session carries over. */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A single shared instance is made on the first getInstance call, under a class lock, and it
 * installs a process-wide CookieManager only when no CookieHandler is set yet. Each post runs on a
 * thread of its own. A status outside 200–299 reaches onFailure together with the error body, and
 * onFinish follows either outcome.
 */
public class AbHttpUtil {
	private static final int TIMEOUT = 10000;
	private static AbHttpUtil mAbHttpUtil;

	private AbHttpUtil() {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (mAbHttpUtil == null) {
			mAbHttpUtil = new AbHttpUtil();
		}
		return mAbHttpUtil;
	}

	public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener responseListener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				responseListener.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				int statusCode = 0;
				String content = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(params.getParamString().getBytes("UTF-8"));
					out.close();
					statusCode = conn.getResponseCode();
					boolean ok = statusCode >= 200 && statusCode < 300;
					InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						content = readString(in);
					}
					conn.disconnect();
					if (!ok) {
						error = new IOException("服务器返回错误：" + statusCode);
					}
				} catch (IOException e) {
					error = e;
				}
				final int code = statusCode;
				final String body = content;
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							responseListener.onSuccess(code, body);
						} else {
							responseListener.onFailure(code, body, failure);
						}
						responseListener.onFinish();
					}
				});
			}
		}).start();
	}

	private static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
