/*
 * One Robolectric test of the feedback screen, reached from the me tab through settings and the
 * more screen. It checks that the contact field is prefilled with the logged-in owner's phone. It
 * then checks that a blank submit raises a toast and leaves the screen open. Finally it checks
 * that a filled submit finishes the screen and stores one row that holds both the text and the
 * contact.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Test
	public void feedbackIsSentWithTheContactAndAnEmptyTextIsRefused() throws Exception {
		HomePageActivity home = Screens.ownerTab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		home.findViewById(R.id.setting).performClick();
		MoreActivity more = Screens.next(home, MoreActivity.class);
		more.findViewById(R.id.more_feedback).performClick();
		final FeedBackActivity feedback = Screens.next(more, FeedBackActivity.class);
		// The contact is filled in from the logged-in owner, not typed by the test.
		assertEquals("13800000001", ((TextView) feedback.findViewById(R.id.feedback_tel)).getText().toString());

		feedback.findViewById(R.id.adviceBtn).performClick();
		assertEquals("反馈内容不能为空!", Screens.toast());
		assertFalse(feedback.isFinishing());

		((TextView) feedback.findViewById(R.id.edit_feedback)).setText("小区门口的路灯坏了");
		feedback.findViewById(R.id.adviceBtn).performClick();
		// The accepted submit is asynchronous; finishing the screen is the sign that the backend
		// replied.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return feedback.isFinishing();
			}
		});
		JSONArray advices = Backend.shared().table("advices");
		assertEquals(1, advices.length());
		assertEquals("小区门口的路灯坏了", advices.getJSONObject(0).getString("advice"));
		assertEquals("13800000001", advices.getJSONObject(0).getString("contactWay"));
	}
}
