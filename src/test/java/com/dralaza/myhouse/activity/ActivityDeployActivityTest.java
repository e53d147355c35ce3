/*
 * Checks publishing a community activity end to end: filling the form, choosing a deadline on the
 * wheel dialog, and adding a picture through the album and crop screens. It then checks the list,
 * the stored record and the served picture. A second test checks that a non-owner gets no publish
 * button and that the backend refuses such a post. newest() reads the last row of the backend's
 * operations table, which the first test takes as the post just made.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.ab.view.wheel.AbWheelView;
import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ActivityDeployActivityTest {

	static JSONObject newest() throws Exception {
		JSONArray posts = Backend.shared().table("operations");
		return posts.getJSONObject(posts.length() - 1);
	}

	@Test
	public void anActivityWithDeadlineAndPictureIsPublishedAtTheTopOfItsList() throws Exception {
		NearCommonActivity activities = Near.open(Near.circle(), 0, NearCommonActivity.class);
		ListView list = Near.list(activities, R.id.sale_list);
		Near.settle();
		activities.findViewById(R.id.salebtn).performClick();
		ActivityDeployActivity deploy = Screens.next(activities, ActivityDeployActivity.class);
		((TextView) deploy.findViewById(R.id.activityTheme)).setText("中秋灯谜会");
		((TextView) deploy.findViewById(R.id.activityDetail)).setText("晚上七点在会所猜灯谜");
		assertEquals("13800000001", Near.text(deploy, R.id.activityTel));

		deploy.findViewById(R.id.activityTime).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((AbWheelView) picker.findViewById(R.id.wheelView1)).setCurrentItem(1);
		picker.findViewById(R.id.okBtn).performClick();
		Calendar deadline = Calendar.getInstance();
		deadline.add(Calendar.YEAR, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(deadline.getTime()), Near.text(deploy, R.id.activityTime));

		// Writes a real 80x60 JPEG into the cache so the pick result below points at a file that
		// can be cropped.
		File album = new File(deploy.getCacheDir(), "album.jpg");
		FileOutputStream out = new FileOutputStream(album);
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		GridView pictures = (GridView) deploy.findViewById(R.id.editGridView);
		HotMenuActivity menu = Near.open(pictures, 0, HotMenuActivity.class);
		menu.findViewById(R.id.albums).performClick();
		// The menu's result goes back to the deploy screen, which then starts the system picker;
		// the test answers that pick itself with the album file's URI.
		Near.deliver(deploy, menu);
		Intent pick = Shadows.shadowOf(deploy).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Shadows.shadowOf(deploy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		CropImageActivity crop = Screens.next(deploy, CropImageActivity.class);
		crop.findViewById(R.id.okBtn).performClick();
		Near.deliver(deploy, crop);
		// The crop result carries the cropped file's path under PATH; its bytes are kept to
		// compare with what the backend later serves.
		byte[] cropped = Files.readAllBytes(new File(Shadows.shadowOf(crop).getResultIntent().getStringExtra("PATH")).toPath());
		assertEquals(2, pictures.getAdapter().getCount());

		deploy.findViewById(R.id.deployBtn).performClick();
		Near.settle();
		Near.deliver(activities, deploy);
		// The new post is expected above the activity that was already listed.
		assertEquals(Arrays.asList("中秋灯谜会", "周末亲子烧烤"), Near.rows(list));

		JSONObject post = newest();
		assertEquals(11, post.getInt("houseId"));
		// The stored deadline uses slashes and marks the end of that day as 24:00:00, unlike the
		// dashed form shown on screen.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(deadline.getTime()) + " 24:00:00", post.getString("endTime"));
		// Downloading the first picture path from the photo URL and matching it byte for byte
		// shows the upload reached the server unchanged.
		URLConnection picture = new URL(DConfig.F_PHOTO_URL + post.getJSONArray("picPath").getString(0)).openConnection();
		byte[] served = new byte[picture.getContentLength()];
		new DataInputStream(picture.getInputStream()).readFully(served);
		assertArrayEquals(cropped, served);
	}

	@Test
	public void onlyAnOwnerOfTheCommunityPublishesAndAThemeIsNeeded() throws Exception {
		Screens.logIn("13800000002", "123456");
		GridView circle = (GridView) Screens.tab(MainActivity.TAB_LINLIQUAN, NearCircleActivity.class).findViewById(R.id.nearCirGridView);
		assertEquals(View.GONE, Near.open(circle, 1, NearCommonActivity.class).findViewById(R.id.salebtn).getVisibility());

		NearComDeployActivity deploy = Screens.open(new Intent().putExtra("HOUSETYPE", 7), NearComDeployActivity.class);
		deploy.findViewById(R.id.deployBtn).performClick();
		assertEquals("请输入出售标题", Screens.toast());
		((TextView) deploy.findViewById(R.id.nearTheme)).setText("出售车位");
		((TextView) deploy.findViewById(R.id.nearDetail)).setText("地下一层");
		deploy.findViewById(R.id.deployBtn).performClick();
		// With title and detail filled, the local check passes; the refusal comes from the
		// backend's answer, and the table is expected to stay at 7 rows.
		Near.settle();
		assertEquals("您还不是该小区的业主哦！", Screens.toast());
		assertEquals(7, Backend.shared().table("operations").length());
	}
}
