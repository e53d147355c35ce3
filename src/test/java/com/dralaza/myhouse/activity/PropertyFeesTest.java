/*
 * Tests of the property tab's fee screens: the property and parking bills, the utility screen with
 * its type menu, and the payment-record lists, with paging, a retry of a failed page and an
 * immediate refresh. `PayUtil.setPayForTests` switches test payments on or off, and `payOnce` pays
 * the bill with the given id. `choose` drives the utility type popup. Bills and records come from
 * the backend's seeded data.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.PropertyTab.awaitRows;
import static com.dralaza.myhouse.activity.PropertyTab.awaitText;
import static com.dralaza.myhouse.activity.PropertyTab.payOnce;
import static com.dralaza.myhouse.activity.PropertyTab.pullDown;
import static com.dralaza.myhouse.activity.PropertyTab.pullUp;
import static com.dralaza.myhouse.activity.PropertyTab.rowText;
import static com.dralaza.myhouse.activity.PropertyTab.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.alipay.PayUtil;
import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.telretec.myhouse.R;

/** The fee screens of the property tab (WyFee, WyParkFee, Wygg) and their records. */
@RunWith(RobolectricTestRunner.class)
public class PropertyFeesTest {

	/**
	 * Turns test payments back off after each test, so a switch set in one test cannot carry into
	 * the next.
	 */
	@After
	public void unpaid() {
		PayUtil.setPayForTests(false);
	}

	/** Picks the utility type at that position of the type menu and waits for its bill. */
	private static void choose(final WyggActivity gg, int position, final String fee) throws Exception {
		// Taken after the click, the latest popup is the type menu. The wait ends only when
		// `pay_fee` equals `fee`; an empty `fee` waits for a cleared amount.
		gg.findViewById(R.id.spLinear).performClick();
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(R.id.spListview)).performItemClick(null, position, position);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return fee.equals(text(gg, R.id.pay_fee));
			}
		});
	}

	@Test
	public void thePropertyAndParkingBillsArePaidOnceAndJoinTheirRecords() throws Exception {
		WyFeeActivity fee = PropertyTab.open(2, WyFeeActivity.class);
		// Waits for the status before reading the other fields, and for `jfTimeText` before
		// paying.
		awaitText(fee, R.id.pay_status);
		assertEquals("王大明", text(fee, R.id.house_name));
		assertEquals("1期2栋3单元4层401室", text(fee, R.id.pay_num));
		assertEquals("2026-07-01 至 2027-06-30", text(fee, R.id.pay_year));
		assertEquals("￥1800.00", text(fee, R.id.pay_fee));
		awaitText(fee, R.id.jfTimeText);
		payOnce(fee, "wy2026");

		PayUtil.setPayForTests(false);
		// The parking screen is started directly by intent from the fee screen. After paying, its
		// records hold 2 rows, with the A-18 bill first and marked paid.
		WyParkFeeActivity park = Screens.open(new Intent(fee, WyParkFeeActivity.class), WyParkFeeActivity.class);
		awaitText(park, R.id.pay_status);
		assertEquals("A-18", text(park, R.id.pay_num));
		assertEquals("2026-01-01\n~2026-12-31", text(park, R.id.pay_year));
		assertEquals("￥2400.00", text(park, R.id.pay_fee));
		payOnce(park, "tc2026");
		park.findViewById(R.id.wyfee_record).performClick();
		ListView records = (ListView) Screens.next(park, WyPayrecordsActivity.class).findViewById(R.id.payList);
		awaitRows(records, 2);
		assertEquals("A-18", rowText(records, 0, R.id.pay_num));
		assertEquals("已缴费", rowText(records, 0, R.id.pay_status));
	}

	@Test
	public void eachUtilityShowsItsCurrentBillAndRecordsAndAnUnpaidOneIsPaidOnce() throws Exception {
		WyggActivity gg = PropertyTab.open(4, WyggActivity.class);
		awaitText(gg, R.id.pay_status);
		// The first type, at menu position 0, shows its bill, paid as `sf202611`. Positions 1 to 3
		// then show `fees[i]` in turn, so the screen ends on 中水费, unpaid, with a one-row record
		// list.
		assertEquals("￥51.30", text(gg, R.id.pay_fee));
		assertEquals("1200", text(gg, R.id.pay_ds));
		assertEquals("1218", text(gg, R.id.pay_cbs));
		payOnce(gg, "sf202611");
		String[] fees = { "￥108.00", "￥54.00", "￥6.00" };
		for (int i = 0; i < fees.length; i++) {
			choose(gg, i + 1, fees[i]);
		}
		assertEquals("中水费", text(gg, R.id.spValue));
		assertEquals("未缴费", text(gg, R.id.pay_status));
		gg.findViewById(R.id.wyfee_record).performClick();
		WyggPayrecordsActivity records = Screens.next(gg, WyggPayrecordsActivity.class);
		assertEquals("中水费缴费记录", text(records, R.id.title));
		ListView list = (ListView) records.findViewById(R.id.payList);
		awaitRows(list, 1);
		assertEquals("86", rowText(list, 0, R.id.pay_cbs));
	}

	@Test
	public void aUtilityWithoutABillLeavesNothingToPay() throws Exception {
		WyggActivity gg = PropertyTab.open(4, WyggActivity.class);
		awaitText(gg, R.id.pay_status);
		// Position 4 has no bill, so the fee and status are empty. Paying is refused with a toast
		// even with test payments on. After the main looper has run any queued work, bill
		// `sf202611` still has `activityFlag` "1".
		choose(gg, 4, "");
		assertEquals("", text(gg, R.id.pay_status));
		PayUtil.setPayForTests(true);
		gg.findViewById(R.id.wyfee_pay).performClick();
		assertEquals("查询失败，禁止支付操作！", Screens.toast());
		ShadowLooper.idleMainLooper();
		assertEquals("1", PropertyTab.bill("sf202611").getString("activityFlag"));
	}

	@Test
	public void thePropertyRecordsListPaidAndUnpaidBillsTenAPage() throws Exception {
		WyFeeActivity fee = PropertyTab.open(2, WyFeeActivity.class);
		((LinearLayout) fee.findViewById(R.id.dtactivity_actionbar_layout)).getChildAt(0).performClick();
		WyPayrecordsActivity records = Screens.next(fee, WyPayrecordsActivity.class);
		assertEquals("物业缴费记录", text(records, R.id.title));
		ListView list = (ListView) records.findViewById(R.id.payList);
		awaitRows(list, 10);
		assertEquals("未缴费", rowText(list, 0, R.id.pay_status));
		assertEquals("已缴费", rowText(list, 1, R.id.pay_status));
		pullUp(records.findViewById(R.id.mPullRefreshView), list);
		awaitRows(list, 12);
		assertEquals("2015-07-01\n~2016-06-30", rowText(list, 11, R.id.pay_year));
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgainAndARefreshTellsTheListAtOnce() throws Exception {
		// Opens the records directly with `flag` 1. Emptying the stored house number makes the
		// load-more fail with the missing-parameter toast. After the value is restored, the next
		// pull up reaches exactly 12 rows, so the failed page was asked for again rather than
		// skipped.
		Screens.logIn("13800000001", "123456");
		WyPayrecordsActivity records = Screens.open(new Intent(RuntimeEnvironment.getApplication(), WyPayrecordsActivity.class)
				.putExtra("flag", 1), WyPayrecordsActivity.class);
		ListView list = (ListView) records.findViewById(R.id.payList);
		awaitRows(list, 10);
		SharePreferenceUtil spData = new SharePreferenceUtil(records, "DATA_MYHOUSE");
		spData.setHourseNum("");
		pullUp(records.findViewById(R.id.mPullRefreshView), list);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return "缺少参数 houseNum".equals(Screens.toast());
			}
		});
		spData.setHourseNum("1*2#3-4-401");
		pullUp(records.findViewById(R.id.mPullRefreshView), list);
		awaitRows(list, 12);
		pullDown(records.findViewById(R.id.mPullRefreshView), list);
		// Before the answer comes, the list view already counts the emptied list (else its next layout throws).
		assertEquals(list.getAdapter().getCount(), list.getCount());
		awaitRows(list, 10);
	}

	@Test
	public void theUtilityRecordsAskForAFailedPageAgainAndARefreshTellsTheListAtOnce() throws Exception {
		Screens.logIn("13800000001", "123456");
		WyggPayrecordsActivity records = Screens.open(new Intent(RuntimeEnvironment.getApplication(), WyggPayrecordsActivity.class)
				.putExtra("costType", "1"), WyggPayrecordsActivity.class);
		ListView list = (ListView) records.findViewById(R.id.payList);
		awaitRows(list, 10);
		// The next request to that path answers 500 with an empty body, and any toast ends the
		// wait. The following pull up then reaches 12 rows, so the failed page was requested
		// again.
		Backend.shared().failNext("cost/costController/list.do", 500, "");
		pullUp(records.findViewById(R.id.mPullRefreshView), list);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return Screens.toast() != null;
			}
		});
		pullUp(records.findViewById(R.id.mPullRefreshView), list);
		awaitRows(list, 12);
		pullDown(records.findViewById(R.id.mPullRefreshView), list);
		// After the refresh the list view and the adapter must already agree on the count, before
		// the 10-row answer arrives.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		awaitRows(list, 10);
	}
}
