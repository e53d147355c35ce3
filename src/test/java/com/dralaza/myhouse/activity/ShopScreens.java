package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.dralaza.myhouse.Screens;
import com.dt.base.widget.GridViewWithHeaderAndFooter;
import com.telretec.myhouse.R;

/** Test helper for the shops tab: its screens, lists, drop-downs and pulls. */
final class ShopScreens {

	private ShopScreens() {
	}

	/** The shops tab, laid out, as the owner sees it. */
	static NearShopActivity tab() throws Exception {
		final NearShopActivity shops = Screens.ownerTab(MainActivity.TAB_ZHOUBIAN, NearShopActivity.class);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return grid(shops).getNumColumns() > 0;
			}
		});
		return shops;
	}

	static GridViewWithHeaderAndFooter grid(Activity shops) {
		return (GridViewWithHeaderAndFooter) shops.findViewById(R.id.nearShopGridView);
	}

	/** The merchants of the grid's first category, 餐饮美食. */
	static SpringBoardrActivity dining() throws Exception {
		NearShopActivity shops = tab();
		grid(shops).performItemClick(null, grid(shops).getNumColumns(), 0);
		return Screens.next(shops, SpringBoardrActivity.class);
	}

	/** The certified merchants (如家酒店翠苑店, 千伊拉面, 联华超市 within 500 m), from the tab's header. */
	static SpringBoardrActivity certified() throws Exception {
		NearShopActivity shops = tab();
		shops.findViewById(R.id.zbsh).performClick();
		return Screens.next(shops, SpringBoardrActivity.class);
	}

	/** The shop of that row of the merchants shown, once they are count. */
	static ShopDetailsActivity shop(SpringBoardrActivity merchants, int count, int row) throws Exception {
		rows(list(merchants, R.id.springBoardListView), count);
		list(merchants, R.id.springBoardListView).performItemClick(null, row, 0);
		return Screens.next(merchants, ShopDetailsActivity.class);
	}

	static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** Waits until the list holds count rows; answers the text of that view of each row, joined by commas. */
	static String rows(final ListView list, final int count, int view) throws Exception {
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == count;
			}
		});
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < count; i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(view)).getText());
		}
		return texts.toString();
	}

	static String rows(ListView list, int count) throws Exception {
		return rows(list, count, R.id.Sname);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static View popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the drop-down of that field and picks its item (listId: the drop-down's list). */
	static void pick(Activity screen, int field, int listId, int item) {
		screen.findViewById(field).performClick();
		((ListView) popup().findViewById(listId)).performItemClick(null, item, 0);
	}

	/** A finger dragging the list up from its last row, as for the next page. */
	static void pullUp(View pull, ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		assertFalse(list.canScrollVertically(1));
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		float y = pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 400, 0));
	}
}
