/*
 * Wait dialog from the base class with an optional message: showAlertDialog(msg) shows the dialog,
 * then sets the text of its lodingTxt view.
 */
package com.dralaza.myhouse.utils;

import android.content.Context;
import android.widget.TextView;

import com.telretec.myhouse.R;

/**
 * 加载等待对话框（与 com.dt.base.util.LodingWaitUtil 同一个），可带提示文字。
 */
public class LodingWaitUtil extends com.dt.base.util.LodingWaitUtil {

	public LodingWaitUtil(Context context) {
		super(context);
	}

	public void showAlertDialog(String msg) {
		showAlertDialog();
		((TextView) dialog.findViewById(R.id.lodingTxt)).setText(msg);
	}
}
