/*
 * Shows a web page inside the app. The intent supplies the screen title under "title" and the page
 * address under "url"; both are read once in onCreate. The back button closes the screen.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaza.myhouse.BaseActivity;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

/**
 * 生活工具的网页
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.t_webview)
	private WebView t_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		// Injection must run after setContentView and before any annotated field is used,
		// otherwise the fields below are still null.
		ViewUtils.inject(this);
		title.setText(getIntent().getStringExtra("title"));
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		t_webview.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView instead of the browser.
		t_webview.setWebViewClient(new WebViewClient());
		t_webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
