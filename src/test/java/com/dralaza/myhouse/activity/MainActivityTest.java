/*
 * Checks that MainActivity's tab host maps the property, nearby and me tab tags to their
 * activities. It reads each tab spec's content Intent from the static tabHost.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void theFiveTabsHoldTheirScreens() throws Exception {
		// Opening the neighbour-circle tab through ownerTab first creates MainActivity, so the
		// static tabHost is set before it is read.
		Screens.ownerTab(MainActivity.TAB_LINLIQUAN, NearCircleActivity.class);
		String[] tags = { MainActivity.TAB_WUYE, MainActivity.TAB_ZHOUBIAN, MainActivity.TAB_ZHUYE };
		Class<?>[] screens = { WuyeActivity.class, NearShopActivity.class, HomePageActivity.class };
		for (int i = 0; i < tags.length; i++) {
			assertEquals(screens[i].getName(), Shadows.shadowOf(Shadows.shadowOf(MainActivity.tabHost).getSpecByTag(tags[i]))
					.getContentAsIntent().getComponent().getClassName());
		}
	}
}
