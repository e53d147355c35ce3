/*
 * Checks the notice lists of three kinds and one notice's detail. The home screen's notice button
 * opens the property notices, and grid cells 7 and 8 on the property tab open the other two kinds.
 * Each list is checked for its title, a least row count and its first row. awaitText waits until a
 * field loaded from the backend is not empty.
 */
package com.dralaza.myhouse.activity;

import static com.dralaza.myhouse.activity.HomeActivity1Test.awaitRows;
import static com.dralaza.myhouse.activity.HomeActivity1Test.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class CellNoticeActivityTest {

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void awaitText(final android.app.Activity screen, final int id) throws Exception {
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return text(screen, id).length() > 0;
			}
		});
	}

	@Test
	public void noticesByKindAndTheirDetail() throws Exception {
		HomeActivity1 home = HomeActivity1Test.home();
		home.findViewById(R.id.home_xqtz).performClick();
		CellNoticeActivity notices = Screens.next(home, CellNoticeActivity.class);
		awaitRows(notices, R.id.cellNoticeListView, 2);
		assertEquals("物业公告", text(notices, R.id.title));
		assertEquals("停水通知", rowText(notices, R.id.cellNoticeListView, 0, R.id.noticeTitle));

		WuyeActivity wuye = Screens.tab(MainActivity.TAB_WUYE, WuyeActivity.class);
		String[] kinds = { "社区头条", "促销信息" };
		int[] counts = { 1, 2 };
		String[] firsts = { "社区端午包粽子", "千伊拉面满50减10" };
		for (int i = 0; i < kinds.length; i++) {
			((GridView) wuye.findViewById(R.id.wuyeGridView)).performItemClick(null, 7 + i, 7 + i);
			notices = Screens.next(wuye, CellNoticeActivity.class);
			awaitRows(notices, R.id.cellNoticeListView, counts[i]);
			assertEquals(kinds[i], text(notices, R.id.title));
			assertEquals(firsts[i], rowText(notices, R.id.cellNoticeListView, 0, R.id.noticeTitle));
		}

		((ListView) notices.findViewById(R.id.cellNoticeListView)).performItemClick(null, 1, 1);
		CellNoticeDetailActivity detail = Screens.next(notices, CellNoticeDetailActivity.class);
		awaitText(detail, R.id.noticeTime);
		assertEquals("水果店新鲜到货", text(detail, R.id.noticeTitle));
		assertEquals("2024-06-06 08:30", text(detail, R.id.noticeTime));
		WebView content = (WebView) detail.findViewById(R.id.webView);
		// The body is rendered into the WebView, so the test checks that the HTML passed to it
		// contains the phrase.
		assertTrue(Shadows.shadowOf(content).getLastLoadDataWithBaseURL().data.contains("智利车厘子到货"));
	}
}
