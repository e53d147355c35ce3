/*
 * Tests coupons. firstCoupon() opens the coupon list from home, waits for two rows, checks the
 * second row's name, taps the first row and waits for the detail title. take() taps the take
 * button and waits for an exact toast. The tests check that a taken coupon appears under my
 * tickets with a record in the backend, and that a second take is refused without adding a record.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.CellNoticeActivityTest.awaitText;
import static com.dralaza.myhouse.activity.CellNoticeActivityTest.text;
import static com.dralaza.myhouse.activity.HomeActivity1Test.awaitRows;
import static com.dralaza.myhouse.activity.HomeActivity1Test.rowText;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class YouHuiQuanActivityTest {

	static YouHuiQuanDetailActivity firstCoupon() throws Exception {
		HomeActivity1 home = HomeActivity1Test.home();
		home.findViewById(R.id.home_yhq).performClick();
		YouHuiQuanActivity coupons = Screens.next(home, YouHuiQuanActivity.class);
		// The list is expected to hold two coupons before any tap.
		awaitRows(coupons, R.id.youhuiListView, 2);
		assertEquals("洗衣满100减20", rowText(coupons, R.id.youhuiListView, 1, R.id.storeName));
		((ListView) coupons.findViewById(R.id.youhuiListView)).performItemClick(null, 0, 0);
		YouHuiQuanDetailActivity detail = Screens.next(coupons, YouHuiQuanDetailActivity.class);
		awaitText(detail, R.id.youhui_title);
		return detail;
	}

	static void take(final YouHuiQuanDetailActivity detail, final String message) throws Exception {
		detail.findViewById(R.id.youhui_btn).performClick();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// message.equals(...) stays false while no toast has been shown yet, so the wait
				// keeps going instead of throwing.
				return message.equals(Screens.toast());
			}
		});
	}

	@Test
	public void aCouponTakenFromItsDetailShowsInMyCoupons() throws Exception {
		YouHuiQuanDetailActivity detail = firstCoupon();
		assertEquals("千伊拉面八折券", text(detail, R.id.youhui_title));
		assertEquals("商家地址：文三路102号", text(detail, R.id.store_addr));
		take(detail, "成功");
		// The first take record belongs to user "1".
		assertEquals("1", Backend.shared().table("privilegeTakes").getJSONObject(0).getString("userId"));

		// The "me" tab is where my tickets are reached.
		HomePageActivity me = Screens.tab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		me.findViewById(R.id.myTickets).performClick();
		MyTicketActivity mine = Screens.next(me, MyTicketActivity.class);
		awaitRows(mine, R.id.myTicketListView, 1);
		assertEquals("千伊拉面八折券", rowText(mine, R.id.myTicketListView, 0, R.id.storeName));
	}

	@Test
	public void aCouponIsTakenOnlyOncePerOwner() throws Exception {
		YouHuiQuanDetailActivity detail = firstCoupon();
		take(detail, "成功");
		take(detail, "您已领取过该优惠券");
		// One record after two takes shows the refused take stored nothing.
		assertEquals(1, Backend.shared().table("privilegeTakes").length());
	}
}
