/*
 * Wraps one loading dialog per instance, built on first show. Showing happens only when it is
 * hidden and dismissing only when it is showing, so either call can repeat.
 */
package com.dt.base.util;

import android.app.Dialog;
import android.content.Context;

import com.dt.mybase.R;

/**
 * 加载等待对话框。重复显示不会叠加，未显示时取消也无妨。
 */
public class LodingWaitUtil {

	private final Context context;
	protected Dialog dialog;

	public LodingWaitUtil(Context context) {
		this.context = context;
	}

	public void showAlertDialog() {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.LodingDialog);
			dialog.setContentView(R.layout.loading);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void cancelAlertDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
