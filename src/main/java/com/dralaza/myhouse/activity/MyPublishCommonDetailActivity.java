/*
 * Loads one of the user's own posts by id and shows its theme, details, poster, phone number and
 * pictures. From here the owner can dial the poster, share the post, close it or delete it. The
 * list screen supplies the id, creation time, type and row position as intent extras, and
 * initListener reads them before onCreate starts the detail request that needs operationId. Close
 * and delete both post a status change through sendRequest. A successful delete returns the row
 * position with RESULT_OK so the list can drop it, while a close only finishes the screen.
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
import com.dralaza.myhouse.app.Macro;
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

public class MyPublishCommonDetailActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.back_btn) private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title) private TextView title;
	@ViewInject(R.id.oprateDetail) private TextView detail;
	@ViewInject(R.id.fqr) private TextView fqr;
	@ViewInject(R.id.phone) private TextView phoneTxt;
	@ViewInject(R.id.theme) private TextView theme;
	@ViewInject(R.id.fqtime) private TextView time;
	@ViewInject(R.id.wy_call) private ImageButton callBtn;
	@ViewInject(R.id.acDetailGv) private GridView acDetailGv;
	@ViewInject(R.id.right_btn) private ImageButton shareBtn;
	private String operationId;
	private String createTime;
	private String phone;
	/**
	 * Filled from the detail response; its first entry also serves as the share image.
	 */
	private List<String> picList = new ArrayList<String>();
	private ImageGridViewAdapter imageGridViewAdapter;
	private  LodingWaitUtil lodUtil;
	private int houseType; 
	@ViewInject(R.id.closeComBtn) private Button closeComBtn;
	@ViewInject(R.id.deleteComBtn) private Button deleteComBtn;
//   缓存的userId
	private SharePreferenceUtil spData;
	/**
	 * Row index in the list screen, sent back unchanged after a delete.
	 */
	private int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypublic_com_detail);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodUtil = new LodingWaitUtil(this);
		initListener();
		sendRequestforNearDetail();
	}
	@SuppressWarnings("deprecation")
	private void initListener() {
		operationId = getIntent().getStringExtra("id");
		createTime = getIntent().getStringExtra("time");
		// Integer.parseInt throws NumberFormatException if the HOUSETYPE extra is missing or is
		// not numeric.
		houseType = Integer.parseInt(getIntent().getStringExtra("HOUSETYPE"));
		position = getIntent().getIntExtra("position", 0);
		// Types 2 to 8 set the title to the Macro.houseType entry plus "详情"; any other value
		// leaves the title from the layout.
		switch (houseType) {
		case 2:
			title.setText(Macro.houseType.get(houseType)+"详情");
			break;
		case 3:
			title.setText(Macro.houseType.get(houseType)+"详情");
			break;
		case 4:
			title.setText(Macro.houseType.get(houseType)+"详情");
			break;
		case 5:
			title.setText(Macro.houseType.get(houseType)+"详情");
			break;
		case 6:
			title.setText(Macro.houseType.get(houseType)+"详情");
			break;
		case 7:
			title.setText(Macro.houseType.get(houseType)+"详情");
			break;
		case 8:
			title.setText(Macro.houseType.get(houseType)+"详情");
			break;

		default:
			break;
		}
		
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		closeComBtn.setOnClickListener(this);
		deleteComBtn.setOnClickListener(this);
		// The adapter wraps picList, which the detail response fills later.
		imageGridViewAdapter = new ImageGridViewAdapter(this, picList);
        acDetailGv.setAdapter(imageGridViewAdapter);
	}
	

	
	
	/**
	 * 发布详情
	 */
	private void sendRequestforNearDetail() {
		// Only operationId is sent; the creation time shown comes from the intent, not from this
		// response.
		RequestParam rp = new RequestParam();
		rp.put("operationId", operationId);
		AbHttpUtil.getInstance(MyPublishCommonDetailActivity.this).post(
				DConfig.getUrl("operation/operationController/details.do"), rp, new AbStringHttpResponseListener() {
					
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
							if(!StringUtils.isEmpty(content)){
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								if (status == 0) {
									JSONObject jsonObject = jsonObj.optJSONObject("result");
									theme.setText(StringUtils.replaceHtmlTag(jsonObject.optString("theme")));
									time.setText("发布时间："+createTime);
									detail.setText("详情："+ "\n" + 
									StringUtils.replaceHtmlTag(jsonObject.optString("oprateDetail")));
									phone = jsonObject.optString("telephone");
									phoneTxt.setText(phone);
									String petname = jsonObject.optString("petname");
									// optString returns the text "null" for a JSON null. An empty
									// or "null" nickname therefore falls back to realName, which
									// is blanked when it is also "null". For example, a null
									// petname with realName "Li" shows "发起人：Li".
									if(StringUtils.isEmpty(petname) || "null".equals(petname)) {
										String s = jsonObject.optString("realName").equals("null") ? "" : jsonObject.optString("realName");
										fqr.setText("发起人："+s);
									}else {
										fqr.setText("发起人："+petname);
									}
									JSONArray picPathArray = jsonObject.optJSONArray("picPath");
									// The grid is made visible only when at least one picture path
									// arrives; the paths are appended to picList.
									if(null != picPathArray && picPathArray.length() > 0) {
										for (int i = 0; i < picPathArray.length(); i++) {
											picList.add(picPathArray.optString(i));
										}
										imageGridViewAdapter.setList(picList);
										acDetailGv.setVisibility(View.VISIBLE);
									}

									//       当状态为3时表示已经关闭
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
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						ToastUtil.showShort(MyPublishCommonDetailActivity.this, error.getMessage());
					}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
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
			// Silent sharing with no fixed platform, so the share UI lets the user pick the
			// target.
			showShare(true, null, false);
			break;
		case R.id.closeComBtn:
			// The confirm listener sends the status change only after the user accepts; delete
			// below does the same with "4".
			showDialog("提示", "确定关闭？", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					sendRequest("3");
				}
			});
			
			break;
		case R.id.deleteComBtn:
			showDialog("提示", "确定删除？", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					sendRequest("4");
				}
			});
			
			break;
		default:
			break;
		}
	}
	/**
	 * 启动分享SDK
	 * 
	 * @param silent
	 */
	private void showShare(boolean silent, String platform,
			boolean captureView) {
		// Title and text are read from the TextViews, so sharing before the detail loads uses
		// whatever they show at that moment.
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.icon,
				getString(com.ab.R.string.app_name));
//		 title标题
		oks.setTitle(theme.getText().toString());
		oks.setText(detail.getText().toString());
		// The first picture is shared as a URL built from DConfig.F_PHOTO_URL. Without pictures,
		// initSharePicPath runs first and TEST_IMAGE is used as a local image path.
		if(null != picList && picList.size() > 0) {
			oks.setImageUrl(DConfig.F_PHOTO_URL + picList.get(0));
		}else {
			initSharePicPath();
			oks.setImagePath(TEST_IMAGE);
		}
		// 分享链接
		oks.setUrl(getString(R.string.app_downurl));
		oks.setSilent(silent);
		// A null platform leaves the platform unset.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.show(this);
	}
	
	
	/**
	 * 发送请求
	 */
	private void sendRequest(final String type) {
		// type is "3" to close or "4" to delete, matching the two confirm dialogs; it is posted as
		// temp1 with the post id and the cached userId.
		RequestParam rp = new RequestParam();
		rp.put("operationId", operationId);
		rp.put("userId", spData.getUserId());
		rp.put("temp1", type);
		AbHttpUtil.getInstance(MyPublishCommonDetailActivity.this).post(
				DConfig.getUrl("operation/operationController/editStatus.do"), rp, new AbStringHttpResponseListener() {
					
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
							if(!StringUtils.isEmpty(content)){
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								String message = jsonObj.optString("message");
								if (status == 0) {
									// Only a delete returns RESULT_OK with the position. A close
									// finishes without setting a result, so the list keeps that
									// row.
									if ("4".equals(type)) {
										Intent it = new Intent();
										it.putExtra("position", position);
										setResult(RESULT_OK, it);
									}
									finish();
								}else {
									// On a non-zero status the server's message is shown and the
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
						ToastUtil.showShort(MyPublishCommonDetailActivity.this, error.getMessage());
					}

					
		});
	}
}
