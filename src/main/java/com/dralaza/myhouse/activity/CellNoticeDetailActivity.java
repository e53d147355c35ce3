/*
 * Shows one news item received as the "news" extra. The title from the list is shown at once. A
 * request by newsId to the cellNoticeDetail endpoint then replaces the title and fills the time
 * and the HTML body, which is rendered in the WebView. A wait dialog covers the request. A
 * non-zero status or a network failure shows a toast instead.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.CellNoticeEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import org.json.JSONObject;

/**
 * 资讯详情
 */
public class CellNoticeDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.noticeTitle)
	private TextView noticeTitle;

	@ViewInject(R.id.noticeTime)
	private TextView noticeTime;

	@ViewInject(R.id.webView)
	private WebView webView;

	private LodingWaitUtil lodingUtil;

	private CellNoticeEntity news;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cell_notice_detail_activity);
		ViewUtils.inject(this);
		lodingUtil = new LodingWaitUtil(this);
		// The screen depends on this extra; `news` is dereferenced right after without a null
		// check.
		news = (CellNoticeEntity) getIntent().getSerializableExtra("news");
		title.setText("资讯详情");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		// Shows the list's title so the screen is not blank while the detail loads.
		noticeTitle.setText(news.getTitle());
		sendRequestNoticeDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private void sendRequestNoticeDetail() {
		RequestParam rq = new RequestParam();
		rq.put("newsId", news.getId());
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.cellNoticeDetail), rq,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						super.onStart();
						lodingUtil.showAlertDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Log.i("Get 请求返回成功JSON值: ", content);
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								String message = jsonObj.optString("message");
								if (status == 0) {
									JSONObject result = jsonObj.optJSONObject("result");
									noticeTitle.setText(result.optString("title"));
									noticeTime.setText(result.optString("createTimeStr"));
									// With a null base URL, relative links and image paths in the
									// HTML have nothing to resolve against. The body is treated as
									// UTF-8 HTML.
									webView.loadDataWithBaseURL(null, result.optString("content"),
											"text/html", "utf-8", null);
								} else {
									ToastUtil.showShort(CellNoticeDetailActivity.this, message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Only a toast is shown here; onFinish still closes the wait dialog.
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						ToastUtil.showShort(CellNoticeDetailActivity.this, error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lodingUtil.cancelAlertDialog();
					}
				});
	}
}
