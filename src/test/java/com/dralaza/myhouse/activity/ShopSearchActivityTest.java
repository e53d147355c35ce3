/*
 * Drives the shop search screen under Robolectric. search() sets a GPS fix, logs in, and opens the
 * screen from the home tab's search button. suggested() waits until the suggestion list holds
 * exactly one entry with a given name. The tests type into the search field, tap suggestions or
 * the search button, and read result rows through the ShopScreens helpers. Together they cover
 * search by name and by shop number, a suggestion reply that carries no list, and the type, flash
 * and distance filters with paging.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchActivityTest {

	/** The search screen from the home page's search button, the device standing at the community's gate. */
	private static ShopSearchActivity search() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.28);
		here.setLongitude(120.13);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The home tab is reached only after this login, so the search screen opens as the
		// logged-in user.
		Screens.logIn("13800000001", "123456");
		HomeActivity1 home = Screens.tab("TAB_HOME", HomeActivity1.class);
		home.findViewById(R.id.btn_search).performClick();
		// Screens.next picks up the activity that the button click started.
		return Screens.next(home, ShopSearchActivity.class);
	}

	/** Waits for the one suggestion. */
	private static ListView suggested(ShopSearchActivity search, final String name) throws Exception {
		// All three parts of the condition must hold, so a hidden list, or one still showing
		// several older matches, keeps the wait going.
		final ListView suggestions = ShopScreens.list(search, R.id.search_sub_List);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 1
						&& name.equals(suggestions.getAdapter().getItem(0));
			}
		});
		return suggestions;
	}

	@Test
	public void byNameAndByShopNumberWithSuggestionsWhileTyping() throws Exception {
		ShopSearchActivity search = search();
		EditText text = (EditText) search.findViewById(R.id.searchEditText);
		// One typed character is enough to bring up suggestions; the only one expected here is the
		// named shop.
		text.append("拉");
		suggested(search, "千伊拉面").performItemClick(null, 0, 0);
		ListView results = ShopScreens.list(search, R.id.springBoardListView);
		// rows(list, n, viewId) reads one column of n rows; here the single result's distance
		// text.
		assertEquals("0.222km", ShopScreens.rows(results, 1, R.id.Sdist));
		results.performItemClick(null, 0, 0);
		// Tapping the result opens the detail screen with the shop's id in the "shopId" extra.
		assertEquals("1", Screens.next(search, ShopDetailsActivity.class).getIntent().getStringExtra("shopId"));

		// The type popup switches the search to shop numbers, and the button's label then shows
		// the chosen type.
		search.findViewById(R.id.typeButton).performClick();
		ShopScreens.popup().findViewById(R.id.shopNumber).performClick();
		assertEquals("商户号", ShopScreens.text(search, R.id.typeButton));
		// setText replaces the earlier name query, and the appended digit is a further text
		// change, so the suggestions must follow the final text "105".
		text.setText("10");
		text.append("5");
		suggested(search, "西溪茶餐厅");
		search.findViewById(R.id.searchButton).performClick();
		assertEquals("西溪茶餐厅", ShopScreens.rows(results, 1));
	}

	@Test
	public void aSuggestionReplyWithoutAListLeavesTheShownOnesToTap() throws Exception {
		ShopSearchActivity search = search();
		EditText text = (EditText) search.findViewById(R.id.searchEditText);
		text.append("拉");
		ListView suggestions = suggested(search, "千伊拉面");
		// A reply with status 1 and a message but no list of names.
		final String refused = "{\"status\":1,\"message\":\"无匹配商户\"}";
		// failNext makes the next request to this endpoint answer with HTTP 200 and the refusal
		// body.
		Backend.shared().failNext("shop/shopController/searchShopName.do", 200, refused);
		text.append("面");
		// The app logs each GET reply under this tag; finding the refusal body there shows the
		// reply for the new text arrived before the tap.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Get 请求放回JSON成功")) {
					if (refused.equals(item.msg)) {
						return true;
					}
				}
				return false;
			}
		});
		// The earlier suggestion is still listed, and tapping it still runs the search.
		suggestions.performItemClick(null, 0, 0);
		assertEquals("千伊拉面", ShopScreens.rows(ShopScreens.list(search, R.id.springBoardListView), 1));
	}

	@Test
	public void filtersSortingAndPaging() throws Exception {
		ShopSearchActivity search = search();
		ListView results = ShopScreens.list(search, R.id.springBoardListView);
		// With an empty field the search returns the first page of all shops, 10 rows.
		search.findViewById(R.id.searchButton).performClick();
		assertTrue(ShopScreens.rows(results, 10).startsWith("如家酒店翠苑店,"));
		// Pulling up at the end of the list loads the next page, bringing the list to 14 rows.
		ShopScreens.pullUp(search.findViewById(R.id.mPullRefreshView), results);
		// The returned text is not checked; the call only brings the list to 14 rows.
		ShopScreens.rows(results, 14);

		// pick opens the button's option list (searchTypeList) and chooses the option at the given
		// index.
		ShopScreens.pick(search, R.id.shopTypeButton, R.id.searchTypeList, 1);
		assertEquals("餐饮美食", ShopScreens.text(search, R.id.shopTypeButton));
		ShopScreens.rows(results, 10);
		ShopScreens.pick(search, R.id.shopFlahButton, R.id.searchTypeList, 1);
		assertEquals("千伊拉面,翠苑小厨,西溪茶餐厅,蜀香川菜,粤式早茶", ShopScreens.rows(results, 5));
		ShopScreens.pick(search, R.id.shopDistanceButton, R.id.searchTypeList, 1);
		// Distance option 1 keeps the same five shops but puts the second one first.
		assertEquals("翠苑小厨,千伊拉面,西溪茶餐厅,蜀香川菜,粤式早茶", ShopScreens.rows(results, 5));
		ShopScreens.pick(search, R.id.shopFlahButton, R.id.searchTypeList, 0);
		// Flash option 0 brings the list back to 10 rows while the distance order stays.
		assertTrue(ShopScreens.rows(results, 10).startsWith("翠苑小厨,千伊拉面,千果烧烤,"));
		ShopScreens.pick(search, R.id.shopDistanceButton, R.id.searchTypeList, 2);
		// Distance option 2 changes the order again, swapping the first two shops.
		assertTrue(ShopScreens.rows(results, 10).startsWith("千伊拉面,翠苑小厨,千果烧烤,"));
	}
}
