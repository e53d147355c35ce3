/*
 * Collects a booking for the shop named by the "shopId" extra and posts it as an order. initView
 * pre-fills contact name, phone and address from the stored profile, blanking the literal text
 * "null". Submit validates the four fields in order and sends them with the user id, order type
 * "2" and the cell code. On status 0 it shows the server message and finishes.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户预订单
 */
public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.Order_details)
	private EditText orderDetails;
	@ViewInject(R.id.Order_name)
	private EditText orderName;
	@ViewInject(R.id.Order_phone)
	private EditText orderPhone;
	@ViewInject(R.id.Order_address)
	private EditText orderAddress;
	@ViewInject(R.id.order_Btn)
	private Button orderBtn;

	private SharePreferenceUtil spData;
	private LodingWaitUtil lodUtil;
	/**
	 * Read once from the intent and sent with the order.
	 */
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_order_activity);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodUtil = new LodingWaitUtil(this);
		shopId = getIntent().getStringExtra("shopId");
		initView();
	}

	private void initView() {
		title.setText("预订单");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		orderBtn.setOnClickListener(this);
		// The stored profile can hold the text "null". It is shown as empty so the validation in
		// sendRequestForAddOrder catches the missing value.
		orderName.setText(spData.getRealName().equals("null") ? "" : spData.getRealName());
		orderPhone.setText(spData.getMobilePhone().equals("null") ? "" : spData.getMobilePhone());
		orderAddress.setText(spData.getAddress().equals("null") ? "" : spData.getAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.order_Btn:
			sendRequestForAddOrder();
			break;
		default:
			break;
		}
	}

	private void sendRequestForAddOrder() {
		String details = orderDetails.getText().toString();
		String name = orderName.getText().toString();
		String phone = orderPhone.getText().toString();
		String address = orderAddress.getText().toString();
		// Checked in order: details, name, phone, address. The first empty field shows its prompt,
		// and nothing is sent.
		if (StringUtils.isEmpty(details)) {
			showToast("请输入预订内容");
		} else if (StringUtils.isEmpty(name)) {
			showToast("请输入联系人");
		} else if (StringUtils.isEmpty(phone)) {
			showToast("请输入联系电话");
		} else if (StringUtils.isEmpty(address)) {
			showToast("请输入送货地址");
		} else {
			RequestParam rp = new RequestParam();
			rp.put("userId", spData.getUserId());
			rp.put("shopId", shopId);
			// The order type is fixed at "2" for every order placed from this screen.
			rp.put("orderType", "2");
			rp.put("receiveUserName", name);
			rp.put("telephone", phone);
			rp.put("receiveAddress", address);
			rp.put("remark", details);
			// houseId is the stored cell code turned into text.
			rp.put("houseId", String.valueOf(spData.getCellCode()));
			AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.addOrder), rp, new AbStringHttpResponseListener() {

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
							String msg = jsonObj.optString("message");
							// On success the screen finishes without setting a result, so the
							// caller gets the default RESULT_CANCELED.
							if (status == 0) {
								ToastUtil.showShort(PlaceOrderActivity.this, msg);
								finish();
							} else {
								// A non-zero status keeps the form filled so the user can correct
								// it and resend.
								showToast(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					super.onFailure(statusCode, content, error);
					// A transport failure only shows the throwable's message.
					showToast(error.getMessage());
				}
			});
		}
	}
}
