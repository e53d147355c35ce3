/*
 * Robolectric tests of the "my posts" screen, reached from the home-page tab, where the owner
 * filters posts by kind, opens one, and closes or deletes it. Each test checks both the screen and
 * the row that `Backend.shared()` stores for the post. `filter` and `confirm` must run in that
 * order after the click that opens the popup or dialog. `Near.settle` follows every step that
 * sends a request, so that assertions see the answer. The second test logs in as another account
 * and checks that a delete is refused and leaves the stored value alone.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyPublishActivityTest {

	/**
	 * Clicking `trigonLinear` shows the kind popup. The list is read from the latest popup
	 * Robolectric recorded, so the click must come first. `kind` serves as both position and id of
	 * the clicked item.
	 */
	static void filter(MyPublishActivity mine, int kind) {
		mine.findViewById(R.id.trigonLinear).performClick();
		ListView kinds = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.spListview);
		kinds.performItemClick(null, kind, kind);
	}

	/**
	 * Acts on the most recent alert dialog, so it must follow the click that opened the
	 * confirmation.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void myPostsByKindAreClosedOrDeleted() throws Exception {
		HomePageActivity me = Screens.ownerTab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		me.findViewById(R.id.mydeploy).performClick();
		MyPublishActivity mine = Screens.next(me, MyPublishActivity.class);
		ListView list = Near.list(mine, R.id.publish_list);
		Near.settle();
		assertEquals(Arrays.asList("【出租】两室一厅出租", "【转让二手】九成新婴儿车", "【活动】周末亲子烧烤"), Near.rows(list));

		// Position 3 of the kind menu leaves the second-hand post 503 at row 0. Deleting it
		// empties the filtered list and moves its stored `temp1` to 4.
		filter(mine, 3);
		Near.settle();
		MyPublishCommonDetailActivity sale = Near.open(list, 0, MyPublishCommonDetailActivity.class);
		Near.settle();
		assertEquals("九成新婴儿车", Near.text(sale, R.id.theme));
		sale.findViewById(R.id.deleteComBtn).performClick();
		confirm();
		Near.settle();
		// The list only drops the deleted post once the detail screen's result has been handed
		// back to it.
		Near.deliver(mine, sale);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(4, Backend.shared().find("operations", "operationId", "503").getInt("temp1"));

		// Position 1 shows the rental post 501. Closing it stores `temp1` 3, and the reopened
		// detail shows its close button as "已关闭" and disabled.
		filter(mine, 1);
		Near.settle();
		MyPublishDetailActivity activity = Near.open(list, 0, MyPublishDetailActivity.class);
		Near.settle();
		assertEquals("小李(13800000002)", Near.text(activity, R.id.join_name));
		activity.findViewById(R.id.closeComBtn).performClick();
		confirm();
		Near.settle();
		assertEquals(3, Backend.shared().find("operations", "operationId", "501").getInt("temp1"));
		MyPublishDetailActivity again = Near.open(list, 0, MyPublishDetailActivity.class);
		Near.settle();
		assertEquals("已关闭", Near.text(again, R.id.closeComBtn));
		assertFalse(again.findViewById(R.id.closeComBtn).isEnabled());
	}

	@Test
	public void onlyThePosterClosesOrDeletesAPost() throws Exception {
		// Logs in as the second account and opens post 503 straight from intent extras, bypassing
		// the list.
		Screens.logIn("13800000002", "123456");
		MyPublishCommonDetailActivity other = Screens.open(new Intent().putExtra("id", "503").putExtra("time", "2024-05-03 08:30:00")
				.putExtra("HOUSETYPE", "3").putExtra("position", 0), MyPublishCommonDetailActivity.class);
		Near.settle();
		assertEquals("九成新婴儿车", Near.text(other, R.id.theme));
		other.findViewById(R.id.deleteComBtn).performClick();
		confirm();
		Near.settle();
		// A refused delete shows the toast, keeps the screen open and leaves `temp1` of 503 at 1.
		assertEquals("只能操作自己发布的信息", Screens.toast());
		assertFalse(other.isFinishing());
		assertEquals(1, Backend.shared().find("operations", "operationId", "503").getInt("temp1"));
	}
}
