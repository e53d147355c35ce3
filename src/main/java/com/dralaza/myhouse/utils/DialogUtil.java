/*
 * Shows a prompt when there is no network: an alert whose settings button opens the system
 * wireless settings and whose cancel button dismisses it.
 */
package com.dralaza.myhouse.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class DialogUtil {

	/** 无网络提示，可进入系统的网络设置 */
	public static void ShowDialog(final Context context) {
		// The context must be able to host a dialog, such as an Activity. show() is called at
		// once.
		new AlertDialog.Builder(context)
				.setTitle("网络状态提示")
				.setMessage("当前没有可用网络，是否进入网络设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
