/*
 * Shows an activity the current user published and offers dial, share, close and delete actions.
 * onCreate reads the operation id, creation time and list position from the Intent and loads the
 * details. The response fills the fields and appends picture paths into picList, which both the
 * grid adapter and the share image read. It also greys out the close button when temp1 is 3. Close
 * and delete each ask for confirmation, then post nearEditStatus with temp1 set to "3" or "4". On
 * success the screen finishes, and only a delete returns RESULT_OK with the original position.
 */
package com.dralaza.myhouse.activity;

import android.content.DialogInterface;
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
 * 我发布的活动详情，可关闭或删除
 */
public class MyPublishDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn) private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title) private TextView title;
	@ViewInject(R.id.oprateDetail) private TextView detail;
	@ViewInject(R.id.fqr) private TextView fqr;
	@ViewInject(R.id.phone) private TextView phoneTxt;
	@ViewInject(R.id.theme) private TextView theme;
	@ViewInject(R.id.fqtime) private TextView time;
	@ViewInject(R.id.endTime) private TextView endTime;
	@ViewInject(R.id.join_name) private TextView join_name;
	@ViewInject(R.id.wy_call) private ImageButton callBtn;
	@ViewInject(R.id.acDetailGv) private GridView acDetailGv;
	@ViewInject(R.id.right_btn) private ImageButton shareBtn;
	@ViewInject(R.id.closeComBtn) private Button closeComBtn;
	@ViewInject(R.id.deleteComBtn) private Button deleteComBtn;
	private String operationId;
	private String createTime;
	private String phone;
	/**
	 * Shared by the grid adapter and showShare, and filled by the detail response.
	 */
	private List<String> picList = new ArrayList<String>();
	private ImageGridViewAdapter imageGridViewAdapter;
	private LodingWaitUtil lodUtil;
	private SharePreferenceUtil spData;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypublic_detail_activity);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodUtil = new LodingWaitUtil(this);
		// The "time" extra is shown as the publish time; the response is not used for that field.
		operationId = getIntent().getStringExtra("id");
		createTime = getIntent().getStringExtra("time");
		// Kept only to hand back after a delete; it defaults to 0 when the extra is absent.
		position = getIntent().getIntExtra("position", 0);
		title.setText("活动详情");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		closeComBtn.setOnClickListener(this);
		deleteComBtn.setOnClickListener(this);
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
						// A non-zero reply status leaves the fields empty and shows no message.
						if (jsonObj.optInt("status") == 0) {
							JSONObject jsonObject = jsonObj.optJSONObject("result");
							theme.setText(StringUtils.replaceHtmlTag(jsonObject.optString("theme")));
							time.setText("发布时间：" + createTime);
							endTime.setText("截止时间：" + jsonObject.optString("endTime"));
							detail.setText("详情：\n" + StringUtils.replaceHtmlTag(jsonObject.optString("oprateDetail")));
							phone = jsonObject.optString("telephone");
							phoneTxt.setText(phone);
							String petname = jsonObject.optString("petname");
							// Same fallback as the other detail screens: nickname first, then the
							// real name, with a literal "null" shown as empty.
							if (StringUtils.isEmpty(petname) || "null".equals(petname)) {
								String realName = jsonObject.optString("realName").equals("null") ? "" : jsonObject.optString("realName");
								fqr.setText("发起人：" + realName);
							} else {
								fqr.setText("发起人：" + petname);
							}

							StringBuilder sb = new StringBuilder();
							JSONArray activityList = jsonObject.optJSONArray("activityList");
							// The null check sits in the loop condition, so a missing activityList
							// produces the "暂无用户参与报名" text.
							for (int i = 0; activityList != null && i < activityList.length(); i++) {
								JSONObject item = activityList.optJSONObject(i);
								if (sb.length() > 0) {
									sb.append("、");
								}
								sb.append(item.optString("activityName") + "(" + item.optString("activityPhone") + ")");
							}
							join_name.setText(sb.length() > 0 ? sb.toString() : "暂无用户参与报名");

							JSONArray picPathArray = jsonObject.optJSONArray("picPath");
							if (picPathArray != null && picPathArray.length() > 0) {
								for (int i = 0; i < picPathArray.length(); i++) {
									// Paths are appended to the shared list, and the same list is
									// then passed back to the adapter.
									picList.add(picPathArray.optString(i));
								}
								imageGridViewAdapter.setList(picList);
								acDetailGv.setVisibility(View.VISIBLE);
							}

							// A temp1 value of 3 matches the value sendRequest posts when closing.
							// Only the close button is disabled; delete stays active.
							if (jsonObject.optInt("temp1") == 3) {
								closeComBtn.setText("已关闭");
								closeComBtn.setEnabled(false);
								closeComBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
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
				ToastUtil.showShort(MyPublishDetailActivity.this, error.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wy_call:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.right_btn:
			showShare(true, null, false);
			break;
		case R.id.closeComBtn:
			showDialog("提示", "确定关闭？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The close request is posted from this dialog callback, not directly from the
					// button click.
					sendRequest("3");
				}
			});
			break;
		case R.id.deleteComBtn:
			showDialog("提示", "确定删除？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendRequest("4");
				}
			});
			break;
		default:
			break;
		}
	}

	private void showShare(boolean silent, String platform, boolean captureView) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.icon, getString(com.ab.R.string.app_name));
		// The title and text are copied from the labels as displayed, so the shared text includes
		// the "详情：" prefix.
		oks.setTitle(theme.getText().toString());
		oks.setText(detail.getText().toString());
		// The first picture path, prefixed with F_PHOTO_URL, becomes the share image. With no
		// pictures, initSharePicPath runs first and the TEST_IMAGE path is used instead.
		if (picList.size() > 0) {
			oks.setImageUrl(DConfig.F_PHOTO_URL + picList.get(0));
		} else {
			initSharePicPath();
			oks.setImagePath(TEST_IMAGE);
		}
		// The shared link is the app_downurl string resource, not a link to this activity.
		oks.setUrl(getString(R.string.app_downurl));
		oks.setSilent(silent);
		// A platform is set only when one is passed; onClick passes null.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(this);
	}

	/**
	 * type: "3" 关闭，"4" 删除
	 */
	private void sendRequest(final String type) {
		RequestParam rp = new RequestParam();
		rp.put("operationId", operationId);
		rp.put("userId", spData.getUserId());
		rp.put("temp1", type);
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.nearEditStatus), rp, new AbStringHttpResponseListener() {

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
						if (jsonObj.optInt("status") == 0) {
							// Only a delete reports back to the caller, with the position the
							// screen was opened for; a close finishes without setting a result.
							if ("4".equals(type)) {
								Intent it = new Intent();
								it.putExtra("position", position);
								setResult(RESULT_OK, it);
							}
							finish();
						} else {
							// On a failure reply the screen stays open and shows the server
							// message.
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
				ToastUtil.showShort(MyPublishDetailActivity.this, error.getMessage());
			}
		});
	}
}
