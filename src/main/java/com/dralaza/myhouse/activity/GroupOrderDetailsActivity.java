/*
 * Shows one group-buy order fetched from the server. onCreate reads the "groupEntity" extra, binds
 * the views and immediately posts the deal's id to find.do. The result object of a status-0 reply
 * fills the text fields, while the remark line shows the deal title from the extra. A loading
 * dialog covers the request from onStart to onFinish, and errors appear as toasts.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import org.json.JSONObject;

public class GroupOrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.orderId)
	private TextView orderIdBtn;
	@ViewInject(R.id.puBtn)
	private TextView puBtn;
	@ViewInject(R.id.orderTime)
	private TextView orderTime;
	@ViewInject(R.id.orderRemark)
	private TextView orderRemark;
	@ViewInject(R.id.orderAddress)
	private TextView orderAddress;
	@ViewInject(R.id.total)
	private TextView total;
	@ViewInject(R.id.orderName)
	private TextView orderName;
	@ViewInject(R.id.orderPhone)
	private TextView orderPhone;
	@ViewInject(R.id.orderNum)
	private TextView orderNum;
	@ViewInject(R.id.orderPeiSNum)
	private TextView orderPeiSNum;
	@ViewInject(R.id.Status)
	private TextView Status;
	private LodingWaitUtil lodingUtil;
	/**
	 * Passed in as the "groupEntity" extra. Its deal id is sent as the order id to look up, and
	 * its title fills the remark line.
	 */
	private TuangouInfoEntity groupEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_order_details_activity);
		// Read before the request starts, since OrderDetailsRequest dereferences it; the extra
		// must be present.
		groupEntity = (TuangouInfoEntity) getIntent().getSerializableExtra(
				"groupEntity");
		ViewUtils.inject(this);
		initlistener();
		// The request starts only after initlistener has created lodingUtil, which onStart uses
		// right away.
		OrderDetailsRequest();
	}

	private void initlistener() {
		title.setText("团购订单详情");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		puBtn.setOnClickListener(this);
		lodingUtil = new LodingWaitUtil(this);
	}

	private void OrderDetailsRequest() {
		RequestParam rp = new RequestParam();
		rp.put("orderId", groupEntity.getTuangouId());
		AbHttpUtil util = AbHttpUtil.getInstance(this);
		util.post(
				DConfig.getUrl("orderItem/orderItemController/find.do"),
				rp, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						lodingUtil.showAlertDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Log.i("Get  请求成功返回JSON值", content);
							// An empty reply leaves the screen blank with no message.
							if (!TextUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								String msg = jsonObj.optString("message");
								if (status == 0) {
									JSONObject json = jsonObj
											.optJSONObject("result");
									// optString returns "null" when the server sends a JSON null
									// price, so that case shows the label with no amount. A price
									// of 25 reads "合计：￥25".
									if (json.optString("totalprice").toString()
											.equals("null")
											|| json.optString("totalprice")
													.toString() == null) {
										total.setText("合计：￥");

									} else {
										total.setText("合计：￥"
												+ json.optString("totalprice")
														.toString());
									}
									// Missing keys display as empty text, because optString
									// defaults to an empty string.
									orderIdBtn.setText(json.optString("orderId"));
									orderTime.setText(json.optString("createTime"));
									orderRemark.setText(groupEntity.getTuangouTitle());
									orderAddress.setText(json.optString("receiveAddress"));
									orderName.setText(json.optString("receiveUserName"));
									orderPhone.setText(json.optString("telephone"));
									Status.setText(json.optString("orderStatus"));
									orderNum.setText(json.optString("productNum"));
									orderPeiSNum.setText(json.optString("distributionSurplusNum"));
								} else {
									showToast(msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						showToast(error.getMessage());
					}

					@Override
					public void onFinish() {
						// Dismisses the dialog after both success and failure.
						lodingUtil.cancelAlertDialog();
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
