/*
 * Extends the base device utilities with getIMEI, which returns this device's Settings.Secure
 * ANDROID_ID string.
 */
package com.dralaza.myhouse.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * dpToPx 与 com.dt.base.util.DeviceInfoUtils 同一个；另有设备标识。
 */
public class DeviceInfoUtils extends com.dt.base.util.DeviceInfoUtils {

	/** 设备标识（ANDROID_ID） */
	public static String getIMEI(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
