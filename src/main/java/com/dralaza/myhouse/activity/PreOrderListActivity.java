/*
 * Shows the reservable service types for the current house and returns the one tapped. onCreate
 * binds the views and adapter, then posts houseId to the find endpoint. A status-0 reply stores
 * result.reservTypeLink and adds one PreServiceEntity per entry of result.resultReserv to list.
 * Tapping a row returns that entity and reservTypeLink to the caller with RESULT_OK and closes the
 * screen.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.PreServiceEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.PreOrderAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreOrderListActivity extends AbActivity implements View.OnClickListener {

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.listView)
	private ListView listView;

	private PreOrderAdapter adapter;

	private LodingWaitUtil loadUtil;
	private SharePreferenceUtil spData;
	/**
	 * Shared by the adapter and the click handler, so a row position indexes straight into it.
	 */
	private List<PreServiceEntity> list = new ArrayList<PreServiceEntity>();

	/**
	 * Filled from the response; it is the same for every row and is returned together with the
	 * chosen entity.
	 */
	private String reservTypeLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preorder_layout);
		ViewUtils.inject(this);
		loadUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this,"DATA_MYHOUSE");
		initView();
		// Sent after initView so the adapter already exists when results arrive.
		sendRequestForPreList();
	}

	private void initView() {
		title.setText("服务表");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		adapter = new PreOrderAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				// arg2 is the tapped row's position, used as the index into list.
				bundle.putSerializable("entity", list.get(arg2));
				data.putExtras(bundle);
				data.putExtra("reservTypeLink", reservTypeLink);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	
	
	private void refreshAdapter(final List<PreServiceEntity> items) {
		// The adapter is refreshed on the UI thread, since list views may only be changed from it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.refresh(items);
			}
		});
	}

	private void sendRequestForPreList() {
		RequestParam rp = new RequestParam();
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		AbHttpUtil.getInstance(this).post(
				DConfig.getUrl("code/codeController/find.do"), rp,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						super.onStart();
						loadUtil.showAlertDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadUtil.cancelAlertDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							if (!TextUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								// Only status 0 is used; a null resultReserv leaves the list
								// untouched.
								if (status == 0) {
									JSONObject jsonObject = jsonObj
											.optJSONObject("result");
									reservTypeLink = jsonObject.optString("reservTypeLink");
									JSONArray jsonArr = jsonObject
											.optJSONArray("resultReserv");
									if (jsonArr != null) {
										for (int i = 0; i < jsonArr.length(); i++) {
											JSONObject json = (JSONObject) jsonArr
													.opt(i);
											PreServiceEntity entity = new PreServiceEntity();
											// Each entry maps reservTypeId, reservCost and
											// reservType to id, price and name; optString turns
											// missing keys into empty strings, which the order
											// screen then rejects as empty.
											entity.setServiceId(json.optString("reservTypeId"));
											entity.setServicePrice(json.optString("reservCost"));
											entity.setServiceName(json.optString("reservType"));
											list.add(entity);
										}

										refreshAdapter(list);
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
						// Any failure shows a generic toast and the list stays as it was.
						ToastUtil.showShort(PreOrderListActivity.this, "请求失败");
					}
				});
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
