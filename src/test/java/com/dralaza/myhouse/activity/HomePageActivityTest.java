/*
 * Robolectric tests of the me tab (HomePageActivity). They seed the shared in-memory Backend, open
 * the tab through the Screens helpers, and check the profile texts, the avatar load and the screen
 * each link starts. jpeg builds an upload the backend can store. awaitAvatar polls the
 * process-wide ImageLoader memory cache until the stored picture is there. Seeding happens before
 * the tab opens, so the screen's first load reads the seeded user.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import com.chat.ourtownchat.MyNoticeActivity;
import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.server.Backend;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telretec.myhouse.R;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	/**
	 * The found view is cast to TextView, so the id must name a TextView or a subclass in the
	 * screen's layout; any other view type throws ClassCastException.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A small JPEG, Base64, as the app uploads it. */
	static String jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The 40x30 bitmap is blank and compressed at quality 90. Its pixels do not matter; only a
		// valid JPEG byte stream is needed.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		// NO_WRAP keeps the Base64 text on one line, with no line breaks inserted.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Waits until the image loader holds the picture at F_PHOTO_URL + path, fetched from the backend. */
	static void awaitAvatar(String path) throws Exception {
		final String url = DConfig.F_PHOTO_URL + path;
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// Universal Image Loader keys its memory cache by URI, an underscore and the
				// decoded size. A prefix match on url + "_" therefore finds the picture at
				// whatever size it was decoded.
				for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
					if (key.startsWith(url + "_")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void meTabShowsTheStoredProfileAndOpensItsLinks() throws Exception {
		Backend b = Backend.shared();
		// The upload is stored first and its returned path is written into user 1's headUrl. The
		// tab then reads that avatar when it loads.
		String avatar = b.saveUpload(jpeg(), "jpg");
		b.find("users", "userId", "1").put("headUrl", avatar);
		HomePageActivity home = Screens.ownerTab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		assertEquals("老王", text(home, R.id.hp_username));
		assertEquals("签名：爱好养花", text(home, R.id.hp_signature));
		assertEquals("小区业主", text(home, R.id.hp_isOwner));
		// This passes only once the loader has cached a picture fetched from F_PHOTO_URL followed
		// by the stored path.
		awaitAvatar(avatar);

		// links and screens are paired by index. Each click must start the activity at the same
		// index.
		int[] links = { R.id.myMsg, R.id.mydeploy, R.id.myShopOrder, R.id.myTickets, R.id.myGroup, R.id.setting, R.id.settingBtn };
		Class<?>[] screens = { MyNoticeActivity.class, MyPublishActivity.class, MyOrderActivity.class, MyTicketActivity.class,
				MyGroupActivity.class, MoreActivity.class, SetActivity.class };
		for (int i = 0; i < links.length; i++) {
			home.findViewById(links[i]).performClick();
			// getNextStartedActivity removes the started Intent it returns, so each loop round
			// reads only the start caused by its own click.
			assertEquals(screens[i].getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aUserWithoutNicknameSignatureOrHouseGetsTheFallbackTexts() throws Exception {
		// Blanking petname sends user 2 down the no-nickname branch. Logging in as that user and
		// using tab rather than ownerTab gives the non-owner texts below.
		Backend.shared().find("users", "userId", "2").put("petname", "");
		Screens.logIn("13800000002", "123456");
		HomePageActivity home = Screens.tab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		assertEquals("暂无昵称", text(home, R.id.hp_username));
		assertEquals("暂无签名", text(home, R.id.hp_signature));
		assertEquals("您还不是该小区的业主哦！", text(home, R.id.hp_isOwner));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theAvatarStaysOnARedraw() throws Exception {
		HomePageActivity home = Screens.ownerTab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		View avatar = home.findViewById(R.id.hp_headUrl);
		Bitmap shot = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
		// The view is drawn twice into the same bitmap. The centre pixel must still hold the
		// expected colour after the second draw.
		avatar.draw(new Canvas(shot));
		avatar.draw(new Canvas(shot));
		assertEquals(0xffc099ed, shot.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
	}
}
