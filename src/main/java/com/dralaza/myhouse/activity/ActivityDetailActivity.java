/*
 * Shows one neighborhood activity, named by the intent extras "id" and "time", and lets the user
 * sign up for it. `sendRequestforNearDetail` posts the operation id and fills the theme, dates,
 * organizer, participant names, picture grid and sign-up button state from the result. The sign-up
 * button opens dialog 2 with name and phone prefilled from saved preferences. Confirming posts to
 * the join endpoint, and on success the detail is reloaded so the participant list and button
 * reflect the new sign-up. The share button builds a OnekeyShare from the text already on screen,
 * and dialing uses the phone from the detail response.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 邻里活动详情，可报名参加
 */
public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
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
	@ViewInject(R.id.endTime)
	private TextView endTime;
	@ViewInject(R.id.join_name)
	private TextView join_name;
	@ViewInject(R.id.acDetailGv)
	private GridView acDetailGv;
	@ViewInject(R.id.right_btn)
	private ImageButton shareBtn;
	@ViewInject(R.id.wy_call)
	private ImageButton callBtn;
	@ViewInject(R.id.signUpBtn)
	private Button signUpBtn;

	/**
	 * Preference store "DATA_MYHOUSE", read for the current user's id (to detect an existing
	 * sign-up) and for the name and phone used to prefill the dialog.
	 */
	private SharePreferenceUtil spData;
	private LodingWaitUtil lodUtil;
	/**
	 * Set only from "telephone" in the detail response; the dial button uses it as is.
	 */
	private String phone;
	/**
	 * Replaced by a fresh list on each successful detail load; its first entry becomes the shared
	 * image.
	 */
	private List<String> picList = new ArrayList<String>();
	private String operationId;
	/**
	 * Comes from the "time" extra, not from the response, and is shown as the publish time.
	 */
	private String createTime;
	private ImageGridViewAdapter imageGridViewAdapter;
	/**
	 * Rebound to the dialog's fields every time sign-up is pressed; `popSure` reads them.
	 */
	private EditText joinName;
	private EditText joinTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_activity);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodUtil = new LodingWaitUtil(this);
		operationId = getIntent().getStringExtra("id");
		createTime = getIntent().getStringExtra("time");
		title.setText("活动详情");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		signUpBtn.setOnClickListener(this);
		// The adapter starts with the empty list, so the grid has nothing until pictures arrive.
		imageGridViewAdapter = new ImageGridViewAdapter(this, picList);
		acDetailGv.setAdapter(imageGridViewAdapter);
		sendRequestforNearDetail();
	}

	private void sendRequestforNearDetail() {
		RequestParam rp = new RequestParam();
		rp.put("operationId", operationId);
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.findNearDetail), rp, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				super.onStart();
				// The wait dialog opens in onStart and is closed in onFinish.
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
						// Status 0 means success; any other status leaves the screen unchanged.
						if (jsonObj.optInt("status") == 0) {
							JSONObject jsonObject = jsonObj.optJSONObject("result");
							theme.setText(StringUtils.replaceHtmlTag(jsonObject.optString("theme")));
							time.setText("发布时间：" + createTime);
							endTime.setText("截止时间：" + jsonObject.optString("endTime"));
							detail.setText("详情：\n" + StringUtils.replaceHtmlTag(jsonObject.optString("oprateDetail")));
							phone = jsonObject.optString("telephone");
							phoneTxt.setText(phone);
							// Prefers the nickname. An empty value or the literal "null" falls
							// back to realName, and a "null" realName shows as an empty organizer.
							String petname = jsonObject.optString("petname");
							if (StringUtils.isEmpty(petname) || "null".equals(petname)) {
								String realName = jsonObject.optString("realName").equals("null") ? "" : jsonObject.optString("realName");
								fqr.setText("发起人：" + realName);
							} else {
								fqr.setText("发起人：" + petname);
							}

							// Participant names are joined with "、". For example, A and B give
							// "A、B". `joined` becomes true if any entry's activityUserId equals
							// the saved user id.
							boolean joined = false;
							StringBuilder sb = new StringBuilder();
							JSONArray activityList = jsonObject.optJSONArray("activityList");
							for (int i = 0; activityList != null && i < activityList.length(); i++) {
								JSONObject item = activityList.optJSONObject(i);
								if (spData.getUserId().equals(item.optString("activityUserId"))) {
									joined = true;
								}
								if (sb.length() > 0) {
									sb.append("、");
								}
								sb.append(item.optString("activityName"));
							}
							join_name.setText(sb.length() > 0 ? sb.toString() : "暂无用户参与报名");

							// A new list on every load, so the reload after joining does not
							// append duplicate pictures. With no pictures the adapter keeps
							// whatever it showed before.
							picList = new ArrayList<String>();
							JSONArray picPathArray = jsonObject.optJSONArray("picPath");
							if (picPathArray != null && picPathArray.length() > 0) {
								for (int i = 0; i < picPathArray.length(); i++) {
									picList.add(picPathArray.optString(i));
								}
								imageGridViewAdapter.setList(picList);
								acDetailGv.setVisibility(View.VISIBLE);
							}

							// A temp1 of 3 closes sign-up and takes precedence over `joined`. Only
							// the closed state gets the gray background; an already-joined user
							// just sees a disabled "已报名".
							if (jsonObject.optInt("temp1") == 3) {
								signUpBtn.setText("已关闭");
								signUpBtn.setEnabled(false);
								signUpBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
							} else if (joined) {
								signUpBtn.setText("已报名");
								signUpBtn.setEnabled(false);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
				// Network failures show the throwable's message as a toast.
				ToastUtil.showShort(ActivityDetailActivity.this, error.getMessage());
			}
		});
	}

	/**
	 * Sends the operation id, the saved user id, and the name and phone typed into the dialog.
	 */
	private void sendRequestForJoin(String name, String tel) {
		RequestParam rp = new RequestParam();
		rp.put("operationId", operationId);
		rp.put("userId", spData.getUserId());
		rp.put("activityName", name);
		rp.put("activityPhone", tel);
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.operationJoin), rp, new AbStringHttpResponseListener() {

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
						// The server message is shown whether or not the join succeeded.
						showToast(jsonObj.optString("message"));
						if (jsonObj.optInt("status") == 0) {
							// Reloading the detail is what flips the button to "已报名" and adds the
							// new name to the list.
							sendRequestforNearDetail();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
				ToastUtil.showShort(ActivityDetailActivity.this, error.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wy_call:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// Opens the dialer prefilled rather than calling directly. The number is whatever the
			// detail response supplied.
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.right_btn:
			// Silent share with no fixed platform.
			showShare(true, null, false);
			break;
		case R.id.signUpBtn:
			// A new dialog view is inflated on each press, and `joinName`/`joinTel` are re-pointed
			// at it before dialog 2 is shown.
			View joinView = mInflater.inflate(R.layout.activity_detail_dialog, null);
			joinName = (EditText) joinView.findViewById(R.id.joinName);
			joinTel = (EditText) joinView.findViewById(R.id.joinTel);
			// The saved literal "null" is shown as an empty field.
			joinName.setText(spData.getRealName().equals("null") ? "" : spData.getRealName());
			joinTel.setText(spData.getMobilePhone().equals("null") ? "" : spData.getMobilePhone());
			joinView.findViewById(R.id.popSure).setOnClickListener(this);
			joinView.findViewById(R.id.popCancel).setOnClickListener(this);
			showDialog(2, joinView);
			break;
		case R.id.popSure:
			String name = joinName.getText().toString();
			String tel = joinTel.getText().toString();
			if (StringUtils.isEmpty(name)) {
				showToast("请输入姓名");
			} else if (StringUtils.isEmpty(tel)) {
				showToast("请输入联系电话");
			} else {
				// The dialog closes only when both fields are filled; otherwise it stays open and
				// a toast says which field is missing.
				removeDialog(2);
				sendRequestForJoin(name, tel);
			}
			break;
		case R.id.popCancel:
			removeDialog(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Title and text are read from the views, so they are empty if sharing happens before the
	 * detail loads. The image is the first picture under F_PHOTO_URL; otherwise `initSharePicPath`
	 * prepares the local TEST_IMAGE file and that path is used. The link is the app download URL.
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.icon, getString(com.ab.R.string.app_name));
		oks.setTitle(theme.getText().toString());
		oks.setText(detail.getText().toString());
		if (picList.size() > 0) {
			oks.setImageUrl(DConfig.F_PHOTO_URL + picList.get(0));
		} else {
			initSharePicPath();
			oks.setImagePath(TEST_IMAGE);
		}
		oks.setUrl(getString(R.string.app_downurl));
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(this);
	}
}
