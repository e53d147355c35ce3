package com.chat.ourtownchat.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Tells whether the backend dropped the session: HTTP 401 or 403, or a JSON body with status 401
 * or 403. The chat account is then forgotten, so the user has to log in again.
 */
public class CookieExpireUtil {

	private static CookieExpireUtil instance;

	public static synchronized CookieExpireUtil getInstance() {
		if (instance == null) {
			instance = new CookieExpireUtil();
		}
		return instance;
	}

	public boolean needRelogin(int statusCode, Object body, Context context) {
		boolean expired = statusCode == 401 || statusCode == 403;
		if (!expired && body instanceof JSONObject) {
			int status = ((JSONObject) body).optInt("status");
			expired = status == 401 || status == 403;
		}
		if (expired) {
			AccountUtil.removeLoginUser(context);
		}
		return expired;
	}
}
