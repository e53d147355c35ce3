package com.dralaza.myhouse.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.entity.CellEntity;
import com.dralaza.myhouse.pinyin.PhoneModel;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.telretec.myhouse.R;

/** Steps the account tests share. */
final class AccountSteps {

	private AccountSteps() {
	}

	static SharePreferenceUtil prefs() {
		return new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DATA_MYHOUSE");
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Hands the result of the finished screen to the screen that started it for a result. */
	static void giveResult(Activity from, Activity to) {
		ShadowActivity finished = Shadows.shadowOf(from);
		Shadows.shadowOf(to).receiveResult(from.getIntent(), finished.getResultCode(), finished.getResultIntent());
	}

	static void awaitToast(final String text) throws Exception {
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return text.equals(Screens.toast());
			}
		});
	}

	/** Waits for the server's rows (at least `count`) in the list. */
	static ListView rows(Activity screen, int id, final int count) throws Exception {
		final ListView list = (ListView) screen.findViewById(id);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() >= count;
			}
		});
		return list;
	}

	static String city(ListView cities, int position) {
		return ((PhoneModel) cities.getAdapter().getItem(position)).getName();
	}

	/** On the city screen: searches the city, takes it, then takes the named community; answers the community screen. */
	static CellSelectActivity pick(CitySelectActivity cityScreen, String citySearch, String community) throws Exception {
		ListView cities = rows(cityScreen, R.id.country_lvcountry, 6);
		type(cityScreen, R.id.editText, citySearch);
		cities.performItemClick(null, 2, 2);
		CellSelectActivity cellScreen = Screens.next(cityScreen, CellSelectActivity.class);
		ListView cells = rows(cellScreen, R.id.cellGridView, 1);
		for (int i = 0; i < cells.getAdapter().getCount(); i++) {
			if (community.equals(((CellEntity) cells.getAdapter().getItem(i)).getHouseName())) {
				cells.performItemClick(null, i, i);
			}
		}
		return cellScreen;
	}
}
