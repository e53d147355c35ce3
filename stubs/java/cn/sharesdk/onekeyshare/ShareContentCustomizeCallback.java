/* Stand-in for ShareSDK's ShareContentCustomizeCallback (the ShareSDK service can't be had here): lets
 * the app adjust the content for the platform it goes to, just before OnekeyShare shares it. */
package cn.sharesdk.onekeyshare;

public interface ShareContentCustomizeCallback {

	/**
	 * platform is null when no platform was set and the system share sheet picks the target.
	 */
	void onShare(String platform, OnekeyShare share);
}
