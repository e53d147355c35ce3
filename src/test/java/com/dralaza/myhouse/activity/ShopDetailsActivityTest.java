/*
 * Covers the shop detail screen, reached through the certified merchants list. It checks the
 * details text, the review count and first reviews, the picture slider, paging through all
 * reviews, dialing one or two numbers, a shop with no reviews, and the full-screen picture viewer.
 * Data comes from the fake Backend; failNext replaces the next answer for a path with the given
 * status and body.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.server.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailsActivityTest {

	/** The detail of that row of the certified merchants (0 如家酒店翠苑店, 1 千伊拉面), loaded. */
	static ShopDetailsActivity shop(int row) throws Exception {
		// The certified list must hold 3 rows before the row is picked. The wait then lasts until
		// the asynchronously loaded name is shown.
		final ShopDetailsActivity shop = ShopScreens.shop(ShopScreens.certified(), 3, row);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return ShopScreens.text(shop, R.id.shop_name).length() > 0;
			}
		});
		return shop;
	}

	@Test
	public void picturesDetailsReviewsWithTheirCountThenAllReviewsByPages() throws Exception {
		ShopDetailsActivity shop = shop(1);
		// Five fields are joined with '|' and checked in one assert; the shop has 11 reviews.
		assertEquals("千伊拉面|0571-88000101,13900000101|文三路102号|手工拉面，现煮现卖。|业主评价(11)",
				ShopScreens.text(shop, R.id.shop_name) + "|" + ShopScreens.text(shop, R.id.shop_phone) + "|"
						+ ShopScreens.text(shop, R.id.shop_address) + "|" + ShopScreens.text(shop, R.id.shop_desc) + "|"
						+ ShopScreens.text(shop, R.id.appraisalNumText));
		// The detail screen lists only 3 of the 11 reviews.
		assertEquals("小区里最好吃的面,辣油很香,环境干净", ShopScreens.rows(ShopScreens.list(shop, R.id.appraisalList), 3, R.id.appraisalDesc));
		ViewGroup slider = (ViewGroup) shop.findViewById(R.id.mAbSlidingPlayView);
		// The slider's first child is the ViewPager, with one page per picture: 2 here.
		assertEquals(2, ((ViewPager) slider.getChildAt(0)).getAdapter().getCount());

		shop.findViewById(R.id.appraisalButton).performClick();
		ShopAppraisalListActivity reviews = Screens.next(shop, ShopAppraisalListActivity.class);
		assertEquals("业主评价(11)", ShopScreens.text(reviews, R.id.dtactivity_actionbar_title_center));
		PullToRefreshListView pull = (PullToRefreshListView) reviews.findViewById(R.id.mPullRefreshView);
		// The full list first shows a page of 10. Pulling up loads the rest for 11 rows, and the
		// last row ends with the given review.
		ShopScreens.rows(pull.getRefreshableView(), 10, R.id.appraisalDesc);
		ShopScreens.pullUp(pull, pull.getRefreshableView());
		assertTrue(ShopScreens.rows(pull.getRefreshableView(), 11, R.id.appraisalDesc).endsWith(",面条劲道，汤头很鲜"));

		shop.findViewById(R.id.looks).performClick();
		// The looks button opens a list that also shows 10 reviews.
		ShopScreens.rows(ShopScreens.list(Screens.next(shop, OrderDiscussActivity.class), R.id.discussListView), 10, R.id.appraisalDesc);
	}

	@Test
	public void aShopWithoutReviewsShowsNoRatingsAndItsPlaceholderPicture() throws Exception {
		// A 200 answer whose result holds only shopName stands for a shop with no reviews or
		// pictures. The review block is hidden, and the slider falls back to one page.
		Backend.shared().failNext("shop/shopController/details.do", 200,
				"{\"status\":0,\"message\":\"\",\"result\":{\"shopName\":\"千伊拉面\"}}");
		ShopDetailsActivity shop = shop(1);
		assertEquals(View.GONE, shop.findViewById(R.id.appraisalLayout).getVisibility());
		ViewGroup slider = (ViewGroup) shop.findViewById(R.id.mAbSlidingPlayView);
		assertEquals(1, ((ViewPager) slider.getChildAt(0)).getAdapter().getCount());
	}

	@Test
	public void dialsTheShopsOneOrTwoNumbers() throws Exception {
		// Row 0 has one number, so its second dial entry is hidden; row 1 shows both and dials its
		// second. Each click starts ACTION_DIAL with a tel: uri.
		String[] numbers = { "0571-88000112", "13900000101" };
		for (int row = 0; row < 2; row++) {
			ShopDetailsActivity shop = shop(row);
			shop.findViewById(R.id.phone).performClick();
			View dial = ShopScreens.popup();
			assertEquals(row == 0 ? View.GONE : View.VISIBLE, dial.findViewById(R.id.phone2).getVisibility());
			dial.findViewById(row == 0 ? R.id.phone1 : R.id.phone2).performClick();
			Intent call = Shadows.shadowOf(shop).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL + " tel:" + numbers[row], call.getAction() + " " + call.getDataString());
		}
	}

	@Test
	public void thePicturesFullScreen() throws Exception {
		// Opens the viewer on the second of two pictures. The page label is 1-based, so index 1
		// shows "2/2" and index 0 shows "1/2"; back finishes the screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		intent.putExtra(DetailActivity.MODEL, new String[] { DConfig.F_PHOTO_URL + "/shop1_1.jpg", DConfig.F_PHOTO_URL + "/shop1_2.jpg" });
		intent.putExtra(DetailActivity.CURRENT_INDEX, 1);
		DetailActivity pictures = Screens.open(intent, DetailActivity.class);
		assertEquals("2/2", ShopScreens.text(pictures, R.id.product_item_page));
		((ViewPager) pictures.findViewById(R.id.product_detail_viewPager)).setCurrentItem(0);
		assertEquals("1/2", ShopScreens.text(pictures, R.id.product_item_page));
		pictures.findViewById(R.id.product_item_back).performClick();
		assertTrue(pictures.isFinishing());
	}
}
