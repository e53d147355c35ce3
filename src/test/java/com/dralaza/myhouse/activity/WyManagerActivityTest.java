/*
 * Opens the property manager screen from property grid position 0 and checks the shown name,
 * phone, description and a 4.5 rating. It waits until the manager's photo is in the image loader's
 * memory cache. It then taps the call button and checks that an ACTION_DIAL intent with a tel: URI
 * for the same phone is started.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.app.DConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class WyManagerActivityTest {

	@Test
	public void theManagerIsShownAndCalledThroughTheDialer() throws Exception {
		WyManagerActivity manager = PropertyTab.open(0, WyManagerActivity.class);
		PropertyTab.awaitText(manager, R.id.employee_name);
		assertEquals("李建国", PropertyTab.text(manager, R.id.employee_name));
		assertEquals("13900000501", PropertyTab.text(manager, R.id.employee_phone));
		assertEquals("负责翠苑一区的物业服务，有事请随时联系。", PropertyTab.text(manager, R.id.employee_info));
		// A float rating is compared with a 0.01 tolerance.
		assertEquals(4.5f, ((RatingBar) manager.findViewById(R.id.ratingBar)).getRating(), 0.01f);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// Memory cache keys can carry more after the image URL, so the match is on the URL
				// prefix.
				for (String photo : ImageLoader.getInstance().getMemoryCache().keys()) {
					if (photo.startsWith(DConfig.F_PHOTO_URL + "/employee501.jpg")) {
						return true;
					}
				}
				return false;
			}
		});

		manager.findViewById(R.id.wy_call).performClick();
		Intent dial = Shadows.shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000501", dial.getData().toString());
	}
}
