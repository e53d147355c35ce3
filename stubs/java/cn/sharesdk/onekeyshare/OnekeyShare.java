/* Stand-in for ShareSDK's OnekeyShare (the ShareSDK service can't be had here): hands the title, text
 * and link to Android's own share sheet (ACTION_SEND, text/plain) instead of ShareSDK's platforms.
 * The notification title heads the sheet; the images, the icon and the silent flag are kept as given,
 * as a text share has no place for them. */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private int notificationIcon;

	private String notificationTitle;

	private String title;

	private String text;

	private String imageUrl;

	private String imagePath;

	private String url;

	private boolean silent;

	private String platform;

	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, this);
		}
		StringBuilder content = new StringBuilder();
		for (String part : new String[] { title, text, url }) {
			if (part != null && part.length() > 0) {
				if (content.length() > 0) {
					content.append('\n');
				}
				content.append(part);
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, content.toString());
		Intent chooser = Intent.createChooser(send, notificationTitle);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
