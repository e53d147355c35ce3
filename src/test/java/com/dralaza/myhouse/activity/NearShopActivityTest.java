/*
 * Tests of the shop tab: its category grid, its header shortcuts and their flags, and the merchant
 * list. The merchant list is filtered by certification and distance, paged by pulling up, and a
 * row recycled for a merchant with no picture must show none. Each filter is a popup picked
 * through a header view (`gpLinear`, `gLinear2`) and its `spListview`, and each check reads the
 * list again after the pick.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.entity.CommonEntity;
import com.dralaza.myhouse.entity.SpringBoardrEntity;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class NearShopActivityTest {

	@Test
	public void theCategoryGridOpensThatCategorysMerchants() throws Exception {
		NearShopActivity shops = ShopScreens.tab();
		// `peekNextStartedActivity` does not consume the intent. After clicking the grid's
		// last-column position, the same intent object is still next, so that click started
		// nothing.
		Intent before = Shadows.shadowOf(shops).peekNextStartedActivity();
		ShopScreens.grid(shops).performItemClick(null, ShopScreens.grid(shops).getNumColumns() - 1, 0);
		assertSame(before, Shadows.shadowOf(shops).peekNextStartedActivity());

		// The dining screen opens titled 餐饮美食 with the filters 未认证 and 500米内.
		SpringBoardrActivity merchants = ShopScreens.dining();
		assertEquals("餐饮美食 未认证 500米内", ShopScreens.text(merchants, R.id.title) + " "
				+ ShopScreens.text(merchants, R.id.gValue) + " " + ShopScreens.text(merchants, R.id.gValue2));
		assertEquals("千果烧烤", ShopScreens.rows(ShopScreens.list(merchants, R.id.springBoardListView), 1));
	}

	@Test
	public void theHeaderOpensCertifiedMerchantsGroupBuysCouponsAndLifeTools() throws Exception {
		// Both flags are set before the tab opens. Clicking the group-buy and coupon icons must
		// leave both false.
		SharePreferenceUtil spData = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DATA_MYHOUSE");
		spData.settgPoint(true);
		spData.setyhqPoint(true);
		NearShopActivity shops = ShopScreens.tab();
		shops.findViewById(R.id.zbsh).performClick();
		// `zbsh` starts `SpringBoardrActivity` with `flag` 1, `hasImgFlag` true and a model whose
		// name is empty.
		Intent certified = Shadows.shadowOf(shops).getNextStartedActivity();
		assertEquals(SpringBoardrActivity.class.getName(), certified.getComponent().getClassName());
		assertEquals(1, certified.getIntExtra("flag", 0));
		assertTrue(certified.getBooleanExtra("hasImgFlag", false));
		assertEquals("", ((CommonEntity) certified.getSerializableExtra("model")).getName());

		int[] icons = { R.id.home_tg, R.id.home_yhq, R.id.home_bmdh };
		Class<?>[] screens = { GroupBuyActivity.class, YouHuiQuanActivity.class, ToolsLifeActivity.class };
		// `icons` and `screens` are parallel arrays: each click must start the screen at the same
		// index.
		for (int i = 0; i < icons.length; i++) {
			shops.findViewById(icons[i]).performClick();
			assertEquals(screens[i].getName(), Shadows.shadowOf(shops).getNextStartedActivity().getComponent().getClassName());
		}
		assertFalse(spData.gettgPoint() || spData.getyhqPoint());
	}

	@Test
	public void merchantsFilterByCertificationAndDistanceInMetres() throws Exception {
		SpringBoardrActivity merchants = ShopScreens.dining();
		ListView list = ShopScreens.list(merchants, R.id.springBoardListView);
		ShopScreens.rows(list, 1);
		// Certification position 0 narrows the list to 2 rows, and distance position 1 widens it
		// to 4. Distances show in km, for example 0.89km. Certification position 1 then leaves
		// 千伊拉面 and 翠苑小厨.
		ShopScreens.pick(merchants, R.id.gpLinear, R.id.spListview, 0);
		assertEquals("千伊拉面,千果烧烤", ShopScreens.rows(list, 2));
		ShopScreens.pick(merchants, R.id.gLinear2, R.id.spListview, 1);
		assertEquals("千伊拉面,千果烧烤,翠苑小厨,老杭州面馆", ShopScreens.rows(list, 4));
		assertEquals("0.222km,0.389km,0.667km,0.89km", ShopScreens.rows(list, 4, R.id.Sdist));
		ShopScreens.pick(merchants, R.id.gpLinear, R.id.spListview, 1);
		assertEquals("千伊拉面,翠苑小厨", ShopScreens.rows(list, 2));
	}

	@Test
	public void merchantsComeByPagesAndARowOpensItsShop() throws Exception {
		SpringBoardrActivity merchants = ShopScreens.certified();
		ListView list = ShopScreens.list(merchants, R.id.springBoardListView);
		assertEquals("认证", ShopScreens.text(merchants, R.id.gValue));
		assertEquals("如家酒店翠苑店,千伊拉面,联华超市", ShopScreens.rows(list, 3));
		ShopScreens.pick(merchants, R.id.gpLinear, R.id.spListview, 0);
		ShopScreens.rows(list, 5);
		ShopScreens.pick(merchants, R.id.gLinear2, R.id.spListview, 2);
		ShopScreens.rows(list, 10);
		// Pulling up adds a page, bringing the list to 14 rows that end with four seeded names.
		// Opening the shop at row 14 starts a screen with `shopId` "1".
		ShopScreens.pullUp(merchants.findViewById(R.id.mPullRefreshView), list);
		assertTrue(ShopScreens.rows(list, 14).endsWith(",江南小笼,湘味馆,粤式早茶,东北饺子王"));
		assertEquals("1", ShopScreens.shop(merchants, 14, 1).getIntent().getStringExtra("shopId"));
	}

	@Test
	public void aRecycledRowOfAMerchantWithoutPictureDropsThePreviousOne() throws Exception {
		SpringBoardrActivity merchants = ShopScreens.certified();
		ListView list = ShopScreens.list(merchants, R.id.springBoardListView);
		ShopScreens.rows(list, 3);
		// Row 0 is built with no recycled view. Once its picture has loaded, item 1's picture is
		// emptied and the same row is reused for position 1, which must clear the drawable rather
		// than keep item 0's picture.
		View row = list.getAdapter().getView(0, null, list);
		final ImageView picture = (ImageView) row.findViewById(R.id.Spicture);
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return picture.getDrawable() != null;
			}
		});
		((SpringBoardrEntity) list.getAdapter().getItem(1)).setPictare("");
		list.getAdapter().getView(1, row, list);
		assertNull(picture.getDrawable());
	}
}
