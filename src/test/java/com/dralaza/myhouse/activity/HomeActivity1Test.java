/*
 * Robolectric tests of the home tab: banners, the notice ticker, the paged group-buy list, tiles
 * and their badge dots, switching community, tiles kept for owners of the current community, and
 * timed ticker and banner work stopping with the screen. home() opens the tab as an owner and
 * waits until the list has rows and the ticker holds its first notice; other tests reuse it. The
 * static helpers pull, rows, awaitRows, rowText, started and ticker are package-level, and
 * ConventPhoneActivityTest imports awaitRows and rowText from here. Tests seed rows through
 * Backend.shared() or preferences before opening screens.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.dralaza.myhouse.entity.YouhuiInfoEntity;
import com.dralaza.myhouse.server.Backend;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.widget.MyHouseFeatureIcon;
import com.dralaza.myhouse.widget.MySelfGallery;
import com.ryanharter.viewpager.ViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telretec.myhouse.R;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeActivity1Test {

	/** MainActivity's tag of the home tab (private there). */
	static final String TAB_HOME = "TAB_HOME";

	/** Drags the pull-to-refresh view by dy pixels (down > 0 refreshes, up < 0 loads more) and lets go. */
	static void pull(View view, int dy) {
		// The events are 10 ms apart at x 100; y starts at 300, moves to 300 + dy/2 and then 300 +
		// dy, and is released there, so dy = -400 gives 300, 100, -100, -100.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Math.min(i, 2) keeps the release point at the last move.
			MotionEvent event = MotionEvent.obtain(t, t + i * 10, actions[i], 100, 300 + Math.min(i, 2) * dy / 2, 0);
			// Recycling returns each event to the pool once it has been dispatched.
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	static int rows(Activity screen, int listId) {
		// Counts the adapter's items, not the child views, so rows that are not laid out still
		// count.
		return ((AdapterView<?>) screen.findViewById(listId)).getAdapter().getCount();
	}

	static void awaitRows(final Activity screen, final int listId, final int count) throws Exception {
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// The count must match exactly, not merely reach it.
				return rows(screen, listId) == count;
			}
		});
	}

	static String rowText(Activity screen, int listId, int position, int textId) {
		ListView list = (ListView) screen.findViewById(listId);
		// getView with a null convertView builds a fresh row, so any position can be read without
		// scrolling.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	static Intent started(Activity from, Class<?> screen) {
		// Consumes the next started intent; if nothing was started, the test fails there.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static HomeActivity1 home() throws Exception {
		final HomeActivity1 home = Screens.ownerTab(TAB_HOME, HomeActivity1.class);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// Both loads are asynchronous and independent, so the wait covers both.
				return rows(home, R.id.mylistView) > 0 && ticker(home, 0) != null;
			}
		});
		return home;
	}

	/** The notice ticker's page for the notice at that index, once the pager holds it. */
	static View ticker(HomeActivity1 home, int index) {
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.viewPager);
		// Measuring first at a fixed 480x40 gives the pager a size before its children are read.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		// Index 0 is the first seeded notice and index 1 the second.
		String[] titles = { "停水通知", "电梯年检" };
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView content = (TextView) pager.getChildAt(i).findViewById(R.id.content);
			if (content.getText().toString().equals(titles[index])) {
				return pager.getChildAt(i);
			}
		}
		// Null means the pager does not hold that notice yet, which callers poll on.
		return null;
	}

	@Test
	public void bannersOpenTheShopCouponAndGroupBuyTheyPointAt() throws Exception {
		HomeActivity1 home = home();
		Gallery gallery = (Gallery) home.findViewById(R.id.banner_gallery);
		// One focus indicator is shown per banner.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_focus_indicator_container)).getChildCount());

		// Each banner opens the screen and extra of what it points at: a shop id, a coupon entity,
		// or a group-buy entity flagged as coming from GroupBuyActivity.
		gallery.performItemClick(null, 0, 0);
		assertEquals("1", started(home, ShopDetailsActivity.class).getStringExtra("shopId"));
		gallery.performItemClick(null, 1, 1);
		Intent coupon = started(home, YouHuiQuanDetailActivity.class);
		assertEquals("1", ((YouhuiInfoEntity) coupon.getSerializableExtra("entity")).getYouhuiId());
		gallery.performItemClick(null, 5, 5);
		Intent group = started(home, GroupBuyDetailActivity.class);
		assertEquals("1", ((TuangouInfoEntity) group.getSerializableExtra("entity")).getTuangouId());
		assertEquals("GroupBuyActivity", group.getStringExtra("flag"));
	}

	@Test
	public void aNoticeOfTheTickerOpensItsDetail() throws Exception {
		HomeActivity1 home = home();
		ticker(home, 1).performClick();
		final CellNoticeDetailActivity detail = Screens.next(home, CellNoticeDetailActivity.class);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return ((TextView) detail.findViewById(R.id.noticeTime)).length() > 0;
			}
		});
		assertEquals("电梯年检", ((TextView) detail.findViewById(R.id.noticeTitle)).getText().toString());
		assertEquals("2024-06-05 09:00", ((TextView) detail.findViewById(R.id.noticeTime)).getText().toString());
	}

	@Test
	public void groupBuysPageByEightAndARowOpensItsDetail() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten group buys for community 11 join those already there; the first page shows only
			// eight.
			Backend.shared().table("groupBuys").put(new JSONObject().put("groupBuyId", "g" + i).put("houseId", 11)
					.put("title", "团购" + i).put("groupBuyPrice", "10").put("originalPrice", "20").put("discount", "5.0"));
		}
		final HomeActivity1 home = home();
		PullToRefreshScrollView pullView = (PullToRefreshScrollView) home.findViewById(R.id.mPullRefreshView);
		assertEquals(8, rows(home, R.id.mylistView));
		assertEquals("千伊拉面双人套餐", rowText(home, R.id.mylistView, 0, R.id.storeName));
		assertEquals("6.7折", rowText(home, R.id.mylistView, 0, R.id.Sdist));

		// Pulling up loads the rest, 13 rows ending at 团购9; pulling down refreshes back to the
		// first page of 8, ending at 团购4.
		final int[] expected = { 13, 8 };
		int[] pulls = { -400, 400 };
		for (int i = 0; i < pulls.length; i++) {
			final int rows = expected[i];
			// The scroll view is moved to its bottom before a pull up and to its top before a pull
			// down, the edges where each pull begins.
			pullView.getRefreshableView().scrollTo(0, pulls[i] < 0 ? 100000 : 0);
			pull(pullView, pulls[i]);
			Screens.await(new Screens.Condition() {
				public boolean met() {
					return rows(home, R.id.mylistView) == rows;
				}
			});
			assertEquals(rows == 13 ? "团购9" : "团购4", rowText(home, R.id.mylistView, rows - 1, R.id.storeName));
		}

		((ListView) home.findViewById(R.id.mylistView)).performItemClick(null, 1, 1);
		Intent detail = started(home, GroupBuyDetailActivity.class);
		assertEquals("2", ((TuangouInfoEntity) detail.getSerializableExtra("entity")).getTuangouId());
		assertEquals("GroupBuyActivity", detail.getStringExtra("flag"));
	}

	@Test
	public void tilesAndSearchOpenTheirScreens() throws Exception {
		HomeActivity1 home = home();
		// Each tile is matched by index with the screen it must start; zbsh also passes flag 1 and
		// hasImgFlag.
		int[] tiles = { R.id.home_xqtz, R.id.home_yyfw, R.id.home_fycx, R.id.home_yhq, R.id.home_tg, R.id.zbsh, R.id.home_bmdh,
				R.id.home_qz, R.id.btn_search };
		Class<?>[] screens = { CellNoticeActivity.class, PreServiceActivity.class, WyFeeActivity.class, YouHuiQuanActivity.class,
				GroupBuyActivity.class, SpringBoardrActivity.class, ToolsLifeActivity.class, NearFleaActivity.class,
				ShopSearchActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent intent = started(home, screens[i]);
			if (tiles[i] == R.id.zbsh) {
				assertEquals(1, intent.getIntExtra("flag", 0));
				assertTrue(intent.getBooleanExtra("hasImgFlag", false));
			}
		}
	}

	@Test
	public void badgeDotsShowAndClearWhenTheirTileIsOpened() throws Exception {
		HomeActivity1 home = home();
		SharePreferenceUtil spData = new SharePreferenceUtil(home, "DATA_MYHOUSE");
		spData.setwyfPoint(true);
		spData.setyhqPoint(true);
		spData.settgPoint(true);
		// The REFRASH broadcast makes the home reread the three flags just stored.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(HomeActivity1.REFRASH));
		ShadowLooper.idleMainLooper();
		int[] tiles = { R.id.home_fycx, R.id.home_yhq, R.id.home_tg };
		for (int tile : tiles) {
			assertEquals(1, ((MyHouseFeatureIcon) home.findViewById(tile)).getPointNum());
		}
		GridView grid = (GridView) home.findViewById(R.id.homeGridView);
		// Grid position 6 also shows a dot.
		assertEquals(1, ((MyHouseFeatureIcon) grid.getAdapter().getView(6, null, grid)).getPointNum());

		// Opening the coupon tile clears only its own flag and dot; the group-buy dot stays.
		home.findViewById(R.id.home_yhq).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(spData.getyhqPoint());
		assertEquals(0, ((MyHouseFeatureIcon) home.findViewById(R.id.home_yhq)).getPointNum());
		assertEquals(1, ((MyHouseFeatureIcon) home.findViewById(R.id.home_tg)).getPointNum());
	}

	@Test
	public void switchingCommunityReloadsThePage() throws Exception {
		final HomeActivity1 home = home();
		home.findViewById(R.id.cellSelectBtn).performClick();
		Intent pick = started(home, CellSelectActivity.class);
		assertEquals(1, pick.getIntExtra("type", 0));
		// The screen is opened from the captured intent so the pick runs as the home asked for it.
		final CellSelectActivity cells = Screens.open(pick, CellSelectActivity.class);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return rows(cells, R.id.cellGridView) == 2;
			}
		});
		ListView list = (ListView) cells.findViewById(R.id.cellGridView);
		list.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cells).getResultCode());
		// The result is delivered to the home by hand with the same intent.
		Shadows.shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);

		Screens.await(new Screens.Condition() {
			public boolean met() {
				return rows(home, R.id.mylistView) == 1;
			}
		});
		// The reload shows the new community's name, its single group buy, and no banner
		// indicators.
		assertEquals("蓝天花园", ((TextView) home.findViewById(R.id.cellSelectBtn)).getText().toString());
		assertEquals("蓝天花园桶装水10桶", rowText(home, R.id.mylistView, 0, R.id.storeName));
		assertEquals(0, ((ViewGroup) home.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
	}

	@Test
	public void feesAndServicesAreOnlyForAnOwnerOfTheCurrentCommunity() throws Exception {
		SharePreferenceUtil spData = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DATA_MYHOUSE");
		String[] phones = { "13800000002", "13800000001" };
		int[] cells = { 11, 12 };
		for (int i = 0; i < phones.length; i++) {
			Screens.logIn(phones[i], "123456");
			// Each phone is paired with a community code it does not own, so both tiles must be
			// refused.
			spData.setCellCode(cells[i]);
			HomeActivity1 home = Screens.tab(TAB_HOME, HomeActivity1.class);
			// Drains the intents that logging in started, so the checks below see only what a tile
			// starts.
			while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
				// the screens the login started
			}
			for (int tile : new int[] { R.id.home_fycx, R.id.home_yyfw }) {
				home.findViewById(tile).performClick();
				assertEquals("您还不是该小区的业主哦！", Screens.toast());
				assertNull(Shadows.shadowOf(home).getNextStartedActivity());
			}
		}
	}

	@Test
	public void theTickerAndBannerStopWithTheScreen() throws Exception {
		Screens.logIn("13800000001", "123456");
		Screens.open(new Intent(), MainActivity.class);
		// The home is built from the tab's own intent through a controller, so the test can pause,
		// stop and destroy it.
		Intent tab = Shadows.shadowOf(Shadows.shadowOf(MainActivity.tabHost).getSpecByTag(TAB_HOME)).getContentAsIntent();
		ActivityController<HomeActivity1> screen = Robolectric.buildActivity(HomeActivity1.class, tab).setup();
		final HomeActivity1 home = screen.get();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return ticker(home, 1) != null;
			}
		});
		screen.pause().stop().destroy();
		// Four seconds of idling would have moved the ticker if its timer had survived destroy.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
		// A zero next-task time means nothing is left scheduled on the main looper.
		assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
	}

	@Test
	public void theBannerTurnsBackAtItsLastPicture() throws Exception {
		final StringBuilder seen = new StringBuilder();
		MySelfGallery gallery = new MySelfGallery(RuntimeEnvironment.getApplication()) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Key presses are turned into single-step selections, and each position reached is
				// recorded.
				setSelection(getSelectedItemPosition() + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1));
				seen.append(getSelectedItemPosition());
				return true;
			}
		};
		gallery.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				new String[] { "1", "2", "3" }));
		gallery.refresh(3);
		ShadowLooper.idleMainLooper(18, TimeUnit.SECONDS);
		// Six steps in 18 seconds, one every 3: right to 1 and 2, back to 1 and 0, then right to 1
		// and 2 again.
		assertEquals("121012", seen.toString());
	}
}
