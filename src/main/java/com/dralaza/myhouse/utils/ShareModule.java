/*
 * Shares text through the system chooser. initShare stores the activity, text and subject, and it
 * must be called before openShareBoard, which uses the stored activity.
 */
package com.dralaza.myhouse.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 通过系统的分享面板分享文字。
 */
public class ShareModule {

	private Activity activity;
	private String content;
	private String title;

	public void initShare(Activity activity, String content, String title) {
		this.activity = activity;
		this.content = content;
		this.title = title;
	}

	public void openShareBoard() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
