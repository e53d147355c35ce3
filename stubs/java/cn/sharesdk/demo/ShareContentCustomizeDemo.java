/* Stand-in for ShareSDK's ShareContentCustomizeDemo (the ShareSDK service can't be had here): keeps a
 * weibo share, text and link together, within the 140 characters a weibo takes. */
package cn.sharesdk.demo;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	private static final int WEIBO_LENGTH = 140;

	public void onShare(String platform, OnekeyShare share) {
		if ("SinaWeibo".equals(platform) || "TencentWeibo".equals(platform)) {
			String text = share.getText() == null ? "" : share.getText();
			int room = WEIBO_LENGTH - (share.getUrl() == null ? 0 : share.getUrl().length() + 1);
			if (text.length() > room) {
				share.setText(text.substring(0, Math.max(room, 0)));
			}
		}
	}
}
