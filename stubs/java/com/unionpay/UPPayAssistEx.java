/* Stand-in for UnionPay's UPPayAssistEx plugin API (the UnionPay service can't be had here): there is
 * no payment plugin, so startPay pays nothing and answers -1 (plugin not installed). */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class UPPayAssistEx {

	private static final int PLUGIN_NOT_FOUND = -1;

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo,
			String mode) {
		return PLUGIN_NOT_FOUND;
	}

	public static void installUPPayPlugin(Context context) {
		Toast.makeText(context, "银联支付控件不可用，无法支付", Toast.LENGTH_SHORT).show();
	}
}
