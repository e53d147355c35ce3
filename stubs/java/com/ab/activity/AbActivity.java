/* Replaces AndBase's com.ab.activity.AbActivity (not served by any registry): the base activity with a toast,
 * an inflater, the screen width, and two managed dialogs around a given view (1 at the bottom, 2 in the centre)
 * that removeDialog(id) closes. */
package com.ab.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

public class AbActivity extends FragmentActivity {
	private static final int DIALOGBOTTOM = 1;
	private static final int DIALOGCENTER = 2;

	public LayoutInflater mInflater;
	/** Screen width in pixels. */
	public int diaplayWidth;

	private View mBottomDialogView;
	private View mCenterDialogView;
	private Dialog mBottomDialog;
	private Dialog mCenterDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		diaplayWidth = getResources().getDisplayMetrics().widthPixels;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Shows view in dialog id (1 at the bottom, 2 in the centre); a dialog still held for that id is closed first. */
	public void showDialog(int id, View view) {
		Dialog old = null;
		if (id == DIALOGBOTTOM) {
			mBottomDialogView = view;
			old = mBottomDialog;
		} else if (id == DIALOGCENTER) {
			mCenterDialogView = view;
			old = mCenterDialog;
		}
		if (old != null) {
			old.dismiss();
		}
		removeDialog(id);
		showDialog(id);
	}

	public void showDialog(String title, String msg, DialogInterface.OnClickListener mOkOnClickListener) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确认", mOkOnClickListener)
				.setNegativeButton("取消", null)
				.show();
	}

	public Dialog getCenterDialog() {
		return mCenterDialog;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		View view;
		if (id == DIALOGBOTTOM) {
			view = mBottomDialogView;
		} else if (id == DIALOGCENTER) {
			view = mCenterDialogView;
		} else {
			return super.onCreateDialog(id);
		}
		// The same view is shown again after removeDialog, so it leaves the old dialog first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		if (id == DIALOGBOTTOM) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mBottomDialog = dialog;
		} else {
			window.setGravity(Gravity.CENTER);
			mCenterDialog = dialog;
		}
		return dialog;
	}
}
