/*
 * One Robolectric test of the community phone list: grid position 4 on the home tab opens it, the
 * test waits for three rows and checks row 1's name and number, then taps that row's dial button
 * and expects an ACTION_DIAL intent carrying the same number as a tel: Uri.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.HomeActivity1Test.awaitRows;
import static com.dralaza.myhouse.activity.HomeActivity1Test.rowText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class ConventPhoneActivityTest {

	@Test
	public void theCommunitysPhonesFromTheHomeGridDialOnTap() throws Exception {
		HomeActivity1 home = HomeActivity1Test.home();
		((GridView) home.findViewById(R.id.homeGridView)).performItemClick(null, 4, 4);
		ConventPhoneActivity phones = Screens.next(home, ConventPhoneActivity.class);
		// Rows arrive asynchronously, so awaitRows polls until the adapter holds exactly three.
		awaitRows(phones, R.id.phone_list, 3);
		assertEquals("开锁换锁", rowText(phones, R.id.phone_list, 1, R.id.name));
		assertEquals("13900001111", rowText(phones, R.id.phone_list, 1, R.id.phoneNo));

		ListView list = (ListView) phones.findViewById(R.id.phone_list);
		// getView with a null convertView builds a fresh row whose button still goes to the
		// adapter's listener, so no laid-out list is needed to tap it.
		list.getAdapter().getView(1, null, list).findViewById(R.id.phoneBtn).performClick();
		Intent dial = Shadows.shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900001111", dial.getDataString());
	}
}
