/*
 * Opens the life tools grid from the home page, checks it has 20 entries, and taps entry 2 to open
 * WebViewActivity. The web screen's title and loaded URL must equal the name and URL of the same
 * index in Macro.getToolsLifeList().
 */
package com.dralaza.myhouse.activity;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.CommonEntity;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class ToolsLifeActivityTest {

	@Test
	public void aToolOfTheGridOpensItsPageInTheWebView() throws Exception {
		HomeActivity1 home = HomeActivity1Test.home();
		home.findViewById(R.id.home_bmdh).performClick();
		ToolsLifeActivity tools = Screens.next(home, ToolsLifeActivity.class);
		GridView grid = (GridView) tools.findViewById(R.id.toolsGridView);
		assertEquals(20, grid.getAdapter().getCount());

		grid.performItemClick(null, 2, 2);
		WebViewActivity web = Screens.next(tools, WebViewActivity.class);
		CommonEntity tool = Macro.getToolsLifeList().get(2);
		assertEquals(tool.getName(), CellNoticeActivityTest.text(web, R.id.title));
		// The shadow WebView records the URL last passed to it.
		assertEquals(tool.getUrl(), Shadows.shadowOf((WebView) web.findViewById(R.id.t_webview)).getLastLoadedUrl());
	}
}
