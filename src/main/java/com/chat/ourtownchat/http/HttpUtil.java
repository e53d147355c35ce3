package com.chat.ourtownchat.http;

import android.content.Context;

import com.chat.ourtownchat.util.AccountUtil;
import com.dralaza.myhouse.app.DConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HttpContext;

/**
 * The chat module's calls to the backend. The session id comes from the JSESSIONID cookie of the
 * replies and goes back with every later call.
 */
public class HttpUtil {

	private static final String MESSAGE_LIST = "message/messageController/list.do";

	private static AsyncHttpClient client = new AsyncHttpClient();
	private static volatile String jsessionId;

	static {
		((DefaultHttpClient) client.getHttpClient()).addResponseInterceptor(new HttpResponseInterceptor() {

			@Override
			public void process(HttpResponse response, HttpContext context) {
				for (Header header : response.getHeaders("Set-Cookie")) {
					for (String part : header.getValue().split(";")) {
						String[] pair = part.trim().split("=", 2);
						if (pair.length == 2 && "JSESSIONID".equals(pair[0])) {
							jsessionId = pair[1];
						}
					}
				}
			}
		});
	}

	/**
	 * Logs in with the user name and password; the reply carries the user under "result".
	 */
	public static void login(Context context, String username, String password, JsonHttpResponseHandler handler) {
		jsessionId = null;
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		client.post(context, DConfig.getUrl(DConfig.login), params, handler);
	}

	/**
	 * Fetches the messages the logged-in user received while offline; the reply carries them
	 * under "messages".
	 */
	public static void messageget(Context context, JsonHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userId", AccountUtil.getUserId(context));
		client.post(context, DConfig.getUrl(MESSAGE_LIST), sessionHeaders(), params, null, handler);
	}

	public static String getJSESSIONID() {
		return jsessionId;
	}

	private static Header[] sessionHeaders() {
		if (jsessionId == null) {
			return new Header[0];
		}
		return new Header[] { new BasicHeader("Cookie", "JSESSIONID=" + jsessionId) };
	}
}
