/*
 * Shows the app's about screen. onCreate inflates the layout and injects the annotated views, then
 * initView sets up the web view, wires the back and phone views to onClick, shows the version and
 * posts a request to the about endpoint. The response handler fills the shared text and help
 * fields, shows help in the phone view and renders text as HTML in the web view. onClick later
 * reads help to prefill the dialer, and the loading dialog is shown in onStart and closed in
 * onFinish.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import org.json.JSONObject;

/**
 * 关于
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.t_version)
	private TextView t_version;

	@ViewInject(R.id.t_webview)
	private WebView t_webview;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	
	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;

	private String text;
	private LodingWaitUtil lodingUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		// Injection must run after setContentView, because the annotated fields are looked up in
		// the inflated layout and initView dereferences them right away.
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView() {
		t_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		t_webview.getSettings().setJavaScriptEnabled(true);

		//不支持缩放
		t_webview.getSettings().setSupportZoom(false);

		//禁用内置缩放装置
		t_webview.getSettings().setBuiltInZoomControls(false);

		about_tel.setOnClickListener(this);
		title.setText("关于我们");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		t_version.setText("版本号：v"+getString(R.string.app_version));
		// lodingUtil has to exist before sendRequestAboutUs, since the request's onStart callback
		// shows its dialog.
		lodingUtil = new LodingWaitUtil(this);
		sendRequestAboutUs();
	}

	/**
	 * Filled only when a response arrives with status 0; otherwise it keeps its empty start value.
	 */
	private String help = "";

	@ViewInject(R.id.about_tel)
	private TextView about_tel;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.about_tel:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// The number comes from the help field of the about response; before it arrives
				// the dialer opens empty.
				intent.setData(Uri.parse("tel:" + help));
				startActivity(intent);
				break;
		}
	}

	private void sendRequestAboutUs() {
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		RequestParam params = new RequestParam();
		String url = DConfig.getUrl("appSet/aboutController/find.do");
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				lodingUtil.showAlertDialog();
			}
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
								try {
									Log.i("Get 请求返回成功JSON值: ", content);
									if (!TextUtils.isEmpty(content)) {
										JSONObject jsonObj = new JSONObject(content);
										// optInt yields 0 for a missing key, so a response without
										// a status field is handled as a success.
										int status = jsonObj.optInt("status");
										if(status == 0){
											JSONObject jsonObject = jsonObj.optJSONObject("result");
											text = jsonObject.optString("content");
											help = jsonObject.optString("help");
											about_tel.setText(help);
											// The content passes through
											// StringUtils.replaceHtmlTag and is loaded as UTF-8
											// HTML with no base URL, so it is rendered from memory
											// rather than fetched.
											t_webview.loadDataWithBaseURL(null, StringUtils.replaceHtmlTag(text), "text/html", "utf-8", null);
										}
									}

			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Any failure only shows the error message as a short toast; the fields and views
				// keep what they had.
				ToastUtil.showShort(AboutActivity.this,error.getMessage());
			}
			@Override
			public void onFinish() {
				lodingUtil.cancelAlertDialog();
			}
		});

	}
}
