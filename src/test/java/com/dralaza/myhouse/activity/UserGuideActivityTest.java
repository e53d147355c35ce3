/*
 * Tests the guide shown on first run. It has four pages and a row of dots in which the current
 * page's dot is disabled. Its last page's button sets the first-run flag in the "DATA_MYHOUSE"
 * preferences to false, finishes the guide and opens login. When that flag is already false, the
 * guide finishes at once and goes straight to login.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

	@Test
	public void firstRunShowsFourPagesAndTheLastOneLeadsToLogin() {
		UserGuideActivity guide = Screens.open(new Intent(), UserGuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll_dot);
		assertEquals(4, pager.getAdapter().getCount());
		// The dot of the current page, page 0, is the disabled one.
		assertFalse(dots.getChildAt(0).isEnabled());

		pager.setCurrentItem(3);
		// After moving to the last page, its dot is disabled and the first dot is enabled again.
		assertFalse(dots.getChildAt(3).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		// The button is looked up inside the pager because it sits on a page.
		pager.findViewById(R.id.nextBtn).performClick();
		assertFalse(new SharePreferenceUtil(guide, "DATA_MYHOUSE").getisFirst());
		assertTrue(guide.isFinishing());
		Screens.next(guide, LoginActivity.class);
	}

	@Test
	public void laterRunsForwardStraightToLogin() {
		// The flag has to be stored before the guide opens, since the guide checks it as it
		// starts.
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DATA_MYHOUSE").setIsFirst(false);
		UserGuideActivity guide = Screens.open(new Intent(), UserGuideActivity.class);
		assertTrue(guide.isFinishing());
		Screens.next(guide, LoginActivity.class);
	}
}
