/*
 * Covers the profile screen that the home tab's setting button opens. It logs in, edits fields,
 * picks an album picture through the crop screen, saves to the fake Backend, and hands the result
 * back to the home screen. openProfile keeps the home screen and the intent that started
 * SetActivity in fields, so a test can later deliver the saved result to home. Phone 13800000001
 * is user 1, who has an ID card and a house; 13800000002 has neither.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboCursor;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.telretec.myhouse.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	/**
	 * Both fields are set by openProfile and read only when the result goes back to home.
	 */
	private HomePageActivity home;
	private Intent toSet;

	private SetActivity openProfile(String phone) throws Exception {
		Screens.logIn(phone, "123456");
		home = Screens.tab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		home.findViewById(R.id.settingBtn).performClick();
		// peek leaves the started intent queued, so Screens.next can still take it; the copy is
		// kept as the request intent for the result.
		toSet = Shadows.shadowOf(home).peekNextStartedActivity();
		return Screens.next(home, SetActivity.class);
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/**
	 * Waits for the screen to finish after saving, because the save completes asynchronously, and
	 * requires RESULT_OK.
	 */
	private static void save(final SetActivity set) throws Exception {
		set.findViewById(R.id.salebtn).performClick();
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return set.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(set).getResultCode());
	}

	@Test
	public void editedProfileAndAlbumAvatarAreSavedAndShownOnTheMeTab() throws Exception {
		SetActivity set = openProfile("13800000001");
		// The ID card number is shown masked.
		assertEquals("330************234", HomePageActivityTest.text(set, R.id.idCardNum));
		assertEquals("1期2栋3单元4层401室", HomePageActivityTest.text(set, R.id.houseNum));
		assertEquals("翠苑一区", HomePageActivityTest.text(set, R.id.houseName));

		// A real 60×40 JPEG is written, and a fake cursor maps the gallery uri to its file through
		// the DATA column. The screen thus resolves the picked picture to that file's path.
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Uri uri = Uri.parse("content://com.example.gallery/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { picture.getPath() } });
		Shadows.shadowOf(set.getContentResolver()).setCursor(uri, cursor);
		set.findViewById(R.id.ablum_photo).performClick();
		// getNextStartedActivity consumes the picker intent, which is answered with the uri as its
		// data.
		Intent album = Shadows.shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Shadows.shadowOf(set).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
		// The crop screen receives the resolved file path in its PATH extra. Its result goes back
		// to the profile screen with the crop intent as the request.
		Intent toCrop = Shadows.shadowOf(set).peekNextStartedActivity();
		CropImageActivity crop = Screens.next(set, CropImageActivity.class);
		assertEquals(picture.getPath(), toCrop.getStringExtra("PATH"));
		crop.findViewById(R.id.okBtn).performClick();
		Shadows.shadowOf(set).receiveResult(toCrop, Activity.RESULT_OK, Shadows.shadowOf(crop).getResultIntent());

		type(set, R.id.P_name, "王老五");
		type(set, R.id.r_name, "王五");
		// Picking female is stored as gender "2".
		set.findViewById(R.id.female_btn).performClick();
		type(set, R.id.m_email, "wang5@example.com");
		type(set, R.id.i_introduce, "喜欢下棋");
		save(set);
		JSONObject user = Backend.shared().find("users", "userId", "1");
		assertEquals("王老五", user.getString("petname"));
		assertEquals("王五", user.getString("realName"));
		assertEquals("2", user.getString("gender"));
		assertEquals("wang5@example.com", user.getString("email"));
		// A headUrl ending in .jpg shows that the cropped picture was uploaded and linked to the
		// user.
		assertTrue(user.getString("headUrl").endsWith(".jpg"));

		// The result carries no data; home refreshes the nickname, the signature with its "签名："
		// prefix, and the new avatar.
		Shadows.shadowOf(home).receiveResult(toSet, Activity.RESULT_OK, null);
		assertEquals("王老五", HomePageActivityTest.text(home, R.id.hp_username));
		assertEquals("签名：喜欢下棋", HomePageActivityTest.text(home, R.id.hp_signature));
		HomePageActivityTest.awaitAvatar(user.getString("headUrl"));
	}

	@Test
	public void savingWithoutANewPictureKeepsTheAvatar() throws Exception {
		// jpeg() gives Base64 text, which is stored as an upload and set as user 1's avatar before
		// the screen opens.
		String avatar = Backend.shared().saveUpload(HomePageActivityTest.jpeg(), "jpg");
		Backend.shared().find("users", "userId", "1").put("headUrl", avatar);
		SetActivity set = openProfile("13800000001");
		type(set, R.id.i_introduce, "换个签名");
		save(set);
		// Both the server and the "DATA_MYHOUSE" preferences keep the earlier avatar.
		assertEquals(avatar, Backend.shared().find("users", "userId", "1").getString("headUrl"));
		assertEquals(avatar, new SharePreferenceUtil(set, "DATA_MYHOUSE").getHeadUrl());
	}

	@Test
	public void anEmptyNicknameOrABadEmailIsRefusedBeforeSending() throws Exception {
		SetActivity set = openProfile("13800000001");
		// Both errors are toasts shown at once. The screen stays open and the server's nickname is
		// unchanged, so nothing was sent.
		type(set, R.id.P_name, "");
		set.findViewById(R.id.salebtn).performClick();
		assertEquals("昵称不能为空!", Screens.toast());
		type(set, R.id.P_name, "新名字");
		type(set, R.id.m_email, "wang.example.com");
		set.findViewById(R.id.salebtn).performClick();
		assertEquals("邮箱格式不正确！", Screens.toast());
		assertFalse(set.isFinishing());
		assertNotEquals("新名字", Backend.shared().find("users", "userId", "1").getString("petname"));
	}

	@Test
	public void aUserWhoIsNoOwnerSeesNoIdCardOrHouse() throws Exception {
		SetActivity set = openProfile("13800000002");
		assertEquals("小李", HomePageActivityTest.text(set, R.id.P_name));
		// For a user without a house, the ID card, house number and house name rows are all
		// hidden.
		assertEquals(View.GONE, set.findViewById(R.id.idCardNumLinear).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.houseNumLinear).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.houseNameLinear).getVisibility());
	}

	@Test
	public void aPictureFromAProviderWithoutAFilePathStillGoesToTheCrop() throws Exception {
		SetActivity set = openProfile("13800000001");
		// This provider's DATA column holds null, so no file path exists. The screen must copy the
		// uri's stream into a file instead: the crop file's length equals the JPEG bytes, and the
		// cursor is closed afterwards.
		Uri uri = Uri.parse("content://com.example.documents/document/image%3A7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { null } });
		Shadows.shadowOf(set.getContentResolver()).setCursor(uri, cursor);
		byte[] jpeg = Base64.decode(HomePageActivityTest.jpeg(), Base64.DEFAULT);
		Shadows.shadowOf(set.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg));
		set.findViewById(R.id.ablum_photo).performClick();
		Shadows.shadowOf(set).receiveResult(Shadows.shadowOf(set).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		Intent toCrop = HomeActivity1Test.started(set, CropImageActivity.class);
		assertEquals(jpeg.length, new File(String.valueOf(toCrop.getStringExtra("PATH"))).length());
		assertTrue(cursor.isClosed());
	}
}
