package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.AccountSteps.pick;
import static com.dralaza.myhouse.activity.AccountSteps.prefs;
import static com.dralaza.myhouse.activity.AccountSteps.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dralaza.myhouse.Screens;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class MyCommunitysActivityTest {

	@Test
	public void savedCommunitiesAreListedAndOneBecomesCurrent() throws Exception {
		LoginActivity login = Screens.logIn("13800000001", "123456");
		Screens.next(pick(Screens.next(login, CitySelectActivity.class), "hangzhou", "蓝天花园"), MainActivity.class);
		MyCommunitysActivity mine = Screens.open(new Intent(), MyCommunitysActivity.class);
		assertEquals("您目前添加了1个小区", text(mine, R.id.complalntsNum));

		((LinearLayout) mine.findViewById(R.id.dtactivity_actionbar_layout)).getChildAt(0).performClick();
		Screens.next(pick(Screens.next(mine, CitySelectActivity.class), "beijing", "望京花园"), MainActivity.class);
		assertEquals(2, prefs().getCityCode());

		mine = Screens.open(new Intent(), MyCommunitysActivity.class);
		assertEquals("您目前添加了2个小区", text(mine, R.id.complalntsNum));
		((ListView) mine.findViewById(R.id.all_list)).performItemClick(null, 0, 0);
		assertEquals(12, prefs().getCellCode());
		assertEquals("蓝天花园", prefs().getCellName());
		assertEquals(1, prefs().getCityCode());
		assertEquals("杭州市", prefs().getCityName());
		Screens.next(mine, MainActivity.class);
	}
}
