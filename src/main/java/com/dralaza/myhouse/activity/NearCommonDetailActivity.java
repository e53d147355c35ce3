/*
 * Shows one neighbourhood post fetched by its operationId and lets the user dial the poster or
 * share the post. onCreate injects the views, reads the id, creation time and HOUSETYPE extras in
 * initListener, and then calls sendRequestforNearDetail, so the request carries the id read just
 * before it. The response fills the text views, appends picture paths to picList, which the grid
 * adapter shares, and may close the sign-up button. The phone field and picList filled there are
 * later read by onClick and showShare.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.demo.ShareContentCustomizeDemo;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.ImageGridViewAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearCommonDetailActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.acDetailGv)
	private GridView acDetailGv;

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;// 左按鈕

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.theme)
	private TextView theme;
	
	@ViewInject(R.id.fqtime)
	private TextView time;

	@ViewInject(R.id.oprateDetail)
	private TextView detail;

	@ViewInject(R.id.phone)
	private TextView phoneTxt;
	
	@ViewInject(R.id.fqr)
	private TextView fqr;

	@ViewInject(R.id.right_btn)
	private ImageButton shareBtn;

	@ViewInject(R.id.wy_call)
	private ImageButton callBtn;

	@ViewInject(R.id.signUpBtn)
	private Button signUpBtn;

	private LodingWaitUtil lodUtil;

	private String phone; // 手机号码

	private List<String> picList = new ArrayList<String>();

	/**
	 * Taken from the "id" extra; it is the only parameter of the detail request.
	 */
	private String operationId;

	private int houseType;

	private ImageGridViewAdapter imageGridViewAdapter;

	/**
	 * The creation time comes from the list screen's extra, not from the detail response.
	 */
	private String createTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_particulars);
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);

		initListener();

		sendRequestforNearDetail();// 发送网络获取详情数据
	}

	private void initListener() {

		operationId = getIntent().getStringExtra("id");
		createTime = getIntent().getStringExtra("time");
		houseType = getIntent().getIntExtra("HOUSETYPE", 0);

		// Only kinds 2 through 8 get a "<kind name>详情" title; any other value, including the
		// default 0 and kind 1, leaves the layout's title text.
		switch (houseType) {
		case 2:
			title.setText(Macro.houseType.get(houseType) + "详情");
			break;
		case 3:
			title.setText(Macro.houseType.get(houseType) + "详情");
			break;
		case 4:
			title.setText(Macro.houseType.get(houseType) + "详情");
			break;
		case 5:
			title.setText(Macro.houseType.get(houseType) + "详情");
			break;
		case 6:
			title.setText(Macro.houseType.get(houseType) + "详情");
			break;
		case 7:
			title.setText(Macro.houseType.get(houseType) + "详情");
			break;
		case 8:
			title.setText(Macro.houseType.get(houseType) + "详情");
			break;
		}
		
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(this);

		callBtn.setOnClickListener(this);

		// The adapter is built over picList itself, so paths appended later are seen through
		// setList.
		imageGridViewAdapter = new ImageGridViewAdapter(this, picList);
		acDetailGv.setAdapter(imageGridViewAdapter);
	}


	// 获取详情
	private void sendRequestforNearDetail() {
		RequestParam rp = new RequestParam();

		rp.put("operationId", operationId);

		AbHttpUtil.getInstance(NearCommonDetailActivity.this).post(
				DConfig.getUrl("operation/operationController/details.do"), rp,
				new AbStringHttpResponseListener() {

					public void onStart() {
						super.onStart();
						lodUtil.showAlertDialog();
					};

					public void onFinish() {
						super.onFinish();
						lodUtil.cancelAlertDialog();
					};

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);

						try {
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");

								if (status == 0) {
									JSONObject jsonObject = jsonObj
											.optJSONObject("result");

									theme.setText(StringUtils.replaceHtmlTag(jsonObject.optString("theme")));
									time.setText("发布时间："+createTime);
									detail.setText("详情：\n"+StringUtils.replaceHtmlTag(jsonObject.optString("oprateDetail")));

									phone = jsonObject.optString("telephone");
									phoneTxt.setText(phone);
									
									// Poster name: petname if it is non-empty and not the literal
									// text "null"; otherwise realName, shown blank when it is the
									// text "null".
									String petname = jsonObject.optString("petname");
									if(StringUtils.isEmpty(petname)||"null".equals(petname)) {
										String realName = jsonObject.optString("realName").equals("null") ? "" : jsonObject.optString("realName");
										fqr.setText("发起人：" + realName);
									} else {
										fqr.setText("发起人：" + petname);
									}

									JSONArray picPathArray = jsonObject.optJSONArray("picPath");
									// Paths are appended to picList, and the grid is made visible
									// only when at least one path arrives.
									if (picPathArray != null && picPathArray.length() > 0) {
										for (int i = 0; i < picPathArray.length(); i++) {
											picList.add(picPathArray.optString(i));
										}
										imageGridViewAdapter.setList(picList);
										acDetailGv.setVisibility(View.VISIBLE);
									}
									
									// A temp1 of 3 marks the post closed: the button shows "已关闭",
									// is disabled and turns gray; any other value leaves it as
									// laid out.
									int temp1 = jsonObject.optInt("temp1");// 3 -> 已关闭
									
									if(temp1 == 3) {
										signUpBtn.setText("已关闭");
										
										signUpBtn.setEnabled(false);
										
										signUpBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
									}

								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShort(NearCommonDetailActivity.this, e.getMessage());
						}
					}

					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						ToastUtil.showShort(NearCommonDetailActivity.this,
								error.getMessage());
					}

				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.wy_call:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);

			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.right_btn:
			// Shares silently with no fixed platform and no captured view.
			showShare(true, null, false);
			break;
		}
	}

	/**
	 * Title and text are read from the views at the moment of sharing, so they hold whatever the
	 * detail response last put there.
	 */
	private void showShare(boolean silent, String platform,
			boolean captureView) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.icon,
				this.getString(com.ab.R.string.app_name));
		oks.setTitle(theme.getText().toString());
		// text是分享文本
		oks.setText(detail.getText().toString());

		// With pictures, the first path is prefixed with DConfig.F_PHOTO_URL and shared as a URL;
		// without any, a local image is prepared through initSharePicPath and TEST_IMAGE is used.
		if (picList != null && picList.size() > 0) {
			oks.setImageUrl(DConfig.F_PHOTO_URL+picList.get(0));
		} else {
			this.initSharePicPath();
			oks.setImagePath(this.TEST_IMAGE);
		}

		oks.setUrl(getString(R.string.app_downurl));
		oks.setSilent(silent);
		// A platform is set only when one is given; the one caller here passes null.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.show(this);
	}
}
