/*
 * Tests the push receiver with broadcasts shaped like JPush's. push() sends the action with the
 * app package as category, the extras JSON, a message id and a notification id, then idles the
 * main looper so the receiver has run before any assertion. For received notifications, types 2, 4
 * and 5 raise dots on home icons, type 3 sets a stored flag, and type 1 stores certification data,
 * with more user data arriving from a silent new login. For opened notifications, each type from 1
 * to 6 starts its screen in a new task, and going back from a coupon or fee screen opened that way
 * reaches MainActivity.
 */
package com.dralaza.myhouse.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.activity.GroupBuyActivity;
import com.dralaza.myhouse.activity.HomeActivity1;
import com.dralaza.myhouse.activity.MainActivity;
import com.dralaza.myhouse.activity.SurroundDealsActivity;
import com.dralaza.myhouse.activity.WyFeeActivity;
import com.dralaza.myhouse.activity.YouHuiQuanActivity;
import com.dralaza.myhouse.server.Backend;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.widget.MyHouseFeatureIcon;
import com.telretec.myhouse.R;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	/**
	 * Both fields read the same "DATA_MYHOUSE" preferences the receiver writes.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharePreferenceUtil spData = new SharePreferenceUtil(app, "DATA_MYHOUSE");

	/** Sends the broadcast JPush sends for a notification, with the server's extras. */
	private void push(String action, JSONObject extra) {
		Intent intent = new Intent(action).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra.toString()).putExtra(JPushInterface.EXTRA_MSG_ID, "msg7")
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		app.sendBroadcast(intent);
		// The broadcast is delivered on the main looper, so idling it runs the receiver before
		// push() returns.
		ShadowLooper.idleMainLooper();
	}

	private int dot(HomeActivity1 home, int id) {
		// getPointNum gives the count shown on an icon's dot.
		return ((MyHouseFeatureIcon) home.findViewById(id)).getPointNum();
	}

	@Test
	public void groupBuyCouponAndFeePushesLightTheHomeDotsAndNewsSetsItsFlag() throws Exception {
		HomeActivity1 home = Screens.ownerTab("TAB_HOME", HomeActivity1.class);
		assertEquals(0, dot(home, R.id.home_tg));
		// Type 2 raises the home_tg dot, type 4 home_yhq and type 5 home_fycx, each by one per
		// push.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, new JSONObject().put("type", 2));
		assertEquals(1, dot(home, R.id.home_tg));
		assertEquals(0, dot(home, R.id.home_yhq));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, new JSONObject().put("type", 4));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, new JSONObject().put("type", 5));
		assertEquals(1, dot(home, R.id.home_yhq));
		assertEquals(1, dot(home, R.id.home_fycx));
		assertFalse(spData.getcxPoint());
		// Type 3 raises none of the checked dots but sets the stored cxPoint flag.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, new JSONObject().put("type", 3));
		assertTrue(spData.getcxPoint());
	}

	@Test
	public void aCertificationPushStoresTheOwnerAndLogsInAgainSilently() throws Exception {
		Screens.logIn("13800000002", "123456");
		assertEquals("2", spData.getCertificationFlag());
		// The backend record is changed before the push, so the silent new login finds these
		// values.
		Backend.shared().find("users", "userId", "2").put("certificationFlag", "1").put("houseId", 11)
				.put("houseName", "翠苑一区").put("regionId", 1).put("regionName", "杭州市").put("hourseNum", "1*5#2-3-302")
				.put("carport", "B-06");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
				new JSONObject().put("type", 1).put("houseNum", "1*5#2-3-302").put("carport", "B-06"));
		// Flag and carport come straight from the push; cell, house and city arrive only after the
		// new login, hence the wait.
		assertEquals("1", spData.getCertificationFlag());
		assertEquals("B-06", spData.getCarport());
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return spData.getHouseId() == 11;
			}
		});
		assertEquals("翠苑一区", spData.getCellName());
		assertEquals(11, spData.getCellCode());
		assertEquals("1*5#2-3-302", spData.getHourseNum());
		assertEquals("杭州市", spData.getCityName());
	}

	@Test
	public void anOpenedNotificationOpensItsScreenWithMainUnderneathWhenTheAppWasNotOpen() throws Exception {
		// screens[type - 1] is the expected screen; types 1 and 6 both open MainActivity.
		Class<?>[] screens = { MainActivity.class, GroupBuyActivity.class, SurroundDealsActivity.class,
				YouHuiQuanActivity.class, WyFeeActivity.class, MainActivity.class };
		for (int type = 1; type <= 6; type++) {
			push(JPushInterface.ACTION_NOTIFICATION_OPENED, new JSONObject().put("type", type));
			Intent started = Shadows.shadowOf(app).getNextStartedActivity();
			assertEquals(screens[type - 1].getName(), started.getComponent().getClassName());
			// Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
			// context such as a receiver.
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			// The push's extras are passed on to the opened screen.
			assertEquals(type, new JSONObject(started.getStringExtra(JPushInterface.EXTRA_EXTRA)).getInt("type"));
		}

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, new JSONObject().put("type", 4));
		// The started intent is opened as a real activity, with nothing under it.
		YouHuiQuanActivity coupons = Screens.open(Shadows.shadowOf(app).getNextStartedActivity(), YouHuiQuanActivity.class);
		// Going back from a screen opened by a push starts MainActivity and finishes the coupon
		// screen.
		coupons.findViewById(R.id.back_btn).performClick();
		Screens.next(coupons, MainActivity.class);
		assertTrue(coupons.isFinishing());
	}

	@Test
	public void goingBackFromAFeePushReachesMainWhenTheAppWasNotOpen() throws Exception {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, new JSONObject().put("type", 5));
		WyFeeActivity fee = Screens.open(Shadows.shadowOf(app).getNextStartedActivity(), WyFeeActivity.class);
		// The fee screen's back control is the action bar's left arrow.
		fee.findViewById(R.id.actionbar_left_arrow).performClick();
		Screens.next(fee, MainActivity.class);
	}
}
