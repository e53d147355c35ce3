package com.chat.ourtownchat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat account that is logged in, kept in preferences.
 */
public class AccountUtil {

	private static final String PREFS = "CHAT_ACCOUNT";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveLoginUser(Context context, String realName, String headUrl, String token,
			String jsessionId, String username, String userId) {
		getPrefs(context).edit()
				.putString("realName", realName)
				.putString("headUrl", headUrl)
				.putString("token", token)
				.putString("jsessionId", jsessionId)
				.putString("username", username)
				.putString("userId", userId)
				.commit();
	}

	/**
	 * The logged-in user's id, or "" when nobody is logged in.
	 */
	public static String getUserId(Context context) {
		return getPrefs(context).getString("userId", "");
	}

	public static void removeLoginUser(Context context) {
		getPrefs(context).edit().clear().commit();
	}
}
