/* Stand-in for the app's Alipay payment helper (the Alipay service can't be had here): answers unpaid
 * (the user cancelled). Only a test's own call to setPayForTests(true) makes it pay; it then notifies
 * the order's callback URL as Alipay notifies the merchant's backend, and reports success. Either way
 * the handler gets what == 1 with the result string in obj. */
package com.alipay;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayUtil {

	private static final String TAG = "PayUtil";

	private static final int RESULT_PAY = 1;

	private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	private static volatile boolean payForTests;

	private final Handler handler;

	public PayUtil(Context context, Handler handler) {
		this.handler = handler;
	}

	public static void setPayForTests(boolean pay) {
		payForTests = pay;
	}

	public void pay(final Product product) {
		if (!payForTests) {
			handler.obtainMessage(RESULT_PAY, UNPAID).sendToTarget();
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				String form = "out_trade_no=" + encode(product.getOrderId())
						+ "&total_fee=" + encode(product.getPrice())
						+ "&subject=" + encode(product.getSubject())
						+ "&body=" + encode(product.getBody())
						+ "&trade_status=TRADE_SUCCESS";
				notifyMerchant(product.getCallBackUrl(), form);
				handler.obtainMessage(RESULT_PAY,
						"resultStatus={9000};memo={};result={" + form + "}").sendToTarget();
			}
		}).start();
	}

	/**
	 * The payment stands once made; a backend that misses the notice is only logged, as Alipay
	 * would retry it later.
	 */
	private static void notifyMerchant(String callBackUrl, String form) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(callBackUrl).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null) {
				while (in.read() != -1) {
				}
				in.close();
			}
			connection.disconnect();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "notify " + callBackUrl + " answered " + code);
			}
		} catch (IOException e) {
			Log.w(TAG, "notify " + callBackUrl + " failed", e);
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
