/*
 * Shows one reverse group-buy owned by the user and lets the owner close or delete it, share it,
 * or dial the organiser or a participant. onCreate reads the list entry and its row position from
 * the launching Intent, then posts the entry id to the details endpoint. That response fills the
 * text views, the participant maps in listMap and the picture names in picList. Close and delete
 * each confirm in a dialog and then post a status change; success finishes the screen, and a
 * delete also hands the row position back with RESULT_OK. phone, listMap and picList hold nothing
 * until the details response arrives, so the dial, participant and share actions use whatever has
 * loaded by then.
 */
package com.dralaza.myhouse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.demo.ShareContentCustomizeDemo;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.InversionGrouponEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.ListUtils;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.DialogAdapter;
import com.dralaza.myhouse.viewcomponent.ImageGridViewAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的反向团购详情
 */
public class MyInversionGroupDetailActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.wy_call)
	private ImageButton callBtn;
	@ViewInject(R.id.right_btn)
	private ImageButton shareBtn;
	@ViewInject(R.id.closeBtn)
	private Button closeBtn;
	@ViewInject(R.id.deleteBtn)
	private Button deleteBtn;
	@ViewInject(R.id.ivd_title)
	private TextView theme;
	@ViewInject(R.id.ivd_fqr)
	private TextView fqr;
	@ViewInject(R.id.ivd_fqtime)
	private TextView time;// 发布时间
	@ViewInject(R.id.ivd_phone)
	private TextView phoneTxt;
	@ViewInject(R.id.join_name)
	private TextView join_name;
	/**
	 * Organiser number from the details response's telephone field; the dial button builds its
	 * tel: URI from it, so it has no value before that response arrives.
	 */
	private String phone;
	@ViewInject(R.id.ivd_remark)
	private TextView detail;
	@ViewInject(R.id.ivd_activityCount)
	private TextView ivd_activityCount;
	@ViewInject(R.id.ivd_revGroupBuyNum)
	private TextView ivd_revGroupBuyNum;// 组团人数
	@ViewInject(R.id.ivd_revGroupBuyPrice)
	private TextView ivd_revGroupBuyPrice;// 团购价格
	@ViewInject(R.id.ivd_shopPrice)
	private TextView ivd_shopPrice;// 电商价格
	@ViewInject(R.id.ivd_endTime)
	private TextView endTime;// 结束时间
	@ViewInject(R.id.ivd_acDetailGv)
	private GridView acDetailGv;
	private ImageGridViewAdapter imageGridViewAdapter;
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	private JSONArray jsonArr;
	/**
	 * One map per participant with keys userId, activityName and activityPhone; it feeds both the
	 * joined name text and the participant dialog, whose row index picks the map to dial.
	 */
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	private SharePreferenceUtil spData;
	/**
	 * Row index of this entry on the list screen, read from the launching Intent with 0 as
	 * default; it is sent back only after a delete so the caller can remove that row.
	 */
	private int position;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	private LodingWaitUtil lodUtil;
	/**
	 * Picture names from the details response; the grid adapter is built on this list, and sharing
	 * uses the first entry appended to DConfig.F_PHOTO_URL.
	 */
	private List<String> picList = new ArrayList<String>();
	/**
	 * Id of the entry shown, sent with both the details request and the status change.
	 */
	private String revGroupBuyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinversion_detail_activity);
		// Injection has to run before initListener, which uses the annotated views.
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodUtil = new LodingWaitUtil(this);
		initListener();
		// Runs after initListener because the request reads the revGroupBuyId set there.
		sendRequestforNearDetail();
	}

	private void initListener() {
		// The caller must put a serializable entity under "entity"; without it getRevGroupBuyId
		// throws a NullPointerException.
		InversionGrouponEntity entity = (InversionGrouponEntity) getIntent()
				.getSerializableExtra("entity");
		revGroupBuyId = entity.getRevGroupBuyId();
		position = getIntent().getIntExtra("position", 0);
		title.setText("反向团购详情");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(this);
		// The adapter is bound to the still-empty picList; the details response fills it later and
		// calls setList.
		imageGridViewAdapter = new ImageGridViewAdapter(this, picList);
		acDetailGv.setAdapter(imageGridViewAdapter);
		// The participant count comes from the list row's activityCount, not from the details
		// response.
		ivd_activityCount.setText("当前参与人数：" + entity.getCurrentNum());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.wy_call:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		case R.id.join_name:
			// With no participants loaded, tapping the name text does nothing.
			if (ListUtils.isNotEmpty(listMap)) {
				View inflate = mInflater.inflate(R.layout.dialog_listview, null);
				ListView dialogListview = (ListView) inflate
						.findViewById(R.id.dialogListview);
				DialogAdapter da = new DialogAdapter(this, listMap);
				dialogListview.setAdapter(da);
				// Dialog id 2 is the same id removed in the item click below.
				showDialog(2, inflate);
				getCenterDialog().setCanceledOnTouchOutside(true);

				// 点击参与人后拨打其电话
				dialogListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						removeDialog(2);
						// Here position is the clicked dialog row and hides the field of the same
						// name; it indexes listMap directly because DialogAdapter is built on that
						// list.
						String telPhone = listMap.get(position).get(
								"activityPhone");

						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + telPhone));
						startActivity(intent);
					}
				});
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.right_btn:
			// Silent share with no fixed platform.
			showShare(true, null, false);
			break;
		case R.id.closeBtn:
			showDialog("提示", "确定关闭？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Status "3" closes the group-buy; unlike delete it returns no result to the
					// list screen.
					sendRequest("3");
				}
			});
			break;
		case R.id.deleteBtn:
			showDialog("提示", "确定删除？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Status "4" deletes the group-buy; on success sendRequest hands position back
					// to the list.
					sendRequest("4");
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 调用分享界面
	 */
	private void showShare(boolean silent, String platform,
			boolean captureView) {
		final OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon, getString(com.ab.R.string.app_name));
		// Title and text are read from the views, so sharing before the details response arrives
		// shares whatever the layout shows.
		oks.setTitle(theme.getText().toString());
		oks.setText(detail.getText().toString());
		// 有图片时分享第一张网络图片，否则分享本地图片
		if (picList != null && picList.size() > 0) {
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
		// 去自定义不同平台的字段内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// 启动分享GUI
		oks.show(this);
	}

	// 反向团购详情
	private void sendRequestforNearDetail() {
		RequestParam rp = new RequestParam();
		rp.put("revGroupBuyId", revGroupBuyId);
		AbHttpUtil ahu = AbHttpUtil.getInstance(this);
		ahu.post(DConfig.getUrl("shop/revGroupBuyController/details.do"), rp,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog opens on start and closes in onFinish whether the
						// request succeeds or fails.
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
								// Top-level status 0 means success; any other value, or an empty
								// body, leaves every view as it was.
								int status = jsonObj.optInt("status");
								if (status == 0) {
									JSONObject jsonObject = jsonObj
											.optJSONObject("result");
									jsonArr = jsonObject
											.optJSONArray("activityList");
									if (jsonArr != null && jsonArr.length() > 0) {
										for (int i = 0; i < jsonArr.length(); i++) {
											Map<String, String> map = new HashMap<String, String>();
											JSONObject activityItem = jsonArr
													.optJSONObject(i);
											String userid = activityItem
													.optString("activityUserId");
											map.put("userId", userid);
											map.put("activityName",
													activityItem
															.optString("activityName"));
											map.put("activityPhone",
													activityItem
															.optString("activityPhone"));
											// listMap is appended to and never cleared, so it
											// holds one entry per participant only because this
											// request runs once per activity instance.
											listMap.add(map);
										}
									}
									// Joins participants as name(phone) plus 、 and then drops the
									// final separator: entries A/111 and B/222 build
									// "A(111)、B(222)、" and end as "A(111)、B(222)".
									StringBuilder sb = new StringBuilder();
									for (Map<String, String> mapItem : listMap) {
										sb.append(mapItem.get("activityName")
												+ "("
												+ mapItem.get("activityPhone")
												+ ")");
										sb.append("、");
									}
									String name = "";
									if (sb.length() > 0)
										name = sb.substring(0, sb.length() - 1);
									// With no participants the joined name is empty, so
									// placeholder text is shown instead.
									if (StringUtils.isEmpty(name)) {
										join_name.setText("暂无用户参与报名");
									} else {
										join_name.setText(name);
									}

									theme.setText(StringUtils
											.replaceHtmlTag(jsonObject
													.optString("revGroupBuyName")));
									time.setText("发布时间："
											+ jsonObject
													.optString("startTime"));
									detail.setText("备注：\n"
											+ StringUtils
													.replaceHtmlTag(jsonObject
															.optString("remark")));
									phone = jsonObject.optString("telephone");
									phoneTxt.setText(phone);

									String petname = jsonObject
											.optString("petname");
									// The literal text "null" counts as missing, so such a petname
									// falls back to realName, which itself becomes empty when it
									// reads "null".
									if (StringUtils.isEmpty(petname)
											|| "null".equals(petname)) {
										String realName = jsonObject
												.optString("realName").equals(
														"null") ? "" : jsonObject
												.optString("realName");
										fqr.setText("发起人：" + realName);
									} else {
										fqr.setText("发起人："
												+ jsonObject.optString("petname"));
									}

									String endTimeStr = jsonObject
											.optString("endTime");
									endTime.setText(endTimeStr);
									ivd_shopPrice.setText("电商价格："
											+ "￥"
											+ jsonObject.optString("shopPrice"));
									ivd_revGroupBuyPrice.setText("团购价格："
											+ "￥"
											+ jsonObject
													.optString("revGroupBuyPrice"));
									ivd_revGroupBuyNum.setText("组团人数："
											+ jsonObject
													.optString("revGroupBuyNum"));

									JSONArray picPathArray = jsonObject
											.optJSONArray("picPath");
									// The grid stays hidden unless at least one picture path
									// arrives.
									if (picPathArray != null
											&& picPathArray.length() > 0) {
										for (int i = 0; i < picPathArray
												.length(); i++) {
											picList.add(picPathArray
													.optString(i));
										}
										imageGridViewAdapter.setList(picList);
										acDetailGv.setVisibility(View.VISIBLE);
									}
									// 状态为3（已关闭）时，关闭按钮变灰，不能点击
									int groupStatus = jsonObject
											.optInt("status");
									if (groupStatus == 3) {
										closeBtn.setText("已关闭");
										closeBtn.setEnabled(false);
										closeBtn.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.common_gray_btn));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						ToastUtil.showShort(MyInversionGroupDetailActivity.this,
								error.getMessage());
					}
				});
	}

	/**
	 * type is the new status posted to editStatus.do: "3" from the close button, "4" from delete.
	 */
	private void sendRequest(String type) {
		RequestParam rp = new RequestParam();
		rp.put("revGroupBuyId", revGroupBuyId);
		// The user id comes from the DATA_MYHOUSE preferences opened in onCreate.
		rp.put("userId", spData.getUserId());
		rp.put("status", type);
		AbHttpUtil ahu = AbHttpUtil.getInstance(this);
		ahu.post(DConfig.getUrl("shop/revGroupBuyController/editStatus.do"), rp,
				new AbStringHttpResponseListener() {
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
								int status = jsonObj.optInt("status");
								String message = jsonObj.optString("message");
								if (status == 0) {
									// 删除成功后把位置返回给列表页
									if ("4".equals(type)) {
										Intent it = new Intent();
										it.putExtra("position", position);
										setResult(RESULT_OK, it);
									}
									finish();
								} else {
									// On a non-zero status the server message is shown and the
									// screen stays open.
									showToast(message);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						ToastUtil.showShort(MyInversionGroupDetailActivity.this,
								error.getMessage());
					}
				});
	}

}
