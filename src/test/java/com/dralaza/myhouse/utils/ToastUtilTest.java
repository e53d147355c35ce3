/*
 * Checks that showToastImmediately shows a toast with a custom view, with the message in its
 * error_msg TextView; ShadowToast.getLatestToast returns the toast just shown.
 */
package com.dralaza.myhouse.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

	@Test
	public void showToastImmediatelyShowsTheMessageInTheErrorLayout() {
		ToastUtil.showToastImmediately(RuntimeEnvironment.getApplication(), "网络连接失败");

		Toast toast = ShadowToast.getLatestToast();
		// The text is read from the custom layout's error_msg view, where the message is placed.
		TextView msg = (TextView) toast.getView().findViewById(R.id.error_msg);
		assertEquals("网络连接失败", msg.getText().toString());
	}
}
