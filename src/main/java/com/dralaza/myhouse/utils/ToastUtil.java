/*
 * Static helpers that show short-lived messages: plain toasts of either length, a one-button alert
 * dialog built from string resources, and toasts whose content is a given view or an inflated
 * error layout placed at the screen center. Nothing is cached, so each call builds and shows a new
 * toast or dialog.
 */
package com.dralaza.myhouse.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telretec.myhouse.R;

public class ToastUtil {
	public static void showLong(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
	
	public static void showShort(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示搜索不到情况
	 * @param context
	 */
	public static void showDialog(Context context){
		Dialog dialog;
		dialog = new AlertDialog.Builder(context)
		.setTitle(R.string.search)
		.setMessage(R.string.search_fail)
		.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.create();
		dialog.show();
	}
	/**
	 * 以特定的view展现提示
	 * @param context
	 * @param view
	 */
	public static void showToastImmediately(Context context,int x,int y,View view){
		Toast mToast = new Toast(context);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(view);
		// The view is shown as given, placed at the screen center and shifted by x and y pixels.
		mToast.setGravity(Gravity.CENTER, x, y);
		mToast.show();
	}
	/**
	 * 以错误提示布局展现消息
	 * @param context
	 * @param msg
	 */
	public static void showToastImmediately(Context context,String msg){
		// Inflating with a null parent means the root size attributes of the layout are not
		// applied. The layout must contain a TextView with id error_msg, or setText below throws a
		// NullPointerException.
		View myView = LayoutInflater.from(context).inflate(R.layout.toast_error_msg, null);
		TextView msgText = (TextView) myView.findViewById(R.id.error_msg);
		msgText.setText(msg);
		Toast mToast = new Toast(context);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(myView);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
