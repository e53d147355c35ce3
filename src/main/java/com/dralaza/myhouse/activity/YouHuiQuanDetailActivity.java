/*
 * Shows one coupon's details and lets the user claim it. The coupon arrives as a serialized intent
 * extra, and only its id is used. First the id fetches the full record from the server, which
 * fills the image, title, shop address, validity range and text. Then, when the claim button is
 * pressed, the id is posted together with the stored user id. Both requests show the loading
 * dialog when they start and close it when they finish.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.YouhuiInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import org.json.JSONObject;

/**
 * 优惠券详情
 */
public class YouHuiQuanDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.youhui_img)
	private ImageView youhui_img;

	@ViewInject(R.id.youhui_title)
	private TextView youhui_title;

	@ViewInject(R.id.store_addr)
	private TextView store_addr;

	@ViewInject(R.id.youhui_date)
	private TextView youhui_date;

	@ViewInject(R.id.youhui_info)
	private TextView youhui_info;

	@ViewInject(R.id.youhui_btn)
	private Button youhui_btn;

	private LodingWaitUtil lodingUtil;
	private SharePreferenceUtil spData;
	/**
	 * Set in onCreate from the "entity" extra. Both requests read its id.
	 */
	private YouhuiInfoEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhuiquan_detail_layout);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodingUtil = new LodingWaitUtil(this);
		// Precondition: the caller must put a YouhuiInfoEntity under "entity", because
		// sendRequestYouhuiDetail reads its id right after this.
		entity = (YouhuiInfoEntity) getIntent().getSerializableExtra("entity");
		title.setText("优惠券详情");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		youhui_btn.setOnClickListener(this);
		// The list entry carries no start time or content text, so the full record is fetched here
		// before those views can be filled.
		sendRequestYouhuiDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.youhui_btn:
			sendRequestTakeYouhui();
			break;
		}
	}

	/**
	 * @Method (优惠券详情)
	 */
	private void sendRequestYouhuiDetail() {
		RequestParam rq = new RequestParam();
		rq.put("privilegeId", entity.getYouhuiId());
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.findContent), rq,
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
								// Views are filled only on status 0. Any other status shows the
								// server message and leaves the views as laid out.
								if (status == 0) {
									JSONObject result = jsonObj.optJSONObject("result");
									youhui_title.setText(result.optString("title"));
									BaseApplication.mInstance.display(
											DConfig.F_PHOTO_URL + result.optString("imgPath"), youhui_img);
									store_addr.setText("商家地址：" + result.optString("shopAddress"));
									// Both dates pass through StringUtils.cutStrDate, and the text
									// reads "有效期：<start> 至 <end>".
									youhui_date.setText("有效期：" + StringUtils.cutStrDate(result.optString("startTime"))
											+ " 至 " + StringUtils.cutStrDate(result.optString("endTime")));
									// The content field passes through StringUtils.replaceHtmlTag
									// before it is set as the view's text.
									youhui_info.setText(StringUtils.replaceHtmlTag(result.optString("content")));
								} else {
									ToastUtil.showShort(YouHuiQuanDetailActivity.this, message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						ToastUtil.showShort(YouHuiQuanDetailActivity.this, error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lodingUtil.cancelAlertDialog();
					}
				});
	}

	/**
	 * @Method (领取优惠券)
	 */
	private void sendRequestTakeYouhui() {
		RequestParam rq = new RequestParam();
		rq.put("privilegeId", entity.getYouhuiId());
		// userId comes from the same "DATA_MYHOUSE" preferences that onCreate opened.
		rq.put("userId", spData.getUserId());
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.addYouhuiOrder), rq,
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
								// The claim response is not checked by status. Whatever message
								// the server returns is shown, whether the claim succeeded or not.
								showToast(jsonObj.optString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						ToastUtil.showShort(YouHuiQuanDetailActivity.this, error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lodingUtil.cancelAlertDialog();
					}
				});
	}
}
