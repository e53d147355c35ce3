/*
 * Tests of the neighbourhood circle tab: its grid of four entries, the second-hand and rental
 * lists, paging and scope of the help list, and publishing a sale. Most steps go through `Near`:
 * `circle` finds the grid, `open` clicks an item and takes the started screen, `settle` waits for
 * the request, and `rows` reads the themes. Expected rows come from the backend's seeded posts,
 * plus those the tests add.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NearCircleActivityTest {

	@Test
	public void theTabOpensActivitiesHelpSecondHandAndRentals() throws Exception {
		GridView circle = Near.circle();
		// `screens` and `titles` are parallel arrays indexed by grid position. Positions 0 and 1
		// open the same `NearCommonActivity` under different titles.
		Class<?>[] screens = { NearCommonActivity.class, NearCommonActivity.class, NearFleaActivity.class, NearHouseLeaseActivity.class };
		String[] titles = { "发起活动", "发起求助", "二手交易", "房屋租赁" };
		assertEquals(4, circle.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], Near.text(Near.open(circle, i, screens[i].asSubclass(Activity.class)), R.id.title));
		}
	}

	@Test
	public void secondHandAndRentalsOfEachKindAreListedForThisCommunityOrTheCity() throws Exception {
		GridView circle = Near.circle();
		NearFleaActivity flea = Near.open(circle, 2, NearFleaActivity.class);
		ListView fleaList = Near.list(flea, R.id.nearFleaListView);
		Near.settle();
		assertEquals(Arrays.asList("九成新婴儿车"), Near.rows(fleaList));
		// `pro5` empties the second-hand list. `localBtn` then shows a different post, "求购二手书桌",
		// under the same filter.
		flea.findViewById(R.id.pro5).performClick();
		Near.settle();
		assertEquals(0, fleaList.getAdapter().getCount());
		flea.findViewById(R.id.localBtn).performClick();
		Near.settle();
		assertEquals(Arrays.asList("求购二手书桌"), Near.rows(fleaList));

		GridView kinds = (GridView) Near.open(circle, 3, NearHouseLeaseActivity.class).findViewById(R.id.homeLeaseGridView);
		// `here[i]` and `city[i]` are the expected rows for rental-grid position i before and
		// after `localBtn`; an empty array means no rows. Only position 1 differs between the two
		// scopes.
		String[][] here = { { "两室一厅出租" }, {}, {}, {} };
		String[][] city = { { "两室一厅出租" }, { "求租一室" }, {}, {} };
		for (int i = 0; i < 4; i++) {
			NearCommonActivity posts = Near.open(kinds, i, NearCommonActivity.class);
			Near.settle();
			assertEquals(Arrays.asList(here[i]), Near.rows(Near.list(posts, R.id.sale_list)));
			posts.findViewById(R.id.localBtn).performClick();
			Near.settle();
			assertEquals(Arrays.asList(city[i]), Near.rows(Near.list(posts, R.id.sale_list)));
		}
	}

	/** A tall screen, so that a page fits and the list can be pulled up at its end. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void listsComeNewestFirstTenAPageAndTheCityLeavesOtherCitiesOut() throws Exception {
		// Seeds 12 help posts (`oprateType` 2) with ids "91" to "912", dated the 1st to the 12th.
		// Post 12 alone has `houseId` 12; the rest have 11. For example, i = 3 gives id "93",
		// created "2025-01-03 08:00:00".
		for (int i = 1; i <= 12; i++) {
			Backend.shared().table("operations").put(new JSONObject().put("operationId", "9" + i).put("oprateType", 2)
					.put("houseId", i == 12 ? 12 : 11).put("userId", "2").put("theme", "求助" + i)
					.put("createTime", String.format("2025-01-%02d 08:00:00", i)).put("temp1", 1));
		}
		NearCommonActivity help = Near.open(Near.circle(), 1, NearCommonActivity.class);
		ListView list = Near.list(help, R.id.sale_list);
		Near.settle();
		// The first page starts with 求助11, not the newer 求助12, so the house-12 post is left out
		// before `localBtn`. Pulling up adds a page whose 12th row is a seeded post. Pulling down
		// resets the list to one page of 10.
		assertEquals("求助11", Near.rows(list).get(0));
		Near.pull(help, true);
		Near.settle();
		assertEquals("求借人字梯", Near.rows(list).get(11));
		Near.pull(help, false);
		Near.settle();
		assertEquals(10, list.getAdapter().getCount());

		// After `localBtn`, 求助12 leads the list. Even after a pull up, the seeded post "望京求助搬家" is
		// still absent.
		help.findViewById(R.id.localBtn).performClick();
		Near.settle();
		assertEquals("求助12", Near.rows(list).get(0));
		Near.pull(help, true);
		Near.settle();
		assertFalse(Near.rows(list).contains("望京求助搬家"));
	}

	@Test
	public void aSaleIsPublishedAtTheTopOfSecondHandWhichOpensOnSellingEachVisit() throws Exception {
		GridView circle = Near.circle();
		NearFleaActivity first = Near.open(circle, 2, NearFleaActivity.class);
		Near.settle();
		first.findViewById(R.id.pro5).performClick();
		Near.settle();
		// The first visit leaves the list on the `pro5` filter. The second visit checks that this
		// choice is not kept.
		first.finish();

		NearFleaActivity flea = Near.open(circle, 2, NearFleaActivity.class);
		ListView list = Near.list(flea, R.id.nearFleaListView);
		Near.settle();
		flea.findViewById(R.id.salebtn).performClick();
		NearComDeployActivity deploy = Screens.next(flea, NearComDeployActivity.class);
		assertEquals("转让二手", Near.text(deploy, R.id.title));
		((TextView) deploy.findViewById(R.id.nearTheme)).setText("旧书架");
		((TextView) deploy.findViewById(R.id.nearDetail)).setText("实木，50元");
		deploy.findViewById(R.id.deployBtn).performClick();
		Near.settle();
		// The deploy screen's result must reach the list before the filters are toggled. The new
		// sale "旧书架" then sits above the seeded one, and the newest stored post has `oprateType`
		// 3.
		Near.deliver(flea, deploy);

		flea.findViewById(R.id.pro5).performClick();
		Near.settle();
		flea.findViewById(R.id.pro4).performClick();
		assertEquals(Arrays.asList("旧书架", "九成新婴儿车"), Near.rows(list));
		assertEquals(3, ActivityDeployActivityTest.newest().getInt("oprateType"));
	}
}
