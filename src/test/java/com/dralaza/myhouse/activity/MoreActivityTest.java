/*
 * Robolectric tests of the settings screen, reached from the me tab by openSettings. They cover
 * the push switch, image quality, cache clearing, version checks, sharing, logout, and whether
 * leaving stops the chat. The state they observe lives in the DATA_MYHOUSE preferences, a private
 * static field of JPushInterface read by reflection, the app cache directory, and the shared
 * Backend. home is kept in a field so the logout test can check that the me tab also finishes.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

import com.chat.ourtownchat.util.AccountUtil;
import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.version.DownloadService;
import com.telretec.myhouse.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/**
	 * This field is set by each openSettings call.
	 */
	private HomePageActivity home;

	/** Settings, opened from the me tab; the services started on the way (the chat socket) are set aside. */
	private MoreActivity openSettings() throws Exception {
		home = Screens.ownerTab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		home.findViewById(R.id.setting).performClick();
		MoreActivity more = Screens.next(home, MoreActivity.class);
		// getNextStartedService removes each service it returns, so the empty loop drains the
		// queue. Later checks then see only services started by the test's own actions.
		while (Shadows.shadowOf(more).getNextStartedService() != null) {
		}
		return more;
	}

	private static SharePreferenceUtil prefs() {
		return new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DATA_MYHOUSE");
	}

	/** The push stand-in's state (it keeps whether push is stopped, as JPush does). */
	private static boolean pushStopped() throws Exception {
		// This reads the private static boolean named stopped through reflection, so it depends on
		// that exact field name.
		Field stopped = JPushInterface.class.getDeclaredField("stopped");
		stopped.setAccessible(true);
		return stopped.getBoolean(null);
	}

	@Test
	public void pushSwitchIsStoredAndStopsOrResumesPush() throws Exception {
		MoreActivity more = openSettings();
		CheckBox push = (CheckBox) more.findViewById(R.id.pushBtn);
		// With nothing stored yet, push starts switched on and labelled 开.
		assertTrue(push.isChecked());
		assertEquals("开", push.getText().toString());

		push.performClick();
		assertFalse(prefs().getPushFlag());
		assertTrue(pushStopped());
		assertEquals("关", push.getText().toString());
		push.performClick();
		assertTrue(prefs().getPushFlag());
		assertFalse(pushStopped());

		// The switch is left off, and a newly opened settings screen must load that stored value.
		push.performClick();
		more = Screens.open(new Intent(), MoreActivity.class);
		assertFalse(((CheckBox) more.findViewById(R.id.pushBtn)).isChecked());
	}

	@Test
	public void imageQualityIsStoredAndChecked() throws Exception {
		MoreActivity more = openSettings();
		assertEquals(View.VISIBLE, more.findViewById(R.id.intelligentModeCheck).getVisibility());
		// Picking low quality stores 2. A reopened screen then hides the intelligent-mode tick and
		// shows the low-quality one.
		more.findViewById(R.id.lowQualityModeButton).performClick();
		assertEquals(2, prefs().getImageQuality());

		more = Screens.open(new Intent(), MoreActivity.class);
		assertEquals(View.GONE, more.findViewById(R.id.intelligentModeCheck).getVisibility());
		assertEquals(View.VISIBLE, more.findViewById(R.id.lowQualityModeCheck).getVisibility());
	}

	@Test
	public void cacheSizeIsShownAndClearedAfterConfirming() throws Exception {
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp");
		RandomAccessFile file = new RandomAccessFile(cached, "rw");
		// 3 MiB plus 512 KiB is 3,670,016 bytes, which divided by 1,048,576 gives the 3.5M in the
		// label.
		file.setLength(3 * 1024 * 1024 + 512 * 1024);
		file.close();
		MoreActivity more = openSettings();
		assertEquals("清除缓存（3.5M）", ((TextView) more.findViewById(R.id.tv_cache)).getText().toString());

		more.findViewById(R.id.layout_cleanCache).performClick();
		// The clean-cache click opens a custom dialog. Confirming it deletes the file and drops
		// the label to 0M.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertFalse(cached.exists());
		assertEquals("清除缓存（0M）", ((TextView) more.findViewById(R.id.tv_cache)).getText().toString());
	}

	@Test
	public void aNewerVersionOffersTheDownload() throws Exception {
		// This seeds a version row so the check below finds an update named 1.1, with its URL for
		// the download.
		Backend.shared().table("versions").put(new JSONObject().put("systemType", "1").put("versionCode", 2)
				.put("versionName", "1.1").put("url", "http://www.community-app.example/mycell/app/myhouse-1.1.apk").put("content", "修复问题"));
		final MoreActivity more = openSettings();
		more.findViewById(R.id.more_version).performClick();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", Shadows.shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog button before the started
		// service is read.
		ShadowLooper.idleMainLooper();
		Intent download = Shadows.shadowOf(more).getNextStartedService();
		// The download is handed to DownloadService, with the row's URL as EXTRA_URL.
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://www.community-app.example/mycell/app/myhouse-1.1.apk", download.getStringExtra(DownloadService.EXTRA_URL));
	}

	@Test
	public void theSameVersionIsReportedAsNewest() throws Exception {
		MoreActivity more = openSettings();
		more.findViewById(R.id.more_version).performClick();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return "已是最新版本".equals(Screens.toast());
			}
		});
		// With no newer version, only the toast appears: no dialog opens and no download service
		// starts.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(Shadows.shadowOf(more).getNextStartedService());
	}

	@Test
	public void shareOpensTheShareSheetWithTheAppText() throws Exception {
		MoreActivity more = openSettings();
		more.findViewById(R.id.more_share).performClick();
		Intent chooser = Shadows.shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send Intent in EXTRA_INTENT, and its text is the app
		// description string.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(more.getString(R.string.app_desc), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void logoutClosesTheOpenScreensAndOpensLogin() throws Exception {
		MoreActivity more = openSettings();
		more.findViewById(R.id.loginOutBtn).performClick();
		// Logout finishes both settings and the me tab, clears the login and push flags, stops
		// push, and opens login.
		assertTrue(more.isFinishing());
		assertTrue(home.isFinishing());
		assertFalse(prefs().getLoginState());
		assertFalse(prefs().getIS_PUSH());
		assertTrue(pushStopped());
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingByBackKeepsTheChatAndLogoutEndsIt() throws Exception {
		openSettings();
		// The back round runs first, while the login from openSettings still holds; the logout
		// round then clears it.
		for (int logout = 0; logout < 2; logout++) {
			ActivityController<MoreActivity> settings = Robolectric.buildActivity(MoreActivity.class, new Intent()).setup();
			settings.get().findViewById(logout == 0 ? R.id.back_btn : R.id.loginOutBtn).performClick();
			// The screen is driven through to destroy. Afterwards the back round leaves no stopped
			// service and a non-empty chat user id, while the logout round stops a service and
			// leaves the id empty.
			settings.pause().stop().destroy();
			assertEquals(logout == 0, Shadows.shadowOf(settings.get()).getNextStoppedService() == null);
			assertEquals(logout == 0, AccountUtil.getUserId(settings.get()).length() > 0);
		}
	}
}
