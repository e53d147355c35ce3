/*
 * Robolectric tests of the complaints screen, opened through PropertyTab.open. The first test runs
 * a full submission: it types text, attaches a photo through the hot menu's album choice, the
 * ACTION_PICK result and the crop screen, records a voice note, submits, and then reads back what
 * the backend stored. The second test submits with no text and checks that the screen refuses it.
 * Both read the shared Backend.shared() tables after the screen acts, so a test's assertions
 * depend only on what that test put there.
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class ComplaintsActivityTest {

	@Test
	public void aComplaintWithAPictureAndAVoiceNoteIsSentAndStored() throws Exception {
		final ComplaintsActivity complaints = PropertyTab.open(5, ComplaintsActivity.class);
		((EditText) complaints.findViewById(R.id.c_content)).setText("楼道灯坏了");

		// A real 40x30 JPEG is written to the cache directory, so the album result points at a
		// file that the crop screen and the upload can both read.
		File photo = new File(complaints.getCacheDir(), "album.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		((GridView) complaints.findViewById(R.id.editGridView)).performItemClick(null, 0, 0);
		// Tapping grid position 0 starts the hot menu, and Screens.next answers the activity that
		// the complaints screen started.
		HotMenuActivity menu = Screens.next(complaints, HotMenuActivity.class);
		menu.findViewById(R.id.albums).performClick();
		// The menu's result has to be handed back to the complaints screen before that screen
		// starts the album pick; without it, getNextStartedActivity has nothing to answer.
		PropertyTab.returnResult(complaints, menu);
		Intent album = Shadows.shadowOf(complaints).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// Plays the gallery answering RESULT_OK with the photo's file Uri, which the screen
		// forwards to cropping.
		Shadows.shadowOf(complaints).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		CropImageActivity crop = Screens.next(complaints, CropImageActivity.class);
		assertEquals(photo.getPath(), crop.getIntent().getStringExtra("PATH"));
		crop.findViewById(R.id.okBtn).performClick();
		PropertyTab.returnResult(complaints, crop);
		// After one cropped picture is accepted, the grid is expected to hold two entries.
		assertEquals(2, ((GridView) complaints.findViewById(R.id.editGridView)).getAdapter().getCount());

		// The recorded bytes are kept so the uploaded voice note can be compared with them byte
		// for byte.
		byte[] voice = PropertyTab.recordVoiceNote(complaints, R.id.comBtn);
		assertEquals(View.VISIBLE, complaints.findViewById(R.id.bofang_btn).getVisibility());
		complaints.findViewById(R.id.sureComplaints).performClick();
		// Submitting is asynchronous, so the test polls until the activity finishes, which is how
		// success shows.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return complaints.isFinishing();
			}
		});
		JSONObject stored = Backend.shared().table("complaints").getJSONObject(0);
		assertEquals("楼道灯坏了", stored.getString("content"));
		JSONArray pictures = stored.getJSONArray("picPath");
		assertEquals(1, pictures.length());
		// The picture only has to be non-empty because it has been cropped and recompressed; the
		// voice note must match exactly.
		assertTrue(PropertyTab.upload(pictures.getString(0)).length > 0);
		assertArrayEquals(voice, PropertyTab.upload(stored.getString("recordPath")));
		// The temporary recording in the cache directory is expected to be gone once the complaint
		// has been sent.
		assertFalse(new File(complaints.getCacheDir(), "record.amr").exists());
	}

	@Test
	public void anEmptyComplaintIsRefused() throws Exception {
		ComplaintsActivity complaints = PropertyTab.open(5, ComplaintsActivity.class);
		complaints.findViewById(R.id.sureComplaints).performClick();
		assertEquals("请输入投诉内容", Screens.toast());
		assertFalse(complaints.isFinishing());
		// A refused complaint must leave the table with zero rows.
		assertEquals(0, Backend.shared().table("complaints").length());
	}
}
