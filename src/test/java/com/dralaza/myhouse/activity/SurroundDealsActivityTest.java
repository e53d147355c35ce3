/*
 * Tests the nearby offers screen. deals() adds 10 offers to the backend's news table, opens the
 * screen from home grid item 3, and waits for a first page of 10 rows. pullUp() scrolls to the
 * last row and drags the refresh view upward to load the next page. The tests check paging to 12
 * rows, opening an offer's detail, and that a failed load of more asks for the same page again.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.HomeActivity1Test.awaitRows;
import static com.dralaza.myhouse.activity.HomeActivity1Test.pull;
import static com.dralaza.myhouse.activity.HomeActivity1Test.rowText;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class SurroundDealsActivityTest {

	/** Opens the nearby offers from the home grid, with 10 more offers than the seed's 2. */
	static SurroundDealsActivity deals() throws Exception {
		// Ten added offers plus the seeded two make 12, so a first page of 10 leaves 2 for the
		// second page.
		for (int i = 0; i < 10; i++) {
			// i % 9 + 1 keeps the appended day digit between 1 and 9; i = 9 wraps back to 1.
			Backend.shared().table("news").put(new JSONObject().put("newsId", "d" + i).put("houseId", 11).put("newsType", 3)
					.put("title", "优惠" + i).put("createTimeStr", "2024-05-0" + (i % 9 + 1) + " 10:00"));
		}
		HomeActivity1 home = HomeActivity1Test.home();
		((GridView) home.findViewById(R.id.homeGridView)).performItemClick(null, 3, 3);
		SurroundDealsActivity deals = Screens.next(home, SurroundDealsActivity.class);
		awaitRows(deals, R.id.surroundListView, 10);
		return deals;
	}

	/** Scrolls the list to its end and pulls up there. */
	static void pullUp(SurroundDealsActivity deals) {
		ListView list = (ListView) deals.findViewById(R.id.surroundListView);
		list.setSelection(list.getCount() - 1);
		// Idling the main looper lets the selection take effect before the drag.
		ShadowLooper.idleMainLooper();
		// A negative offset drags upward, the gesture that loads the next page.
		pull(deals.findViewById(R.id.mPullRefreshView), -400);
	}

	@Test
	public void nearbyOffersComeByPagesAndOpenTheirDetail() throws Exception {
		SurroundDealsActivity deals = deals();
		assertEquals("千伊拉面满50减10", rowText(deals, R.id.surroundListView, 0, R.id.dealsTitle));
		pullUp(deals);
		// 10 rows from the first page plus the 2 that remain make 12.
		awaitRows(deals, R.id.surroundListView, 12);
		// Row 11 is the last added offer, "优惠9".
		assertEquals("优惠9", rowText(deals, R.id.surroundListView, 11, R.id.dealsTitle));

		((ListView) deals.findViewById(R.id.surroundListView)).performItemClick(null, 1, 1);
		CellNoticeDetailActivity detail = Screens.next(deals, CellNoticeDetailActivity.class);
		CellNoticeActivityTest.awaitText(detail, R.id.noticeTime);
		assertEquals("水果店新鲜到货", CellNoticeActivityTest.text(detail, R.id.noticeTitle));
	}

	@Test
	public void aFailedLoadOfMoreAsksForTheSamePageAgain() throws Exception {
		SurroundDealsActivity deals = deals();
		JSONArray news = Backend.shared().table("news");
		// A plain string instead of an offer object leaves the table holding an entry that is not
		// an offer, and the test then expects a toast from the failed load.
		news.put("unreadable");
		// Resetting clears any earlier toast, so the wait below sees only a toast from this pull.
		ShadowToast.reset();
		pullUp(deals);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return Screens.toast() != null;
			}
		});
		// With the bad entry gone, a second pull must reach 12 rows, so the page the failure left
		// out is asked for again.
		news.remove(news.length() - 1);
		pullUp(deals);
		awaitRows(deals, R.id.surroundListView, 12);
	}
}
