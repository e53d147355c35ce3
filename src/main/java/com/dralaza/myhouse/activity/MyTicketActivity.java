/*
 * Shows the coupons the signed-in user has claimed. onCreate injects the views, binds
 * YouHuiQuanAdapter to an empty list and then posts the stored user id to the findMyTicket
 * endpoint. The response callback turns each element of "result" into a YouhuiInfoEntity, appends
 * it to that same list and asks the adapter to refresh. A non-zero status shows the server message
 * instead. The loading dialog opens in onStart and closes in onFinish.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.YouhuiInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.YouHuiQuanAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class MyTicketActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.myTicketListView)
	private ListView myTicketListView;

	private YouHuiQuanAdapter adapter;
	/**
	 * The same list object is handed to the adapter and filled by the response. Nothing here
	 * clears it, so parsed entries are appended after whatever it already holds.
	 */
	private List<YouhuiInfoEntity> ticketList;
	private LodingWaitUtil lodingUtil;
	private SharePreferenceUtil spData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myticket_layout);
		ViewUtils.inject(this);
		// Opens the "DATA_MYHOUSE" preference store, the same name the other screens use to read
		// the user id and profile.
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodingUtil = new LodingWaitUtil(this);
		title.setText("我的优惠券");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		ticketList = new ArrayList<YouhuiInfoEntity>();
		// The adapter gets the list that sendRequestMyTicket later fills, so refreshList only has
		// to redraw.
		adapter = new YouHuiQuanAdapter(this, ticketList);
		myTicketListView.setAdapter(adapter);
		// The request is sent after the adapter is attached, so the parsed entries always have a
		// view to land in.
		sendRequestMyTicket();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * @Method (我领取的优惠券)
	 */
	private void sendRequestMyTicket() {
		RequestParam rq = new RequestParam();
		rq.put("userId", spData.getUserId());
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.findMyTicket), rq,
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
							// A null or empty body is skipped silently, leaving the list as it
							// was.
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								String message = jsonObj.optString("message");
								// Status 0 means success. A body with no "status" key also counts
								// as success, because optInt returns 0 for a missing key.
								if (status == 0) {
									JSONArray jsonArr = jsonObj.optJSONArray("result");
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject obj = jsonArr.optJSONObject(i);
										YouhuiInfoEntity entity = new YouhuiInfoEntity();
										// Server keys are mapped onto entity fields: privilegeId
										// to the coupon id, title to the name and shopAddress to
										// the address. Missing keys become empty strings through
										// optString.
										entity.setYouhuiId(obj.optString("privilegeId"));
										entity.setYouhuiName(obj.optString("title"));
										entity.setImgPath(obj.optString("imgPath"));
										entity.setAddress(obj.optString("shopAddress"));
										entity.setEndTime(obj.optString("endTime"));
										entity.setCreateTime(obj.optString("createTime"));
										ticketList.add(entity);
									}
									// Refreshes once after the whole loop instead of once per
									// entry.
									adapter.refreshList(ticketList);
								} else {
									ToastUtil.showShort(MyTicketActivity.this, message);
								}
							}
						} catch (Exception e) {
							// Every exception from parsing or from absent fields ends here with
							// only a stack trace. Entries added before the failure stay in the
							// list.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						// Shows the throwable's message, not the response content.
						ToastUtil.showShort(MyTicketActivity.this, error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the dialog opened in onStart; it runs after both success and
						// failure.
						lodingUtil.cancelAlertDialog();
					}
				});
	}
}
