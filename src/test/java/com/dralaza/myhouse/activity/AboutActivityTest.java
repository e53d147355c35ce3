/*
 * Walks from the home tab through the settings screen and its about entry to AboutActivity. It
 * then checks what that screen loads from the backend (the help phone, the version label and the
 * web text) and that tapping the phone opens the dialer with that number.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutShowsTheBackendTextAndDialsTheHelpPhone() throws Exception {
		HomePageActivity home = Screens.ownerTab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		home.findViewById(R.id.setting).performClick();
		MoreActivity more = Screens.next(home, MoreActivity.class);
		more.findViewById(R.id.more_about).performClick();
		final AboutActivity about = Screens.next(more, AboutActivity.class);
		final TextView tel = (TextView) about.findViewById(R.id.about_tel);
		// The phone number arrives from the backend after the screen opens, so the test waits
		// until the field is no longer empty.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return tel.getText().length() > 0;
			}
		});
		assertEquals("057188886666", tel.getText().toString());
		assertEquals("版本号：v1.0", ((TextView) about.findViewById(R.id.t_version)).getText().toString());
		assertEquals("咱的小区是为小区业主服务的应用：小区通知、物业缴费、周边商家、团购和邻里圈。",
				Shadows.shadowOf((WebView) about.findViewById(R.id.t_webview)).getLastLoadDataWithBaseURL().data);

		tel.performClick();
		// Tapping starts a dial intent rather than placing a call.
		Intent dial = Shadows.shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:057188886666", dial.getDataString());
	}
}
