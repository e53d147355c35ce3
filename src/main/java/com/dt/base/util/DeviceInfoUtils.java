/*
 * dpToPx multiplies by the system display density and rounds (10 dp at 2.75 gives 28). px2sp
 * divides by the scaled density without rounding.
 */
package com.dt.base.util;

import android.content.Context;
import android.content.res.Resources;

public class DeviceInfoUtils {

	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static float px2sp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
