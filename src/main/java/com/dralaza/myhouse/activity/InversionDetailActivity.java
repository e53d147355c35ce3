/*
 * Shows one reverse group purchase and lets the current user sign up or withdraw. onCreate takes
 * the revGroupBuyId from the "entity" extra and loads the details. The detail response fills the
 * text fields and rebuilds the participant line. It sets the joined flag by matching the stored
 * user id against each participant, then labels or disables the sign-up button. A click on that
 * button posts either the cancel or the add URL depending on joined, and a successful reply
 * triggers a fresh detail load. So joined and the button label change only when a detail response
 * arrives.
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

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.InversionGrouponEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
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

/**
 * 反向团购详情：报名参加或取消报名
 */
public class InversionDetailActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.ivd_title)
	private TextView theme;
	@ViewInject(R.id.ivd_fqr)
	private TextView fqr;
	@ViewInject(R.id.ivd_fqtime)
	private TextView time;
	@ViewInject(R.id.ivd_phone)
	private TextView phoneTxt;
	@ViewInject(R.id.wy_call)
	private ImageButton callBtn;
	@ViewInject(R.id.ivd_shopPrice)
	private TextView ivd_shopPrice;
	@ViewInject(R.id.ivd_revGroupBuyPrice)
	private TextView ivd_revGroupBuyPrice;
	@ViewInject(R.id.ivd_revGroupBuyNum)
	private TextView ivd_revGroupBuyNum;
	@ViewInject(R.id.ivd_activityCount)
	private TextView ivd_activityCount;
	@ViewInject(R.id.ivd_endTime)
	private TextView endTime;
	@ViewInject(R.id.ivd_remark)
	private TextView detail;
	@ViewInject(R.id.join_name)
	private TextView join_name;
	@ViewInject(R.id.ivd_acDetailGv)
	private GridView acDetailGv;
	@ViewInject(R.id.signUpBtn)
	private Button signUpBtn;

	private SharePreferenceUtil spData;
	private LodingWaitUtil lodUtil;
	private ImageGridViewAdapter imageGridViewAdapter;
	private String revGroupBuyId;
	private String phone;
	/** 当前用户是否已报名 */
	private boolean joined;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inversion_detail_activity);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodUtil = new LodingWaitUtil(this);
		// Only the id is taken from the passed entity; every displayed value comes from the detail
		// response.
		InversionGrouponEntity entity = (InversionGrouponEntity) getIntent().getSerializableExtra("entity");
		revGroupBuyId = entity.getRevGroupBuyId();
		title.setText("反向团购详情");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		signUpBtn.setOnClickListener(this);
		// Starts with an empty list so the grid has an adapter before any picture paths arrive.
		imageGridViewAdapter = new ImageGridViewAdapter(this, new ArrayList<String>());
		acDetailGv.setAdapter(imageGridViewAdapter);
		sendRequestForDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.wy_call:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number from the last detail response; the user
			// still places the call.
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		case R.id.signUpBtn:
			// joined reflects the last detail response, so the request chosen here matches the
			// label currently on the button.
			if (joined) {
				sendRequestForJoin(DConfig.revActivityCancel);
			} else {
				sendRequestForJoin(DConfig.revActivityAdd);
			}
			break;
		default:
			break;
		}
	}

	private void sendRequestForDetail() {
		RequestParam rp = new RequestParam();
		rp.put("revGroupBuyId", revGroupBuyId);
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.revGroupDetails), rp, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				super.onStart();
				lodUtil.showAlertDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				lodUtil.cancelAlertDialog();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if (!StringUtils.isEmpty(content)) {
						JSONObject jsonObj = new JSONObject(content);
						if (jsonObj.optInt("status") == 0) {
							JSONObject jsonObject = jsonObj.optJSONObject("result");
							theme.setText(StringUtils.replaceHtmlTag(jsonObject.optString("revGroupBuyName")));
							time.setText("发布时间：" + jsonObject.optString("startTime"));
							phone = jsonObject.optString("telephone");
							phoneTxt.setText(phone);
							String petname = jsonObject.optString("petname");
							// Prefers the nickname; when it is empty or the literal text "null",
							// falls back to the real name, which is itself blanked if it is
							// "null".
							if (StringUtils.isEmpty(petname) || "null".equals(petname)) {
								String realName = jsonObject.optString("realName").equals("null") ? "" : jsonObject.optString("realName");
								fqr.setText("发起人：" + realName);
							} else {
								fqr.setText("发起人：" + petname);
							}
							ivd_shopPrice.setText("电商价格：" + "￥" + jsonObject.optString("shopPrice"));
							ivd_revGroupBuyPrice.setText("团购价格：" + "￥" + jsonObject.optString("revGroupBuyPrice"));
							ivd_revGroupBuyNum.setText("组团人数：" + jsonObject.optString("revGroupBuyNum"));
							endTime.setText("截止时间：" + jsonObject.optString("endTime"));
							detail.setText("备注：\n" + StringUtils.replaceHtmlTag(jsonObject.optString("remark")));

							// Reset before the scan so that a reload after cancelling clears the
							// flag once the user no longer appears in the list.
							joined = false;
							StringBuilder sb = new StringBuilder();
							JSONArray activityList = jsonObject.optJSONArray("activityList");
							// A missing activityList counts as zero participants, which yields the
							// "暂无用户参与报名" text and a count of 0.
							int count = activityList == null ? 0 : activityList.length();
							for (int i = 0; i < count; i++) {
								JSONObject item = activityList.optJSONObject(i);
								if (spData.getUserId().equals(item.optString("activityUserId"))) {
									joined = true;
								}
								// The separator goes before every entry except the first; for
								// example, two entries give "A(p1)、B(p2)".
								if (sb.length() > 0) {
									sb.append("、");
								}
								sb.append(item.optString("activityName") + "(" + item.optString("activityPhone") + ")");
							}
							join_name.setText(sb.length() > 0 ? sb.toString() : "暂无用户参与报名");
							ivd_activityCount.setText("当前参与人数：" + count);

							List<String> picList = new ArrayList<String>();
							JSONArray picPathArray = jsonObject.optJSONArray("picPath");
							// When picPath is missing or empty, the adapter and grid visibility
							// are left untouched, so a reload keeps any images shown earlier.
							if (picPathArray != null && picPathArray.length() > 0) {
								for (int i = 0; i < picPathArray.length(); i++) {
									picList.add(picPathArray.optString(i));
								}
								imageGridViewAdapter.setList(picList);
								acDetailGv.setVisibility(View.VISIBLE);
							}

							// This status is the purchase's own field inside result, separate from
							// the reply status checked above. A value of 3 disables the button, so
							// neither join nor cancel can be sent.
							if (jsonObject.optInt("status") == 3) {
								signUpBtn.setText("已关闭");
								signUpBtn.setEnabled(false);
								signUpBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
							} else {
								// "取消报名" is shown when the user is already in the participant
								// list, otherwise "我要报名".
								signUpBtn.setText(joined ? "取消报名" : "我要报名");
							}
						} else {
							showToast(jsonObj.optString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
				ToastUtil.showShort(InversionDetailActivity.this, error.getMessage());
			}
		});
	}

	/**
	 * 报名（revActivityAdd）或取消报名（revActivityCancel），成功后重新读取详情
	 */
	private void sendRequestForJoin(String url) {
		RequestParam rp = new RequestParam();
		rp.put("revGroupBuyId", revGroupBuyId);
		// The participant name and phone come from stored preferences, not from anything on this
		// screen.
		rp.put("userId", spData.getUserId());
		rp.put("activityName", spData.getRealName());
		rp.put("activityPhone", spData.getMobilePhone());
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(url), rp, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				super.onStart();
				lodUtil.showAlertDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				lodUtil.cancelAlertDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if (!StringUtils.isEmpty(content)) {
						JSONObject jsonObj = new JSONObject(content);
						// The server message is shown for both success and failure replies.
						showToast(jsonObj.optString("message"));
						if (jsonObj.optInt("status") == 0) {
							// Reloading is what updates joined, the participant list and the
							// button label; nothing here changes them directly.
							sendRequestForDetail();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
				ToastUtil.showShort(InversionDetailActivity.this, error.getMessage());
			}
		});
	}
}
