/*
 * Static helpers for the neighbourhood tests: reaching the circle tab's grid, reading texts and
 * list rows, clicking an item and taking the screen it starts, faking pull gestures, waiting for
 * requests, and passing activity results back. `settle` is the synchronisation point that tests
 * call after any step that sends a request.
 */
package com.dralaza.myhouse.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.ab.view.pullview.AbPullToRefreshView;
import com.dralaza.myhouse.Screens;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the neighbourhood screens. */
final class Near {

	private Near() {
	}

	/**
	 * Opens the owner tab at `TAB_LINLIQUAN` as a `NearCircleActivity` and returns its grid of
	 * entries.
	 */
	static GridView circle() throws Exception {
		return (GridView) Screens.ownerTab(MainActivity.TAB_LINLIQUAN, NearCircleActivity.class).findViewById(R.id.nearCirGridView);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** The themes the list's rows show. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Builds each row fresh from the adapter with no recycled view, so it reads what the
		// adapter holds now rather than what is laid out on screen. Every row layout must contain
		// a `salename` TextView.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.salename)).getText().toString());
		}
		return rows;
	}

	/** Waits until no request is under way (the loading dialog is gone). */
	static void settle() throws Exception {
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// A dialog blocks only while it is showing and holds a `lodingTxt` view. Other
				// dialogs, such as confirmations, do not delay the wait.
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog.isShowing() && dialog.findViewById(R.id.lodingTxt) != null) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/**
	 * `view` must be an AdapterView whose context is the Activity that starts the next screen. The
	 * position doubles as the item id.
	 */
	static <T extends Activity> T open(View view, int position, Class<T> screen) {
		((AdapterView<?>) view).performItemClick(null, position, position);
		return Screens.next((Activity) view.getContext(), screen);
	}

	/** Drags the pull view down (refresh) or up (more) past its threshold. */
	static void pull(Activity screen, boolean up) {
		AbPullToRefreshView pull = (AbPullToRefreshView) screen.findViewById(R.id.mPullRefreshView);
		// All three events share one timestamp and x = 10. The drag starts at y = 500 and ends at
		// 100 for up or 900 for down, which is 400 px either way.
		long t = SystemClock.uptimeMillis();
		float end = up ? 100 : 900;
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, end, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, end, 0));
	}

	/** Hands the result `child` finished with to the screen that started it. */
	static void deliver(Activity parent, Activity child) {
		// Passes the child's own intent as the request, so the parent's shadow can match the
		// result to the request that started the child.
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
				Shadows.shadowOf(child).getResultIntent());
	}
}
