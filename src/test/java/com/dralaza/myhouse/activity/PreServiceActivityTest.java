/*
 * Tests of the property-service bookings list: a new booking with a type, a time from a wheel
 * dialog, an address and a voice note; cancelling a booking once; rating a finished booking; and
 * refusing an incomplete form. `bookingForm` and `backTo` move results between screens through
 * `PropertyTab.returnResult`, and `status` reads a reservation's stored `reservStatus`. The
 * backend starts with three reservations, which the assertions rely on.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.PropertyTab.awaitRows;
import static com.dralaza.myhouse.activity.PropertyTab.row;
import static com.dralaza.myhouse.activity.PropertyTab.rowText;
import static com.dralaza.myhouse.activity.PropertyTab.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.ab.view.wheel.AbWheelView;
import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class PreServiceActivityTest {

	/** Opens the booking form from the list and picks the service type at that position. */
	private static PreOrderActivity bookingForm(PreServiceActivity service, int type) throws Exception {
		// Opens the form with `newPre` and the type list with `preservice_btn`, then waits for
		// that list's 3 rows before clicking. The type screen's result must be returned to the
		// form before the form shows the chosen type's fee.
		service.findViewById(R.id.newPre).performClick();
		PreOrderActivity order = Screens.next(service, PreOrderActivity.class);
		order.findViewById(R.id.preservice_btn).performClick();
		PreOrderListActivity types = Screens.next(order, PreOrderListActivity.class);
		ListView typeList = (ListView) types.findViewById(R.id.listView);
		awaitRows(typeList, 3);
		typeList.performItemClick(null, type, type);
		PropertyTab.returnResult(order, types);
		return order;
	}

	/** Waits until the screen has finished with RESULT_OK and hands that back to the list. */
	private static void backTo(PreServiceActivity service, final Activity screen) throws Exception {
		// Waits for the screen to finish, then asserts `RESULT_OK`, so a failed submit stops the
		// test here rather than at a later row count.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return screen.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
		PropertyTab.returnResult(service, screen);
	}

	private static String status(String reservId) throws Exception {
		return Backend.shared().find("reservations", "reservId", reservId).getString("reservStatus");
	}

	@Test
	public void aBookingWithAVoiceNoteJoinsMyBookings() throws Exception {
		PreServiceActivity service = PropertyTab.open(1, PreServiceActivity.class);
		ListView list = (ListView) service.findViewById(R.id.pre_list);
		awaitRows(list, 3);
		assertEquals("维修费用：￥120", rowText(list, 0, R.id.servicePrice));

		// Type 1 costs ￥80. After submitting, the list grows from 3 to 4 rows with the new
		// booking, 管道疏通, first and 未分派.
		PreOrderActivity order = bookingForm(service, 1);
		assertEquals("￥80", text(order, R.id.pre_fee));
		order.findViewById(R.id.pre_time).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		((AbWheelView) wheels.findViewById(R.id.wheelView1)).setCurrentItem(1);
		wheels.findViewById(R.id.okBtn).performClick();
		String time = text(order, R.id.pre_time);
		((EditText) order.findViewById(R.id.pre_addr)).setText("1期2栋3单元4层401室");
		byte[] voice = PropertyTab.recordVoiceNote(order, R.id.luyin_btn);
		order.findViewById(R.id.surePre).performClick();
		backTo(service, order);

		awaitRows(list, 4);
		assertEquals("管道疏通", rowText(list, 0, R.id.serviceName));
		assertEquals("未分派", rowText(list, 0, R.id.serviceStatus));
		// The new reservation is appended at index 3, after the three seeded ones. Its uploaded
		// recording must match the recorded bytes exactly.
		JSONObject stored = Backend.shared().table("reservations").getJSONObject(3);
		assertEquals(time.replace("-", "/"), stored.getString("reservTime"));
		assertEquals("王大明", stored.getString("validateUser"));
		assertArrayEquals(voice, PropertyTab.upload(stored.getString("recordPath")));
	}

	@Test
	public void anUnassignedBookingIsCancelledOnceAndAFinishedOneRated() throws Exception {
		PreServiceActivity service = PropertyTab.open(1, PreServiceActivity.class);
		final ListView list = (ListView) service.findViewById(R.id.pre_list);
		awaitRows(list, 3);
		// Tapping the status of row 0 cancels booking 802. The wait needs both the stored status
		// and the row to read 已取消, since the request answers later.
		row(list, 0).findViewById(R.id.serviceStatus).performClick();
		Screens.await(new Screens.Condition() {
			public boolean met() throws Exception {
				return "已取消".equals(status("802")) && "已取消".equals(rowText(list, 0, R.id.serviceStatus));
			}
		});
		// A second tap on the now-cancelled row is refused with a toast.
		row(list, 0).findViewById(R.id.serviceStatus).performClick();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return "该预约不能取消".equals(Screens.toast());
			}
		});

		// Row 1, booking 801, opens the rating screen. After a rating of 4 is submitted, the row
		// shows 已完成 with 4 stars, within 0.01.
		list.performItemClick(null, 1, 1);
		EvaluateActivity evaluate = Screens.next(service, EvaluateActivity.class);
		((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) evaluate.findViewById(R.id.evalute)).setText("师傅很专业");
		evaluate.findViewById(R.id.evaluteSubmit).performClick();
		backTo(service, evaluate);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return "已完成".equals(rowText(list, 1, R.id.serviceStatus));
			}
		});
		assertEquals(4f, ((RatingBar) row(list, 1).findViewById(R.id.ratingBar)).getRating(), 0.01f);
		assertEquals("已完成", status("801"));
	}

	@Test
	public void anIncompleteBookingIsRefused() throws Exception {
		PreServiceActivity service = PropertyTab.open(1, PreServiceActivity.class);
		service.findViewById(R.id.newPre).performClick();
		// With no type chosen, the form refuses with "服务类型为空!". With type 0 but no time, it
		// refuses with "预约时间为空!". The table stays at its 3 seeded rows.
		Screens.next(service, PreOrderActivity.class).findViewById(R.id.surePre).performClick();
		assertEquals("服务类型为空!", Screens.toast());
		bookingForm(service, 0).findViewById(R.id.surePre).performClick();
		assertEquals("预约时间为空!", Screens.toast());
		assertEquals(3, Backend.shared().table("reservations").length());
	}
}
