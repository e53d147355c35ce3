/*
 * Reports network availability by delegating to ConnectionUtil.isConnectingToInternet, like
 * ExampleUtil.isConnected.
 */
package com.dralaza.myhouse.utils;

import android.content.Context;

import com.dt.base.util.ConnectionUtil;

public class NetCheck {

	public static boolean isNetworkAvailable(Context context) {
		return ConnectionUtil.isConnectingToInternet(context);
	}
}
