/*
 * Walks a new user through registration as Robolectric screens. The login screen's action bar
 * opens RegisterActivity, which takes a phone and an SMS code. RegisterActivity2 takes the
 * nickname, email and password, and RegisterActivity3 closes the flow. Results are handed back one
 * screen at a time until login fills its fields and logs in. Backend.shared() is the fake server's
 * shared state: sentCodes holds the code sent to each phone, and find looks up stored users.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.AccountSteps.awaitToast;
import static com.dralaza.myhouse.activity.AccountSteps.giveResult;
import static com.dralaza.myhouse.activity.AccountSteps.prefs;
import static com.dralaza.myhouse.activity.AccountSteps.text;
import static com.dralaza.myhouse.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * The register entry is the first child of the login screen's action bar layout. Screens.next
	 * returns the RegisterActivity that login started.
	 */
	private static RegisterActivity openRegister(LoginActivity login) {
		((LinearLayout) login.findViewById(R.id.dtactivity_actionbar_layout)).getChildAt(0).performClick();
		return Screens.next(login, RegisterActivity.class);
	}

	/** Asks for a code for the phone; answers the code that the phone received by SMS. */
	private static String fetchCode(final RegisterActivity register, String phone) throws Exception {
		type(register, R.id.regMobile, phone);
		register.findViewById(R.id.getCode).performClick();
		// The wait ends once the code button stops being clickable, so the server has answered
		// before sentCodes is read for that phone.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return !register.findViewById(R.id.getCode).isClickable();
			}
		});
		return Backend.shared().sentCodes.get(phone);
	}

	/** Fills the details of a registration that the server refuses for its code. */
	private static void refusedForItsCode(RegisterActivity register) throws Exception {
		RegisterActivity2 details = Screens.next(register, RegisterActivity2.class);
		type(details, R.id.nickname, "新邻居小张");
		type(details, R.id.regPsw, "abc123");
		type(details, R.id.regSurePsw, "abc123");
		details.findViewById(R.id.regBtn).performClick();
		awaitToast("验证码错误,请重新获取！");
		assertNull(Shadows.shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void aNewUserRegistersAndComesBackLoggedIn() throws Exception {
		final LoginActivity login = Screens.open(new Intent(), LoginActivity.class);
		RegisterActivity register = openRegister(login);
		// 13800000001 already exists on the fake server, so asking for its code is refused with a
		// toast.
		type(register, R.id.regMobile, "13800000001");
		register.findViewById(R.id.getCode).performClick();
		awaitToast("该手机号已注册");

		type(register, R.id.code, fetchCode(register, "13900000009"));
		register.findViewById(R.id.nextBtn).performClick();
		final RegisterActivity2 details = Screens.next(register, RegisterActivity2.class);
		assertEquals("您已验证的手机号码:13900000009", text(details, R.id.phone_number));
		type(details, R.id.nickname, "新邻居小张");
		type(details, R.id.email, "zhang@example.com");
		type(details, R.id.regPsw, "abc123");
		// The mismatch toast is read without waiting, so the password check runs on the device
		// before any request.
		type(details, R.id.regSurePsw, "abc124");
		details.findViewById(R.id.regBtn).performClick();
		assertEquals("密码与确认密码不相同，请重新输入！", Screens.toast());

		type(details, R.id.regSurePsw, "abc123");
		details.findViewById(R.id.regBtn).performClick();
		// Registering is asynchronous, so this waits until the details screen has started its next
		// screen.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return Shadows.shadowOf(details).peekNextStartedActivity() != null;
			}
		});
		RegisterActivity3 done = Screens.next(details, RegisterActivity3.class);
		done.findViewById(R.id.startBtn).performClick();
		// Results go back in reverse order, done to details to register to login. Only then does
		// login hold the new phone and password, log in, finish and open the city picker.
		giveResult(done, details);
		giveResult(details, register);
		giveResult(register, login);
		assertEquals("13900000009", text(login, R.id.loginName));
		assertEquals("abc123", text(login, R.id.loginPsw));
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return login.isFinishing();
			}
		});
		Screens.next(login, CitySelectActivity.class);
		JSONObject user = Backend.shared().find("users", "mobilePhone", "13900000009");
		assertEquals("新邻居小张", user.getString("petname"));
		assertEquals("zhang@example.com", user.getString("email"));
		// The stored user id matches the server's new user, which shows that the automatic login
		// ran.
		assertEquals(user.getString("userId"), prefs().getUserId());
	}

	@Test
	public void theAgreementOpensFromTheRegisterScreen() {
		RegisterActivity register = openRegister(Screens.open(new Intent(), LoginActivity.class));
		register.findViewById(R.id.tv_agree).performClick();
		AgreeActivity agree = Screens.next(register, AgreeActivity.class);
		assertEquals("注册协议", text(agree, R.id.title));
		assertTrue(text(agree, R.id.read).startsWith("咱的小区用户注册协议"));
	}

	@Test
	public void theCodeMustBeTheOneTheServerSent() throws Exception {
		RegisterActivity register = openRegister(Screens.open(new Intent(), LoginActivity.class));
		// A ten-digit number fails the format check before any code is requested.
		type(register, R.id.regMobile, "1390000000");
		register.findViewById(R.id.getCode).performClick();
		assertEquals("手机号格式不正确，请重新输入！", Screens.toast());

		String code = fetchCode(register, "13900000009");
		// This picks a code that surely differs from the one sent: 654321 if the sent code happens
		// to be 123456, else 123456.
		type(register, R.id.code, code.equals("123456") ? "654321" : "123456");
		register.findViewById(R.id.nextBtn).performClick();
		refusedForItsCode(register);

		// The right code sent to a different phone is still refused, so the server ties each code
		// to its phone. Neither refused phone ends up with a user.
		type(register, R.id.regMobile, "13900000008");
		type(register, R.id.code, code);
		register.findViewById(R.id.nextBtn).performClick();
		refusedForItsCode(register);
		assertNull(Backend.shared().find("users", "mobilePhone", "13900000008"));
		assertNull(Backend.shared().find("users", "mobilePhone", "13900000009"));
	}

	@Test
	public void nicknameAndPasswordRules() {
		// Opens the details screen directly, with the verified phone passed in the regMobileStr
		// extra.
		Intent intent = new Intent().putExtra("regMobileStr", "13900000009");
		RegisterActivity2 details = Screens.open(intent, RegisterActivity2.class);
		type(details, R.id.nickname, "小李");
		// The field drops '#', leaving "abc", which at three characters is below the
		// four-character minimum.
		type(details, R.id.regPsw, "ab#c");
		assertEquals("abc", text(details, R.id.regPsw));
		details.findViewById(R.id.regBtn).performClick();
		assertEquals("密码请设置为4到16位!", Screens.toast());

		// With the password still too short, the nickname error shows, so the nickname is checked
		// first. "Li" fails where the two-character "小李" passed, so the length rule does not count
		// plain characters.
		type(details, R.id.nickname, "Li");
		details.findViewById(R.id.regBtn).performClick();
		assertEquals("昵称请设置为4到16位!", Screens.toast());

		type(details, R.id.nickname, "小李");
		// Seventeen characters is one over the sixteen-character maximum.
		type(details, R.id.regPsw, "abcdefgh12345678x");
		details.findViewById(R.id.regBtn).performClick();
		assertEquals("密码请设置为4到16位!", Screens.toast());

		type(details, R.id.regPsw, "abcd");
		type(details, R.id.regSurePsw, "abcd");
		// Four-character passwords pass, and an email with no dot after the '@' is refused.
		type(details, R.id.email, "zhang@example");
		details.findViewById(R.id.regBtn).performClick();
		assertEquals("邮箱格式不正确！", Screens.toast());
	}
}
