/*
 * Tests the owner certification form. The first test logs in as a user whose certification flag is
 * "2", picks a city and community, fills nine fields, submits, and waits for a toast holding the
 * house number built from those fields. It then checks the backend user record and, after a new
 * login, the stored preferences. The second test makes the certification endpoint answer with
 * status 0 and a message, and expects that message as a toast.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.AccountSteps.awaitToast;
import static com.dralaza.myhouse.activity.AccountSteps.pick;
import static com.dralaza.myhouse.activity.AccountSteps.prefs;
import static com.dralaza.myhouse.activity.AccountSteps.text;
import static com.dralaza.myhouse.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class ValidationActivityTest {

	@Test
	public void theFormMakesTheUserOwnerOfTheCurrentCommunity() throws Exception {
		LoginActivity login = Screens.logIn("13800000002", "123456");
		// "2" is the flag before certification; after it, the flag is "1".
		assertEquals("2", prefs().getCertificationFlag());
		Screens.next(pick(Screens.next(login, CitySelectActivity.class), "hangzhou", "翠苑一区"), MainActivity.class);

		ValidationActivity form = Screens.open(new Intent(), ValidationActivity.class);
		assertEquals("当前小区:   翠苑一区", text(form, R.id.v_cellName));
		int[] fields = { R.id.v_name, R.id.v_phone, R.id.v_idcard, R.id.v_qi, R.id.v_dong, R.id.v_danyuan, R.id.v_ceng, R.id.v_hao,
				R.id.v_carLc };
		// Each value goes into the field with the same index in fields.
		String[] values = { "李小红", "13800000002", "330102199001011234", "1", "5", "2", "6", "602", "B-7" };
		for (int i = 0; i < fields.length; i++) {
			type(form, fields[i], values[i]);
		}
		form.findViewById(R.id.v_sure).performClick();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// The house number joins period, building, unit, floor and room as 1*5#2-6-602
				// from the values 1, 5, 2, 6 and 602. String.valueOf turns a missing toast into
				// "null", so the check cannot throw.
				return String.valueOf(Screens.toast()).contains("1*5#2-6-602");
			}
		});
		// The backend user record for id "2" now carries flag "1" and house id 11.
		JSONObject user = Backend.shared().find("users", "userId", "2");
		assertEquals("1", user.getString("certificationFlag"));
		assertEquals(11, user.getInt("houseId"));

		// A fresh login reloads the user into preferences, which is where the new flag, house id
		// and house number show.
		Screens.logIn("13800000002", "123456");
		assertEquals("1", prefs().getCertificationFlag());
		assertEquals(11, prefs().getHouseId());
		assertEquals("1*5#2-6-602", prefs().getHourseNum());
	}

	@Test
	public void anAnswerWithoutAResultShowsItsMessage() throws Exception {
		ValidationActivity form = Screens.open(new Intent(), ValidationActivity.class);
		// Only eight fields here; the parking field stays empty.
		int[] fields = { R.id.v_name, R.id.v_phone, R.id.v_idcard, R.id.v_qi, R.id.v_dong, R.id.v_danyuan, R.id.v_ceng, R.id.v_hao };
		String[] values = { "李小红", "13800000002", "330102199001011234", "1", "5", "2", "6", "602" };
		for (int i = 0; i < fields.length; i++) {
			type(form, fields[i], values[i]);
		}
		// failNext makes the next certification request get this reply, which has a message but no
		// result.
		Backend.shared().failNext("user/userController/certification.do", 200, "{\"status\":0,\"message\":\"已提交\"}");
		form.findViewById(R.id.v_sure).performClick();
		awaitToast("已提交");
	}
}
