/*
 * Robolectric tests of shop orders. They cover placing an order at a certified shop and following
 * it through my orders, its detail, receipt and rating; refusing orders at an uncertified shop;
 * and the rules for rating. The helpers open my orders from the me tab, build a row's service
 * button through the adapter, type into fields, and poll for a finishing screen or a toast.
 * putOrder stores an order for user 1 at shop 3 in the shared Backend and returns that same
 * object, so a test can read later status changes from it.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	/** My shop orders, from the me tab, once they are rows. */
	private static MyOrderActivity myOrders(int rows) throws Exception {
		HomePageActivity me = Screens.tab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		me.findViewById(R.id.myShopOrder).performClick();
		MyOrderActivity orders = Screens.next(me, MyOrderActivity.class);
		ShopScreens.rows(list(orders), rows, R.id.Oname);
		return orders;
	}

	private static ListView list(Activity orders) {
		return ShopScreens.list(orders, R.id.order_list);
	}

	private static TextView service(MyOrderActivity orders, int row) {
		// A new row view is built for the position on each call, and the test reads and clicks
		// these views directly.
		return (TextView) list(orders).getAdapter().getView(row, null, list(orders)).findViewById(R.id.serviceBtn);
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static void finished(final Activity screen) throws Exception {
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return screen.isFinishing();
			}
		});
	}

	private static void toast(final String text) throws Exception {
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return text.equals(Screens.toast());
			}
		});
	}

	private static JSONObject putOrder(String orderId, String status) throws Exception {
		JSONObject order = new JSONObject().put("orderId", orderId).put("userId", "1").put("shopId", "3").put("orderType", 2)
				.put("orderStatus", status).put("totalprice", "46.00");
		Backend.shared().table("orders").put(order);
		return order;
	}

	@Test
	public void orderFromACertifiedShopSeeItsDetailReceiveItAndRateIt() throws Exception {
		// The order form prefills the logged-in user's name and phone. Submitting it with details
		// and an address closes it.
		ShopDetailsActivity shop = ShopDetailsActivityTest.shop(1);
		shop.findViewById(R.id.orderBtn).performClick();
		PlaceOrderActivity place = Screens.next(shop, PlaceOrderActivity.class);
		assertEquals("王大明 13800000001", ShopScreens.text(place, R.id.Order_name) + " " + ShopScreens.text(place, R.id.Order_phone));
		type(place, R.id.Order_details, "牛肉拉面两碗");
		type(place, R.id.Order_address, "翠苑一区1幢401");
		place.findViewById(R.id.order_Btn).performClick();
		finished(place);
		JSONArray orders = Backend.shared().table("orders");
		// The new order is the last row in the table; its orderId is checked on the detail screen.
		JSONObject order = orders.getJSONObject(orders.length() - 1);

		// There are now two orders: the new one, waiting for shipment with its service button
		// hidden, and seeded order 513, already shipped.
		MyOrderActivity mine = myOrders(2);
		assertEquals("千伊拉面,千伊拉面 待发货,已发货", ShopScreens.rows(list(mine), 2, R.id.Oname) + " "
				+ ShopScreens.rows(list(mine), 2, R.id.Ostate));
		assertEquals(View.GONE, service(mine, 0).getVisibility());
		list(mine).performItemClick(null, 0, 0);
		final OrderDetailsActivity detail = Screens.next(mine, OrderDetailsActivity.class);
		// The detail loads asynchronously, so the test polls until the remark shows the typed
		// content.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return ShopScreens.text(detail, R.id.orderRemark).equals("预订内容：牛肉拉面两碗");
			}
		});
		assertEquals("订单号：" + order.getString("orderId") + " 商户：千伊拉面 订单状态：待发货", ShopScreens.text(detail, R.id.orderId)
				+ " " + ShopScreens.text(detail, R.id.Oname) + " " + ShopScreens.text(detail, R.id.Status));

		JSONObject shipped = Backend.shared().find("orders", "orderId", "513");
		assertEquals("收  货", service(mine, 1).getText().toString());
		// Receiving needs a confirm dialog. The list then reloads to 已完成, and the stored row for
		// 513 shows the same status.
		service(mine, 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		final MyOrderActivity shown = mine;
		Screens.await(new Screens.Condition() {
			public boolean met() throws Exception {
				return ShopScreens.rows(list(shown), 2, R.id.Ostate).equals("待发货,已完成");
			}
		});
		assertEquals("已完成", shipped.getString("orderStatus"));

		// On a finished order, the same service button opens the rating screen.
		service(mine, 1).performClick();
		OrderEvaluateActivity evaluate = Screens.next(mine, OrderEvaluateActivity.class);
		((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(4);
		type(evaluate, R.id.evalute, "拉面很好吃");
		evaluate.findViewById(R.id.evaluteSubmit).performClick();
		finished(evaluate);
		// Robolectric does not route a finished activity's result back by itself, so it is handed
		// to my orders here with receiveResult.
		Shadows.shadowOf(mine).receiveResult(evaluate.getIntent(), Shadows.shadowOf(evaluate).getResultCode(),
				Shadows.shadowOf(evaluate).getResultIntent());
		// After the result, row 1 reads 已评价 and shows the 4 stars given.
		assertEquals("待发货,已评价", ShopScreens.rows(list(mine), 2, R.id.Ostate));
		View row = list(mine).getAdapter().getView(1, null, list(mine));
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0);
		JSONArray comments = Backend.shared().table("comments");
		JSONObject comment = comments.getJSONObject(comments.length() - 1);
		// The stored comment keeps the text, the user's name, and shop id 1.
		assertEquals("拉面很好吃 王大明 1", comment.getString("commentContent") + " " + comment.getString("commentUser") + " "
				+ comment.getString("shopId"));
	}

	@Test
	public void anUncertifiedShopTakesNoOrders() throws Exception {
		// The uncertified shop's order button is not clickable, so the form is opened directly
		// with shopId 2 to check that the backend refuses too.
		assertFalse(ShopScreens.shop(ShopScreens.dining(), 1, 0).findViewById(R.id.orderBtn).isClickable());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderActivity.class).putExtra("shopId", "2");
		PlaceOrderActivity place = Screens.open(intent, PlaceOrderActivity.class);
		type(place, R.id.Order_details, "烤串二十串");
		type(place, R.id.Order_address, "翠苑一区1幢401");
		// The order count is taken before submitting; the refusal must leave it unchanged.
		int orders = Backend.shared().table("orders").length();
		place.findViewById(R.id.order_Btn).performClick();
		toast("该商户未开通下单");
		assertEquals(orders, Backend.shared().table("orders").length());
	}

	@Test
	public void onlyAFinishedOrderIsRatedAndOnlyOnceAndWithStars() throws Exception {
		Screens.logIn("13800000001", "123456");
		putOrder("900", "待发货");
		JSONObject finished = putOrder("901", "已完成");
		int comments = Backend.shared().table("comments").length();
		// The two arrays are paired by index: unshipped 900 fails, finished 901 succeeds, and
		// rating 901 a second time fails.
		String[] orderIds = { "900", "901", "901" };
		String[] toasts = { "评价失败！", "成功", "评价失败！" };
		for (int i = 0; i < orderIds.length; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEvaluateActivity.class).putExtra("orderId", orderIds[i]);
			OrderEvaluateActivity evaluate = Screens.open(intent, OrderEvaluateActivity.class);
			type(evaluate, R.id.evalute, "好吃");
			evaluate.findViewById(R.id.evaluteSubmit).performClick();
			// With no stars set, the screen refuses before any request, so the toast is checked at
			// once.
			assertEquals("请输入评价星级！", Screens.toast());
			((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(5);
			evaluate.findViewById(R.id.evaluteSubmit).performClick();
			toast(toasts[i]);
		}
		// Only the single successful rating added a comment, and order 901 moved to 已评价.
		assertEquals(comments + 1, Backend.shared().table("comments").length());
		assertEquals("已评价", finished.getString("orderStatus"));
	}
}
