/*
 * Checks choosing a city and then a community: the two rows at the top of the city list, search by
 * characters or pinyin, the located city from GPS, a pinned city taken before the list loads, and
 * the pinyin letter sections. Choices are checked in the preferences, in the local LitePal store
 * and by the screens that open next. The first test ends at MainActivity with its five tabs.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.AccountSteps.city;
import static com.dralaza.myhouse.activity.AccountSteps.giveResult;
import static com.dralaza.myhouse.activity.AccountSteps.prefs;
import static com.dralaza.myhouse.activity.AccountSteps.rows;
import static com.dralaza.myhouse.activity.AccountSteps.text;
import static com.dralaza.myhouse.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.entity.CellEntity;
import com.dralaza.myhouse.entity.MyCellEntity;
import com.dralaza.myhouse.pinyin.SortAdapter;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

	@Test
	public void aCityThenOneOfItsCommunitiesLeadToTheFiveTabs() throws Exception {
		// Setting the app's located city puts 北京市 in the first row once the list is shown.
		BaseApplication.mInstance.city = "北京市";
		LoginActivity login = Screens.logIn("13800000001", "123456");
		CitySelectActivity cityScreen = Screens.next(login, CitySelectActivity.class);
		ListView cities = rows(cityScreen, R.id.country_lvcountry, 6);
		assertEquals("北京市", city(cities, 0));
		assertEquals("杭州市", city(cities, 1));
		type(cityScreen, R.id.editText, "上海");
		// Searching 上海 leaves three rows: the two top rows stay and the match follows at position
		// 2. The pinyin search beijing works the same way, so tapping position 2 takes 北京市 with
		// code 2.
		assertEquals(3, cities.getAdapter().getCount());
		assertEquals("上海市", city(cities, 2));
		type(cityScreen, R.id.editText, "beijing");
		assertEquals(3, cities.getAdapter().getCount());
		cities.performItemClick(null, 2, 2);
		assertEquals(2, prefs().getCityCode());
		assertEquals("北京市", prefs().getCityName());

		CellSelectActivity cellScreen = Screens.next(cityScreen, CellSelectActivity.class);
		assertEquals("北京市", text(cellScreen, R.id.title));
		ListView cells = rows(cellScreen, R.id.cellGridView, 1);
		assertEquals("望京花园", ((CellEntity) cells.getAdapter().getItem(0)).getHouseName());

		cellScreen.findViewById(R.id.back_btn).performClick();
		// The back button starts a new city screen. Its result is handed to the community screen
		// by giveResult, since Robolectric does not deliver it on its own.
		CitySelectActivity switchCity = Screens.next(cellScreen, CitySelectActivity.class);
		cities = rows(switchCity, R.id.country_lvcountry, 6);
		type(switchCity, R.id.editText, "hangzhou");
		cities.performItemClick(null, 2, 2);
		assertTrue(switchCity.isFinishing());
		giveResult(switchCity, cellScreen);
		assertEquals("杭州市", text(cellScreen, R.id.title));
		cells = rows(cellScreen, R.id.cellGridView, 2);
		// The pinyin search lantian narrows the two Hangzhou communities to one.
		type(cellScreen, R.id.editText, "lantian");
		assertEquals(1, cells.getAdapter().getCount());
		cells.performItemClick(null, 0, 0);

		// Taking a community stores exactly one MyCellEntity row and copies its id, its name and
		// its latitude (kept as a string) into the preferences.
		List<MyCellEntity> saved = DataSupport.findAll(MyCellEntity.class);
		assertEquals(1, saved.size());
		assertEquals(12, saved.get(0).getHouseId());
		assertEquals("杭州市", saved.get(0).getCityName());
		assertEquals(12, prefs().getCellCode());
		assertEquals("蓝天花园", prefs().getCellName());
		assertEquals("30.2900", prefs().getCellLat());
		Screens.next(cellScreen, MainActivity.class);
		for (String tag : new String[] { "TAB_HOME", MainActivity.TAB_WUYE, MainActivity.TAB_ZHOUBIAN, MainActivity.TAB_LINLIQUAN,
				MainActivity.TAB_ZHUYE }) {
			assertNotNull(tag, Shadows.shadowOf(MainActivity.tabHost).getSpecByTag(tag));
		}
	}

	@Test
	public void theLocatedCityIsPinnedAndOpensItsCommunities() throws Exception {
		Address beijing = new Address(Locale.CHINA);
		beijing.setLocality("北京市");
		// The geocoder answers any lookup with this Beijing address; simulating a fix and idling
		// the looper lets the app resolve its city before the screen opens.
		Shadows.shadowOf(BaseApplication.mInstance.geocoder).setFromLocation(Arrays.asList(beijing));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.99);
		here.setLongitude(116.47);
		Shadows.shadowOf((LocationManager) BaseApplication.mInstance.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		ShadowLooper.idleMainLooper();

		CitySelectActivity cityScreen = Screens.open(new Intent(), CitySelectActivity.class);
		ListView cities = rows(cityScreen, R.id.country_lvcountry, 6);
		assertEquals("北京市", city(cities, 0));
		cities.performItemClick(null, 0, 0);
		assertEquals(2, prefs().getCityCode());
		CellSelectActivity cellScreen = Screens.next(cityScreen, CellSelectActivity.class);
		assertEquals("望京花园", ((CellEntity) rows(cellScreen, R.id.cellGridView, 1).getAdapter().getItem(0)).getHouseName());
	}

	@Test
	public void aPinnedCityCanBeTakenBeforeTheListArrives() throws Exception {
		// The test taps row 1, which holds the city saved here, while the list is still held back,
		// and that choice must keep code 1.
		prefs().setCityCode(1);
		prefs().setCityName("杭州市");
		Backend backend = Backend.shared();
		CitySelectActivity cityScreen;
		synchronized (backend) {
			// the stand-in answers under this lock: the list can't arrive before the tap
			cityScreen = Screens.open(new Intent(), CitySelectActivity.class);
			((ListView) cityScreen.findViewById(R.id.country_lvcountry)).performItemClick(null, 1, 1);
		}
		Screens.next(cityScreen, CellSelectActivity.class);
		assertEquals(1, prefs().getCityCode());
	}

	@Test
	public void citiesAreSortedByPinyinUnderTheirInitials() throws Exception {
		CitySelectActivity cityScreen = Screens.open(new Intent(), CitySelectActivity.class);
		ListView cities = rows(cityScreen, R.id.country_lvcountry, 6);
		SortAdapter adapter = (SortAdapter) cities.getAdapter();
		// getPositionForSection gives the first row under a letter and -1 when no city has that
		// letter, as for A.
		int beijing = adapter.getPositionForSection('B');
		int hangzhou = adapter.getPositionForSection('H');
		int shanghai = adapter.getPositionForSection('S');
		assertEquals("北京市", city(cities, beijing));
		assertEquals("杭州市", city(cities, hangzhou));
		assertEquals("上海市", city(cities, shanghai));
		// Rows 0 and 1 are the pinned rows, so lettered sections start at 2 or later and follow in
		// B, H, S order.
		assertTrue(2 <= beijing && beijing < hangzhou && hangzhou < shanghai);
		assertEquals(-1, adapter.getPositionForSection('A'));
		assertEquals("H", catalog(cities, hangzhou));
		assertEquals("定位城市", catalog(cities, 0));
	}

	/**
	 * Builds a row view with no view to reuse and reads its catalog header: the letter at a
	 * section start, or the label of the located row.
	 */
	private static String catalog(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.catalog)).getText().toString();
	}
}
