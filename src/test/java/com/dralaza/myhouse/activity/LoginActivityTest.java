/*
 * Robolectric tests of the login screen: its title bar, the empty-field checks, remembering the
 * password, a wrong password, and what a successful login stores. Each test opens LoginActivity
 * with an empty Intent or logs in through Screens.logIn. It then reads the toast, the next started
 * activity, or the DATA_MYHOUSE preferences through SharePreferenceUtil.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void titleBarShowsTheAppNameAndRegister() {
		LoginActivity login = Screens.open(new Intent(), LoginActivity.class);
		assertEquals("咱的小区", ((TextView) login.findViewById(R.id.dtactivity_actionbar_title_center)).getText().toString());
		// The first child of the action bar's menu layout is the register button.
		LinearLayout menu = (LinearLayout) login.findViewById(R.id.dtactivity_actionbar_layout);
		assertEquals("注册", ((TextView) menu.getChildAt(0)).getText().toString());
	}

	@Test
	public void emptyNameAndEmptyPasswordAreRefused() {
		LoginActivity login = Screens.open(new Intent(), LoginActivity.class);
		// The name is checked before the password, so an empty form reports only the missing name.
		// Filling in the name moves the refusal to the password.
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("用户名为空！", Screens.toast());

		((TextView) login.findViewById(R.id.loginName)).setText("13800000001");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("密码为空！", Screens.toast());
	}

	@Test
	public void onlyATickedLoginRemembersThePassword() throws Exception {
		// remembered[ticked] is the password a fresh login screen should prefill: empty after an
		// unticked login, 123456 after a ticked one.
		String[] remembered = { "", "123456" };
		for (int ticked = 0; ticked < 2; ticked++) {
			final LoginActivity login = Screens.open(new Intent(), LoginActivity.class);
			((TextView) login.findViewById(R.id.loginName)).setText("13800000001");
			((TextView) login.findViewById(R.id.loginPsw)).setText("123456");
			((CheckBox) login.findViewById(R.id.ck_remenber)).setChecked(ticked == 1);
			login.findViewById(R.id.loginBtn).performClick();
			// The successful login finishes the screen asynchronously. Waiting for that ensures
			// the stored values are in place before a fresh screen is opened.
			Screens.await(new Screens.Condition() {
				public boolean met() {
					return login.isFinishing();
				}
			});
			LoginActivity again = Screens.open(new Intent(), LoginActivity.class);
			// The name is prefilled in both rounds; only the password depends on the box.
			assertEquals("13800000001", ((TextView) again.findViewById(R.id.loginName)).getText().toString());
			assertEquals(remembered[ticked], ((TextView) again.findViewById(R.id.loginPsw)).getText().toString());
		}
	}

	@Test
	public void aWrongPasswordShowsTheServerMessageAndStays() throws Exception {
		LoginActivity login = Screens.open(new Intent(), LoginActivity.class);
		((TextView) login.findViewById(R.id.loginName)).setText("13800000001");
		((TextView) login.findViewById(R.id.loginPsw)).setText("654321");
		login.findViewById(R.id.loginBtn).performClick();
		// The server's message arrives asynchronously, so the toast is polled for.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return "用户名或密码错误".equals(Screens.toast());
			}
		});
		// After the refusal, the screen stays open, starts nothing, and stores an empty user id.
		assertFalse(login.isFinishing());
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
		assertEquals("", new SharePreferenceUtil(login, "DATA_MYHOUSE").getUserId());
	}

	@Test
	public void rightPasswordStoresTheUserAndOpensTheCityScreen() throws Exception {
		Screens.logIn("13800000001", "123456");
		SharePreferenceUtil spData = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DATA_MYHOUSE");
		// These values are user 1's record and community as stored after a successful login.
		assertEquals("1", spData.getUserId());
		assertEquals("翠苑一区", spData.getCellName());
		assertEquals(11, spData.getCellCode());
		assertEquals("1", spData.getCertificationFlag());
	}
}
