/*
 * Reports network connectivity by delegating to ConnectionUtil.isConnectingToInternet.
 */
package com.dralaza.myhouse.utils;

import android.content.Context;

import com.dt.base.util.ConnectionUtil;

public class ExampleUtil {

	public static boolean isConnected(Context context) {
		return ConnectionUtil.isConnectingToInternet(context);
	}
}
