/*
 * Robolectric tests of the group-buy flow: the list and detail, ordering with and without payment,
 * the owner's orders, booking, cancelling, tracking and rating deliveries, and direct posts that
 * check the rules the backend keeps. Private helpers walk from the home or me tab to a screen and
 * wait for its asynchronous load before a test reads it. State passes through Backend.shared()
 * tables: putOrder and putDelivery seed rows before a screen opens, and assertions read the tables
 * after actions. PayUtil's test payment switch is reset after each test, so one test's successful
 * payments never carry over.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.PropertyTab.awaitRows;
import static com.dralaza.myhouse.activity.PropertyTab.row;
import static com.dralaza.myhouse.activity.PropertyTab.rowText;
import static com.dralaza.myhouse.activity.PropertyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.ab.view.wheel.AbWheelView;
import com.alipay.PayUtil;
import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyActivityTest {

	@After
	public void unpaid() {
		// Runs after every test so that the payment switch always starts off.
		PayUtil.setPayForTests(false);
	}

	/** The group buys of the owner's community, from the home tab's 团购 tile. */
	private static GroupBuyActivity groupBuys() throws Exception {
		HomeActivity1 home = HomeActivity1Test.home();
		home.findViewById(R.id.home_tg).performClick();
		GroupBuyActivity groupBuys = Screens.next(home, GroupBuyActivity.class);
		// The wait is for exactly three rows, so a test that adds group buys must use its own wait
		// instead.
		awaitRows((ListView) groupBuys.findViewById(R.id.groupBuyListView), 3);
		return groupBuys;
	}

	private static GroupBuyDetailActivity detail(GroupBuyActivity groupBuys, int row) throws Exception {
		((ListView) groupBuys.findViewById(R.id.groupBuyListView)).performItemClick(null, row, row);
		GroupBuyDetailActivity detail = Screens.next(groupBuys, GroupBuyDetailActivity.class);
		// The detail loads asynchronously; a non-empty store name shows its data has arrived.
		awaitText(detail, R.id.store_name, "");
		return detail;
	}

	/** 我的团购's list, from the me tab, once it shows its orders (the seeded paid one and those a test adds). */
	private static ListView myGroupBuys(int orders) throws Exception {
		// The me tab's 我的团购 entry opens the owner's orders screen.
		HomePageActivity me = Screens.ownerTab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		me.findViewById(R.id.myGroup).performClick();
		ListView list = (ListView) Screens.next(me, MyGroupActivity.class).findViewById(R.id.groupBuyListView);
		// The count must match exactly, so callers pass the seeded order plus each one they add.
		awaitRows(list, orders);
		return list;
	}

	private static ListView deliveries(ListView orders) throws Exception {
		// Opens the delivery records of the first order row and waits for one record.
		row(orders, 0).findViewById(R.id.peisongRecordtxt).performClick();
		ListView list = (ListView) Screens.next(host(orders), MyPeiSoRecordActivity.class).findViewById(R.id.groupBuyListView);
		awaitRows(list, 1);
		return list;
	}

	private static Activity host(View view) {
		// A row's views carry the activity that inflated them as context, so this answers the
		// screen that hosts the list.
		return (Activity) view.getContext();
	}

	static void awaitText(final Activity screen, final int id, final String not) throws Exception {
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// With an empty `not`, the wait lasts until the field shows any text at all.
				return !text(screen, id).equals(not);
			}
		});
	}

	static void awaitFinished(final Activity screen) throws Exception {
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return screen.isFinishing();
			}
		});
	}

	static void finished(Activity host, Activity screen) throws Exception {
		awaitFinished(screen);
		// Handing the result back after the screen finishes lets the host refresh, which later
		// assertions on the host's rows depend on.
		PropertyTab.returnResult(host, screen);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Picks today's date of next year in the wheels that the field opens; answers it. */
	static String nextYear(Activity screen, int field) {
		screen.findViewById(field).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		((AbWheelView) wheels.findViewById(R.id.wheelView1)).setCurrentItem(1);
		wheels.findViewById(R.id.okBtn).performClick();
		// The field's text after OK is answered so that callers can build the delivery time they
		// expect.
		return text(screen, field);
	}

	private static void rate(Activity host, Activity evaluate, String text) throws Exception {
		((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(4);
		type(evaluate, R.id.evalute, text);
		evaluate.findViewById(R.id.evaluteSubmit).performClick();
		finished(host, evaluate);
	}

	static String texts(View view, int... ids) {
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			// The separator is added only once the builder is non-empty, so texts "39" and "￥58"
			// join as "39|￥58".
			texts.append(texts.length() == 0 ? "" : "|").append(((TextView) view.findViewById(id)).getText());
		}
		return texts.toString();
	}

	static String texts(Activity screen, int... ids) {
		// The decor view spans the whole window, so ids anywhere on the screen are found.
		return texts(screen.getWindow().getDecorView(), ids);
	}

	/** Posts the form to the backend stand-in as the app does; answers the reply's message. */
	static String post(String path, String form) throws Exception {
		// The URL is the backend's address, then its OWNER prefix, then the endpoint path,
		// matching how the app addresses it.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + Backend.shared().address() + Backend.OWNER + path)
				.openConnection();
		connection.setDoOutput(true);
		// The form is sent as UTF-8 bytes so that Chinese values survive the trip.
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		// Scanner with the \A delimiter reads the whole body as one token; the JSON reply's
		// "message" field is the answer.
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("message");
	}

	static void refuses(String... cases) throws Exception {
		for (String c : cases) {
			// Each case is "path|form|expected message", so a form must contain no '|'; even a
			// success such as 成功 is checked this way.
			String[] parts = c.split("\\|");
			assertEquals(parts[2], post(parts[0], parts[1]));
		}
	}

	/** The owner's order of two of 智利车厘子2斤 (79 each). */
	private static JSONObject putOrder(String orderId, String status, int deliveriesLeft) throws Exception {
		// Two at 79 each gives the total of 158; distributionSurplusNum is the count the screens
		// show as 剩余配送次数.
		JSONObject order = new JSONObject().put("orderId", orderId).put("userId", "1").put("orderType", 1)
				.put("orderStatus", status).put("productNum", 2).put("totalprice", "158").put("receiveUserName", "王大明")
				.put("telephone", "13800000001").put("temp1", "2").put("distributionSurplusNum", deliveriesLeft);
		Backend.shared().table("orders").put(order);
		return order;
	}

	private static JSONObject putDelivery(String id, String date, int status) throws Exception {
		// Every delivery put here belongs to order 962; status 4 is the value a cancel leaves, as
		// the booking test checks.
		JSONObject delivery = new JSONObject().put("distributionId", id).put("orderId", "962").put("sendDate", date)
				.put("sendStartTime", "09:00").put("distributionStatus", status).put("isComment", 0);
		Backend.shared().table("distributions").put(delivery);
		return delivery;
	}

	@Test
	public void theListAndADetailWithPicturesReviewsAndTheShopsNumbers() throws Exception {
		for (int i = 1; i <= 4; i++) {
			// Rising comment times make 好吃4 the newest, so lists sorted newest first begin with
			// it.
			Backend.shared().table("comments").put(new JSONObject().put("groupBuyId", "1").put("commentContent", "好吃" + i)
					.put("commentTime", 1712000000000L + i).put("commentUser", "李明").put("starLevel", 4));
		}
		GroupBuyActivity groupBuys = groupBuys();
		assertEquals("千伊拉面双人套餐|39|￥58|团购截止时间：2030-12-31", texts(row((ListView) groupBuys.findViewById(
				R.id.groupBuyListView), 0), R.id.storeName, R.id.new_price, R.id.old_price, R.id.endTime));
		GroupBuyDetailActivity detail = detail(groupBuys, 0);
		assertEquals("千伊拉面双人套餐|39|￥58|剩余数量：50|团购截止时间：2030-12-31|0571-88000101,13900000101|文三路102号|业主评价(4)",
				texts(detail, R.id.store_name, R.id.new_price, R.id.old_price, R.id.productNum, R.id.gtime, R.id.store_phone,
						R.id.store_addr, R.id.appraisalNumText));
		// The detail shows only the three newest of the four reviews; the full list below shows
		// all four.
		assertEquals("好吃4,好吃3,好吃2", ShopScreens.rows((ListView) detail.findViewById(R.id.appraisalList), 3, R.id.appraisalDesc));
		ViewGroup slider = (ViewGroup) detail.findViewById(R.id.mAbSlidingPlayView);
		// The slider's first child is its pager, which is expected to hold two pictures.
		assertEquals(2, ((ViewPager) slider.getChildAt(0)).getAdapter().getCount());

		detail.findViewById(R.id.appraisalButton).performClick();
		ShopAppraisalListActivity reviews = Screens.next(detail, ShopAppraisalListActivity.class);
		assertEquals("好吃4,好吃3,好吃2,好吃1", ShopScreens.rows(
				((PullToRefreshListView) reviews.findViewById(R.id.mPullRefreshView)).getRefreshableView(), 4, R.id.appraisalDesc));
		detail.findViewById(R.id.store_phone).performClick();
		// The phone field opens a popup that lists the shop's numbers; phone2 dials the second
		// one.
		ShopScreens.popup().findViewById(R.id.phone2).performClick();
		assertEquals("tel:13900000101", Shadows.shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void twoArePaidForTwiceThePriceOnlyThroughThePayment() throws Exception {
		// Row 1 is the 79-yuan item, so one more unit brings the total to 158.
		GroupBuyDetailActivity detail = detail(groupBuys(), 1);
		detail.findViewById(R.id.buy_btn).performClick();
		GroupBuyOrderActivity order = Screens.next(detail, GroupBuyOrderActivity.class);
		assertEquals("智利车厘子2斤|王大明|13800000001|79元", texts(order, R.id.store_name, R.id.user_name, R.id.user_phone,
				R.id.total_price));
		order.findViewById(R.id.btn_plus).performClick();
		assertEquals("158元", text(order, R.id.total_price));
		final JSONArray orders = Backend.shared().table("orders");
		final int before = orders.length();
		// With payment off, submitting still creates an order, but it stays unpaid and the screen
		// stays open.
		order.findViewById(R.id.btn_submit).performClick();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return orders.length() == before + 1;
			}
		});
		// Runs the main looper's pending work, including the failed payment's callbacks, before
		// the test asserts that the screen did not finish.
		ShadowLooper.idleMainLooper();
		assertFalse(order.isFinishing());
		assertEquals("未支付", orders.getJSONObject(before).getString("orderStatus"));

		PayUtil.setPayForTests(true);
		// The second submit creates a second order, at index before + 1, and this time it is paid.
		order.findViewById(R.id.btn_submit).performClick();
		awaitFinished(order);
		JSONObject paid = orders.getJSONObject(before + 1);
		assertEquals("已支付 2 158", paid.getString("orderStatus") + " " + paid.getInt("productNum") + " " + paid.getString("totalprice"));
		// Only the paid order counts against stock, which is expected to be 28 afterwards.
		assertEquals(28, Backend.shared().find("groupBuys", "groupBuyId", "2").getInt("productNum"));
		assertEquals(true, detail.isFinishing());
		ListView mine = (ListView) Screens.next(order, MyGroupActivity.class).findViewById(R.id.groupBuyListView);
		// Newest first: the new paid order, the new unpaid one, then the seeded paid one.
		assertEquals("已支付,未支付,已支付", ShopScreens.rows(mine, 3, R.id.orderStatu));
	}

	@Test
	public void myUnpaidOrderIsPaidLater() throws Exception {
		// The seeded unpaid order appears above the paid one, so the list waits for two rows.
		JSONObject order = putOrder("960", "未支付", 4);
		final ListView list = myGroupBuys(2);
		assertEquals("智利车厘子2斤|剩余配送次数：4|未支付", texts(row(list, 0), R.id.gname, R.id.gnum, R.id.orderStatu));
		row(list, 0).findViewById(R.id.orderStatu).performClick();
		// With payment off, tapping the status changes nothing once pending callbacks have run.
		ShadowLooper.idleMainLooper();
		assertEquals("未支付", rowText(list, 0, R.id.orderStatu));
		PayUtil.setPayForTests(true);
		row(list, 0).findViewById(R.id.orderStatu).performClick();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return "已支付".equals(rowText(list, 0, R.id.orderStatu));
			}
		});
		// The test reads back the very object it put into the table, which the backend is expected
		// to update in place.
		assertEquals("已支付", order.getString("orderStatus"));
	}

	@Test
	public void aBookedDeliveryTakesOneOfTheCountUntilCancelled() throws Exception {
		JSONObject order = putOrder("961", "已支付", 4);
		ListView orders = myGroupBuys(2);
		row(orders, 0).findViewById(R.id.peisongtxt).performClick();
		GroupPeiSongActivity book = Screens.next(host(orders), GroupPeiSongActivity.class);
		assertEquals("智利车厘子2斤|剩余配送次数：4", texts(book, R.id.peisong_title, R.id.peisongCount));
		// The date chosen is a year ahead, so the backend treats it as a later date.
		String date = nextYear(book, R.id.riqiText);
		book.findViewById(R.id.kuang2).performClick();
		type(book, R.id.peisong_addr, "翠苑一区1幢401");
		book.findViewById(R.id.peisongbtn).performClick();
		finished(host(orders), book);
		// A booking takes one delivery from the count, on screen and in the stored order alike: 4
		// becomes 3.
		assertEquals("剩余配送次数：3 3", rowText(orders, 0, R.id.gnum) + " " + order.getInt("distributionSurplusNum"));

		ListView list = deliveries(orders);
		assertEquals("未配送|配送时间：" + date + " 14:00-17:00", texts(row(list, 0), R.id.myps_statu, R.id.myps_time));
		row(list, 0).findViewById(R.id.cancelPeisong).performClick();
		// Cancelling closes the records screen, and its result makes the orders list refresh back
		// to 4.
		finished(host(orders), host(list));
		assertEquals("剩余配送次数：4 4", rowText(orders, 0, R.id.gnum) + " " + order.getInt("distributionSurplusNum"));
		assertEquals(4, Backend.shared().find("distributions", "orderId", "961").getInt("distributionStatus"));
	}

	@Test
	public void aDeliveryIsTrackedAndRated() throws Exception {
		ListView list = deliveries(myGroupBuys(1));
		// The seeded order's delivery has no cancel button.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.cancelPeisong).getVisibility());
		list.performItemClick(null, 0, 0);
		final LinearLayout lines = (LinearLayout) Screens.next(host(list), GroupPsWuliuActivity.class).findViewById(R.id.groupWl);
		// The tracking screen adds one child per tracking line; the seeded delivery has two.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return lines.getChildCount() == 2;
			}
		});
		assertEquals("配送员已出发", texts(lines.getChildAt(0), R.id.wl_content));

		row(list, 0).findViewById(R.id.pingjiaPeisong).performClick();
		rate(host(list), Screens.next(host(list), GroupPSEvaluateActivity.class), "送货很及时");
		// Once rated, the delivery's rating button is hidden and the record is marked as
		// commented.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.pingjiaPeisong).getVisibility());
		assertEquals(1, Backend.shared().find("distributions", "distributionId", "520").getInt("isComment"));
		assertEquals("送货很及时", Backend.shared().table("distributionComments").getJSONObject(0).getString("distributionContent"));
	}

	@Test
	public void anOrdersDetailAndItsRating() throws Exception {
		ListView orders = myGroupBuys(1);
		orders.performItemClick(null, 0, 0);
		GroupOrderDetailsActivity detail = Screens.next(host(orders), GroupOrderDetailsActivity.class);
		awaitText(detail, R.id.orderId, "");
		// Eight fields are joined in the order of the ids passed to texts.
		assertEquals("514|已支付|智利车厘子2斤|2|3|王大明|13800000001|合计：￥158", texts(detail, R.id.orderId, R.id.Status,
				R.id.orderRemark, R.id.orderNum, R.id.orderPeiSNum, R.id.orderName, R.id.orderPhone, R.id.total));

		row(orders, 0).findViewById(R.id.pingjiatxt).performClick();
		rate(host(orders), Screens.next(host(orders), GroupOrderEvaluateActivity.class), "车厘子很新鲜");
		// After a rating, the order's rating button no longer responds, and the review is stored
		// against group buy 2.
		assertFalse(row(orders, 0).findViewById(R.id.pingjiatxt).isClickable());
		JSONArray comments = Backend.shared().table("comments");
		JSONObject review = comments.getJSONObject(comments.length() - 1);
		assertEquals("车厘子很新鲜 王大明 2", review.getString("commentContent") + " " + review.getString("commentUser") + " "
				+ review.getString("groupBuyId"));
	}

	@Test
	public void thePaymentNoticePaysOnceForTheTotal() throws Exception {
		putOrder("950", "未支付", 4);
		// The out_trade_no value is finished by each case: 951 names no order, and 950 names the
		// order put here.
		String notice = "orderItem/orderItemController/orderPayment.do|trade_status=TRADE_SUCCESS&out_trade_no=95";
		// The cases run in order: an unknown order, a fee that is not the total of 158, a correct
		// payment, then a repeat that must be refused.
		refuses(notice + "1&total_fee=158|订单不存在", notice + "0&total_fee=79|支付金额不符", notice + "0&total_fee=158|成功",
				notice + "0&total_fee=158|该订单已支付");
		// Stock is 28 only if the repeated notice did not charge again.
		assertEquals(28, Backend.shared().find("groupBuys", "groupBuyId", "2").getInt("productNum"));
	}

	@Test
	public void anEndedOrSoldOutGroupBuyCannotBeBought() throws Exception {
		// Group buy 1 is moved into the past and group buy 2 has nothing left, so both buy buttons
		// must be disabled, with their own labels.
		Backend.shared().find("groupBuys", "groupBuyId", "1").put("endTime", "2020-01-01 00:00:00");
		Backend.shared().find("groupBuys", "groupBuyId", "2").put("productNum", 0);
		GroupBuyActivity groupBuys = groupBuys();
		String[] buttons = { "团购已结束", "团购已抢空" };
		for (int row = 0; row < 2; row++) {
			TextView buy = (TextView) detail(groupBuys, row).findViewById(R.id.buy_btn);
			assertEquals(buttons[row] + " false", buy.getText() + " " + buy.isEnabled());
		}
	}

	@Test
	public void anEndTimeWithoutSecondsStillShowsTheDetailOnSale() throws Exception {
		// An end time without seconds must still parse, so the detail shows the date and stays on
		// sale.
		Backend.shared().find("groupBuys", "groupBuyId", "1").put("endTime", "2030-12-31 23:59");
		GroupBuyDetailActivity detail = detail(groupBuys(), 0);
		assertEquals("团购截止时间：2030-12-31|剩余数量：50 true", texts(detail, R.id.gtime, R.id.productNum) + " "
				+ detail.findViewById(R.id.buy_btn).isEnabled());
	}

	@Test
	public void aFailedLoadOfTheNextPageIsAskedForAgain() throws Exception {
		JSONObject seeded = Backend.shared().find("groupBuys", "groupBuyId", "3");
		for (int i = 0; i < 18; i++) {
			// Eighteen copies of group buy 3 with ids "60" to "617" make sure the list needs a
			// second page of ten rows.
			Backend.shared().table("groupBuys").put(new JSONObject(seeded.toString()).put("groupBuyId", "6" + i));
		}
		HomeActivity1 home = HomeActivity1Test.home();
		home.findViewById(R.id.home_tg).performClick();
		GroupBuyActivity groupBuys = Screens.next(home, GroupBuyActivity.class);
		ListView list = (ListView) groupBuys.findViewById(R.id.groupBuyListView);
		awaitRows(list, 10);
		// Only the next list request fails, with status 500, so the second pull is served
		// normally.
		Backend.shared().failNext("shop/groupBuyController/list.do", 500, "");
		PropertyTab.pullUp(groupBuys.findViewById(R.id.mPullRefreshView), list);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return "服务器返回错误：500".equals(Screens.toast());
			}
		});
		PropertyTab.pullUp(groupBuys.findViewById(R.id.mPullRefreshView), list);
		// Twenty rows after the retry show that the failed page was asked for again rather than
		// skipped.
		awaitRows(list, 20);
	}

	@Test
	public void deliveriesOnlyForPaidOrdersWithSomeLeftLaterOnAndCancelledAhead() throws Exception {
		putOrder("964", "未支付", 4);
		putOrder("965", "已支付", 0);
		putOrder("962", "已支付", 1);
		putDelivery("971", "2026-01-01", 1);
		putDelivery("972", "2030-01-01", 4);
		// The form ends with "sendDate=20", so each case finishes the year: "30-01-01" gives 2030
		// and "20-01-01" gives 2020.
		String add = "distribution/distributionController/add.do|sendStartTime=09:00&sendEndTime=12:00&receiveUserName=w"
				+ "&telephone=1&receiveAddress=a&sendDate=20";
		// The orders differ in turn: 964 is unpaid, 965 has no deliveries left, 962 is given a
		// past date, and user 2 does not own 962; delivery 971 has started and 972 is cancelled.
		refuses(add + "30-01-01&userId=1&orderId=964|订单未支付，不能配送", add + "30-01-01&userId=1&orderId=965|剩余配送次数不足",
				add + "20-01-01&userId=1&orderId=962|请选择以后的配送时间", add + "30-01-01&userId=2&orderId=962|订单不存在",
				"distribution/distributionController/cancelDistribution.do|distributionId=971|只能取消尚未开始的配送",
				"distribution/distributionCommentController/add.do|distributionId=972&starLevel=5&distributionContent=ok|已取消的配送不能评价");
		// No refused post added a delivery: the table still holds the two put here and one already
		// present.
		assertEquals(3, Backend.shared().table("distributions").length());
	}
}
