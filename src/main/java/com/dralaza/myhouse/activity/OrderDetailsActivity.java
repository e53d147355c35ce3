/*
 * Shows one shop order and reuses OrderEvaluateActivity's rating form. The constructor swaps in
 * this screen's layout, title and the "myOrderId" extra name before the parent's onCreate reads
 * them. After the parent has injected the views and read orderId, the detail request fills the
 * text views. It shows the rating widgets only for a completed order.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.StringUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户订单详情，已完成的订单可在此评价 (the rating form and its request are OrderEvaluateActivity's)
 */
public class OrderDetailsActivity extends OrderEvaluateActivity {
	@ViewInject(R.id.orderId)
	private TextView orderIdTxt;
	@ViewInject(R.id.orderTime)
	private TextView orderTime;
	@ViewInject(R.id.Status)
	private TextView statusTxt;
	@ViewInject(R.id.Oname)
	private TextView shopName;
	@ViewInject(R.id.total)
	private TextView total;
	@ViewInject(R.id.orderName)
	private TextView orderName;
	@ViewInject(R.id.orderPhone)
	private TextView orderPhone;
	@ViewInject(R.id.orderAddress)
	private TextView orderAddress;
	@ViewInject(R.id.orderRemark)
	private TextView orderRemark;

	/**
	 * These fields are assigned in the constructor because the parent's onCreate reads them to
	 * inflate the layout and fetch the id. Setting them after super.onCreate would be too late.
	 */
	public OrderDetailsActivity() {
		layoutId = R.layout.order_details_activity;
		titleText = "订单详情";
		orderIdExtra = "myOrderId";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which sets orderId and lodUtil.
		sendRequestForDetail();
	}

	private void sendRequestForDetail() {
		RequestParam rp = new RequestParam();
		rp.put("orderId", orderId);
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.findOrderDetail), rp, new AbStringHttpResponseListener() {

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
							// Every field below is read from the "result" object and shown with a
							// Chinese label prefix; missing keys show as empty text.
							JSONObject json = jsonObj.optJSONObject("result");
							orderIdTxt.setText("订单号：" + json.optString("orderId"));
							orderTime.setText("下单时间：" + json.optString("createTime"));
							String status = json.optString("orderStatus");
							statusTxt.setText("订单状态：" + status);
							shopName.setText("商户：" + json.optString("shopName"));
							// totalprice is shown exactly as the server sends it, after the ￥
							// sign, with no number formatting.
							total.setText("合计：￥" + json.optString("totalprice"));
							orderName.setText("联系人：" + json.optString("receiveUserName"));
							orderPhone.setText("联系电话：" + json.optString("telephone"));
							orderAddress.setText("送货地址：" + json.optString("receiveAddress"));
							orderRemark.setText("预订内容：" + json.optString("remark"));
							// 只有已完成的订单可以评价
							int evaluate = "已完成".equals(status) ? View.VISIBLE : View.GONE;
							// Any status other than that exact string, including an empty one,
							// hides all three rating controls.
							ratingBar.setVisibility(evaluate);
							contentTxt.setVisibility(evaluate);
							evaluteSubmit.setVisibility(evaluate);
						} else {
							// A non-zero status shows the server message, and the views keep their
							// layout texts.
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
				// A transport failure only shows the throwable's message.
				showToast(error.getMessage());
			}
		});
	}
}
