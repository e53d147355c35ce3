/*
 * Opens the first second-hand post's detail from the circle tab and checks its labelled fields. It
 * also checks its two-picture grid opening a full-screen viewer on the clicked picture, the dial
 * intent for the poster's number, and a share chooser whose send text starts with the theme and
 * the detail.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.app.DConfig;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class NearCommonDetailActivityTest {

	@Test
	public void aPostShowsItsPicturesFullScreenDialsThePosterAndShares() throws Exception {
		ListView list = Near.list(Near.open(Near.circle(), 2, NearFleaActivity.class), R.id.nearFleaListView);
		Near.settle();
		NearCommonDetailActivity detail = Near.open(list, 0, NearCommonDetailActivity.class);
		Near.settle();
		assertEquals("九成新婴儿车", Near.text(detail, R.id.theme));
		assertEquals("二手转让详情", Near.text(detail, R.id.title));
		assertEquals("发起人：老王", Near.text(detail, R.id.fqr));
		assertEquals("发布时间：2024-05-03 08:30:00", Near.text(detail, R.id.fqtime));
		assertEquals("详情：\n用了半年，300元", Near.text(detail, R.id.oprateDetail));

		GridView pictures = (GridView) detail.findViewById(R.id.acDetailGv);
		assertEquals(2, pictures.getAdapter().getCount());
		// Clicking the picture at index 1 starts `DetailActivity` with every picture URL
		// (`DConfig.F_PHOTO_URL` plus path). The viewer's page label "2/2" is that index plus one,
		// over the count.
		pictures.getAdapter().getView(1, null, pictures).performClick();
		DetailActivity full = Screens.next(detail, DetailActivity.class);
		assertArrayEquals(new String[] { DConfig.F_PHOTO_URL + "/near/503a.jpg", DConfig.F_PHOTO_URL + "/near/503b.jpg" },
				full.getIntent().getStringArrayExtra(DetailActivity.MODEL));
		assertEquals("2/2", Near.text(full, R.id.product_item_page));

		detail.findViewById(R.id.wy_call).performClick();
		// `getNextStartedActivity` consumes each intent it returns, so the share check below sees
		// only the chooser.
		Intent dial = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());

		detail.findViewById(R.id.right_btn).performClick();
		Intent chooser = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in `EXTRA_INTENT`.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("九成新婴儿车\n详情：\n用了半年，300元"));
	}
}
