package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
 * 商户订单详情，已完成的订单可在此评价
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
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
	@ViewInject(R.id.ratingBar)
	private RatingBar ratingBar;
	@ViewInject(R.id.evalute)
	private EditText contentTxt;
	@ViewInject(R.id.evaluteSubmit)
	private TextView evaluteSubmit;

	private LodingWaitUtil lodUtil;
	private SharePreferenceUtil spData;
	private String orderId;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_activity);
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		orderId = getIntent().getStringExtra("myOrderId");
		position = getIntent().getIntExtra("position", 0);
		title.setText("订单详情");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		evaluteSubmit.setOnClickListener(this);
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
							JSONObject json = jsonObj.optJSONObject("result");
							orderIdTxt.setText("订单号：" + json.optString("orderId"));
							orderTime.setText("下单时间：" + json.optString("createTime"));
							String status = json.optString("orderStatus");
							statusTxt.setText("订单状态：" + status);
							shopName.setText("商户：" + json.optString("shopName"));
							total.setText("合计：￥" + json.optString("totalprice"));
							orderName.setText("联系人：" + json.optString("receiveUserName"));
							orderPhone.setText("联系电话：" + json.optString("telephone"));
							orderAddress.setText("送货地址：" + json.optString("receiveAddress"));
							orderRemark.setText("预订内容：" + json.optString("remark"));
							// 只有已完成的订单可以评价
							int evaluate = "已完成".equals(status) ? View.VISIBLE : View.GONE;
							ratingBar.setVisibility(evaluate);
							contentTxt.setVisibility(evaluate);
							evaluteSubmit.setVisibility(evaluate);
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
				showToast(error.getMessage());
			}
		});
	}

	private void sendRequestForInsertEvalute(String content, final float level) {
		RequestParam rp = new RequestParam();
		rp.put("orderId", orderId);
		rp.put("commentContent", content);
		rp.put("starLevel", String.valueOf(level));
		rp.put("commentUser", spData.getRealName());
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.orderEvaluate), rp, new AbStringHttpResponseListener() {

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
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.optInt("status") == 0) {
							ToastUtil.showShort(OrderDetailsActivity.this, jsonObject.optString("message"));
							Intent intent = new Intent();
							intent.putExtra("position", position);
							intent.putExtra("level", level);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							ToastUtil.showShort(OrderDetailsActivity.this, "评价失败！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
				ToastUtil.showShort(OrderDetailsActivity.this, error.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.evaluteSubmit:
			String content = contentTxt.getText().toString();
			float level = ratingBar.getRating();
			if (level == 0) {
				showToast("请输入评价星级！");
				return;
			}
			if (StringUtils.isEmpty(content)) {
				showToast("请输入评价内容！");
				return;
			}
			sendRequestForInsertEvalute(content, level);
			break;
		default:
			break;
		}
	}
}
