/*
 * Checks joining a community activity from its detail screen. On a join, the join list and the
 * button update and the backend stores the new member. A past deadline is refused, and a closed
 * activity disables joining. open() starts the detail screen straight from an intent with a fixed
 * time and HOUSETYPE 1; signUp() taps the join button and confirms the dialog it shows.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityTest {

	static ActivityDetailActivity open(String operationId) {
		return Screens.open(new Intent().putExtra("id", operationId).putExtra("time", "2024-05-01 10:00:00").putExtra("HOUSETYPE", 1),
				ActivityDetailActivity.class);
	}

	static void signUp(ActivityDetailActivity detail) {
		detail.findViewById(R.id.signUpBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.popSure).performClick();
	}

	@Test
	public void anOwnerJoinsAnActivity() throws Exception {
		ListView list = Near.list(Near.open(Near.circle(), 0, NearCommonActivity.class), R.id.sale_list);
		Near.settle();
		ActivityDetailActivity detail = Near.open(list, 0, ActivityDetailActivity.class);
		Near.settle();
		assertEquals("小李", Near.text(detail, R.id.join_name));
		assertEquals("周末亲子烧烤", Near.text(detail, R.id.theme));
		assertEquals("截止时间：2099/12/31 24:00:00", Near.text(detail, R.id.endTime));

		signUp(detail);
		Near.settle();
		assertEquals("小李、王大明", Near.text(detail, R.id.join_name));
		assertEquals("已报名", Near.text(detail, R.id.signUpBtn));
		assertFalse(detail.findViewById(R.id.signUpBtn).isEnabled());
		// The first entry of activityList is the existing member, so the one just added is at
		// index 1.
		JSONObject joined = Backend.shared().find("operations", "operationId", "501").getJSONArray("activityList").getJSONObject(1);
		assertEquals("1", joined.getString("activityUserId"));
		assertEquals("王大明", joined.getString("activityName"));
		assertEquals("13800000001", joined.getString("activityPhone"));
	}

	@Test
	public void joiningEndsAtTheDeadlineAndAClosedActivityTakesNoOne() throws Exception {
		Screens.logIn("13800000001", "123456");
		JSONObject activity = Backend.shared().find("operations", "operationId", "501");
		// The record is changed on the object the backend returned; the screen opened next is
		// expected to see the past deadline.
		activity.put("endTime", "2020/01/01 24:00:00");
		ActivityDetailActivity late = open("501");
		Near.settle();
		assertEquals("周末亲子烧烤", Near.text(late, R.id.theme));
		signUp(late);
		Near.settle();
		assertEquals("报名已截止", Screens.toast());
		assertEquals(1, activity.getJSONArray("activityList").length());

		// With the deadline back in the future, temp1 set to 3 is what the test expects to show
		// the activity as closed.
		activity.put("endTime", "2099/12/31 24:00:00").put("temp1", 3);
		ActivityDetailActivity closed = open("501");
		Near.settle();
		assertEquals("已关闭", Near.text(closed, R.id.signUpBtn));
		assertFalse(closed.findViewById(R.id.signUpBtn).isEnabled());
	}
}
