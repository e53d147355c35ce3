package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.alipay.PayUtil;
import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

/** Test helper for the property tab's screens. */
final class PropertyTab {

	/** Logs in as the owner, taps the property tab's grid item and opens the screen it starts. */
	static <T extends Activity> T open(int gridItem, Class<T> screen) throws Exception {
		WuyeActivity wuye = Screens.ownerTab(MainActivity.TAB_WUYE, WuyeActivity.class);
		((GridView) wuye.findViewById(R.id.wuyeGridView)).performItemClick(null, gridItem, gridItem);
		return Screens.next(wuye, screen);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void awaitText(final Activity activity, final int id) throws Exception {
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return text(activity, id).length() > 0;
			}
		});
	}

	static void awaitRows(final AdapterView<?> list, final int rows) throws Exception {
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == rows;
			}
		});
	}

	/** The row of the list at that position, as its adapter draws it. */
	static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(AdapterView<?> list, int position, int id) {
		return text(row(list, position), id);
	}

	/** Scrolls the list to its end and drags the pull-to-refresh view holding it upwards. */
	static void pullUp(View pull, ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 50, 0));
	}

	/** Scrolls the list to its top and drags the pull-to-refresh view holding it downwards. */
	static void pullDown(View pull, ListView list) {
		list.setSelection(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 250, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Hands the screen's result back to the screen that started it. */
	static void returnResult(Activity from, Activity screen) {
		ShadowActivity done = Shadows.shadowOf(screen);
		Shadows.shadowOf(from).receiveResult(screen.getIntent(), done.getResultCode(), done.getResultIntent());
	}

	/** Holds the button down for a voice note; the file stands for what the microphone records. */
	static byte[] recordVoiceNote(Activity activity, int button) throws Exception {
		View view = activity.findViewById(button);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		byte[] voice = "#!AMR\nvoice".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "record.amr"));
		out.write(voice);
		out.close();
		Thread.sleep(1100);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
		return voice;
	}

	static byte[] upload(String path) throws Exception {
		InputStream in = new URL("http://" + Backend.shared().address() + Backend.UPLOAD + path).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0; b = in.read()) {
			bytes.write(b);
		}
		in.close();
		return bytes.toByteArray();
	}

	static JSONObject bill(String costId) throws Exception {
		return Backend.shared().find("costs", "costId", costId);
	}

	/** Pays the screen's bill: unpaid by default, paid once the test allows it, then refused. */
	static void payOnce(final Activity screen, String costId) throws Exception {
		View pay = screen.findViewById(R.id.wyfee_pay);
		pay.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("未缴费", text(screen, R.id.pay_status));
		assertEquals("1", bill(costId).getString("activityFlag"));
		PayUtil.setPayForTests(true);
		pay.performClick();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return "已缴费".equals(text(screen, R.id.pay_status));
			}
		});
		assertEquals("2", bill(costId).getString("activityFlag"));
		pay.performClick();
		assertEquals("您已缴费，无需重复缴费！", Screens.toast());
	}
}
