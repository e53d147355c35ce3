/*
 * Tests two things on the communities screen. First, communities chosen through the city picker
 * are saved and listed, and picking one makes it current in the stored preferences. Second, an
 * action button of type ICON_NUM_STRING draws its icon. pick, prefs and text come from
 * AccountSteps.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.AccountSteps.pick;
import static com.dralaza.myhouse.activity.AccountSteps.prefs;
import static com.dralaza.myhouse.activity.AccountSteps.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.dralaza.myhouse.Screens;
import com.dt.base.frame.ActionButton;
import com.dt.base.frame.ActionButtonType;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class MyCommunitysActivityTest {

	@Test
	public void savedCommunitiesAreListedAndOneBecomesCurrent() throws Exception {
		LoginActivity login = Screens.logIn("13800000001", "123456");
		// After login the city screen opens. Picking 蓝天花园 in hangzhou leads on to MainActivity and
		// saves the first community.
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

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCountedActionButtonShowsItsIconBesideTheCount() throws Exception {
		MyCommunitysActivity mine = Screens.open(new Intent(), MyCommunitysActivity.class);
		ActionButton counted = new ActionButton();
		counted.setType(ActionButtonType.ICON_NUM_STRING);
		counted.setResId(R.drawable.default_avatar);
		counted.setNumText("3");
		View button = mine.addActionMenuButton(counted);
		// The button is measured and laid out at exactly 96 by 96 so it has a size to draw into
		// the bitmap of the same size.
		button.measure(View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
		button.layout(0, 0, 96, 96);
		Bitmap shot = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		button.draw(new Canvas(shot));
		// The pixel at (48, 60), a little below the centre, must hold the expected colour.
		assertEquals(0xffc099ed, shot.getPixel(48, 60));
	}
}
