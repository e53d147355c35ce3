/*
 * Walks the three-step password reset from the login screen. An unregistered number is refused,
 * and a registered one gets a code that the backend records. A wrong code is refused at the second
 * step and the password is left as it was. The right code changes it, after which only the new
 * password logs in.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.AccountSteps.awaitToast;
import static com.dralaza.myhouse.activity.AccountSteps.prefs;
import static com.dralaza.myhouse.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class AlterActivityTest {

	@Test
	public void aForgottenPasswordIsResetInThreeSteps() throws Exception {
		final LoginActivity login = Screens.open(new Intent(), LoginActivity.class);
		login.findViewById(R.id.forgetPsw).performClick();
		final AlterActivity alter = Screens.next(login, AlterActivity.class);
		type(alter, R.id.alterMobile, "13900000009");
		alter.findViewById(R.id.getCode).performClick();
		awaitToast("该手机号未注册");

		type(alter, R.id.alterMobile, "13800000002");
		alter.findViewById(R.id.getCode).performClick();
		// The test takes getCode becoming unclickable as the sign that the code request went
		// through and the code is in sentCodes.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return !alter.findViewById(R.id.getCode).isClickable();
			}
		});
		String code = Backend.shared().sentCodes.get("13800000002");
		// Picks whichever of 123456 and 654321 differs from the sent code, so the typed code is
		// wrong for sure: a sent 123456 gives 654321, anything else gives 123456.
		type(alter, R.id.code, code.equals("123456") ? "654321" : "123456");
		alter.findViewById(R.id.alterBtn).performClick();
		// The first step moves on without judging the code; the refusal comes only when the second
		// step submits.
		AltertwoActivity refused = Screens.next(alter, AltertwoActivity.class);
		type(refused, R.id.alterPsw, "654321");
		type(refused, R.id.alterSurePsw, "654321");
		refused.findViewById(R.id.alterBt).performClick();
		awaitToast("验证码错误,请重新获取！");
		assertFalse(refused.isFinishing());
		assertEquals("123456", Backend.shared().find("users", "mobilePhone", "13800000002").getString("password"));

		type(alter, R.id.code, code);
		alter.findViewById(R.id.alterBtn).performClick();
		final AltertwoActivity reset = Screens.next(alter, AltertwoActivity.class);
		type(reset, R.id.alterPsw, "654321");
		type(reset, R.id.alterSurePsw, "654321");
		reset.findViewById(R.id.alterBt).performClick();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return reset.isFinishing();
			}
		});
		// A successful reset finishes both the second step and the first, leaving the login screen
		// underneath.
		assertTrue(alter.isFinishing());
		AlterThreeActivity done = Screens.next(reset, AlterThreeActivity.class);
		done.findViewById(R.id.startBtn).performClick();
		assertTrue(done.isFinishing());

		type(login, R.id.loginName, "13800000002");
		type(login, R.id.loginPsw, "123456");
		login.findViewById(R.id.loginBtn).performClick();
		awaitToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		Screens.logIn("13800000002", "654321");
		assertEquals("2", prefs().getUserId());
	}
}
