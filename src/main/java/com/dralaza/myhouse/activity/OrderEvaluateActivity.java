/*
 * Lets the user rate an order with stars and text, then posts the rating. Subclasses may change
 * layoutId, titleText and orderIdExtra before onCreate, which inflates the layout, injects the
 * views and reads the order id and list position from the intent. Submit checks the rating, then
 * the text, and posts both with the stored real name and cell code. On status 0 it returns the
 * position and level to the caller and finishes.
 */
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
 * 商户订单评价; OrderDetailsActivity shows an order with this same rating form.
 */
public class OrderEvaluateActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	/**
	 * The three form controls are protected so a subclass can show or hide them.
	 */
	@ViewInject(R.id.evaluteSubmit)
	protected TextView evaluteSubmit;
	@ViewInject(R.id.ratingBar)
	protected RatingBar ratingBar;
	@ViewInject(R.id.evalute)
	protected EditText contentTxt;
	/**
	 * Protected so a subclass's own requests use the same loading dialog.
	 */
	protected LodingWaitUtil lodUtil;
	private SharePreferenceUtil spData;
	/**
	 * Read in onCreate from the extra named by orderIdExtra; subclasses send it in their own
	 * requests.
	 */
	protected String orderId;
	/**
	 * Row index passed in by the caller, 0 when absent. It is returned unchanged so the caller can
	 * update that row.
	 */
	private int position;
	/** The screen's layout, title and the extra that holds the order id. */
	protected int layoutId = R.layout.evaluate_activity;
	protected String titleText = "订单评价";
	protected String orderIdExtra = "orderId";

	/**
	 * layoutId, titleText and orderIdExtra are read only here, so a subclass must set them in its
	 * constructor or field initializers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		// The key is "orderId" by default; OrderDetailsActivity changes it to "myOrderId".
		orderId = getIntent().getStringExtra(orderIdExtra);
		position = getIntent().getIntExtra("position", 0);
		title.setText(titleText);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		evaluteSubmit.setOnClickListener(this);
	}

	/**
	 * level is final so the callback can put it in the result intent.
	 */
	private void sendRequestForInsertEvalute(String content, final float level) {
		RequestParam rp = new RequestParam();
		rp.put("orderId", orderId);
		rp.put("commentContent", content);
		// The rating is sent as text, e.g. 3.5 stars becomes "3.5".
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
						// On status 0 the server message is shown, and the caller receives
						// position and level with RESULT_OK.
						if (jsonObject.optInt("status") == 0) {
							ToastUtil.showShort(OrderEvaluateActivity.this, jsonObject.optString("message"));
							Intent intent = new Intent();
							intent.putExtra("position", position);
							intent.putExtra("level", level);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							// Any other status shows a fixed failure text, not the server's
							// message.
							ToastUtil.showShort(OrderEvaluateActivity.this, "评价失败！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
				// A transport failure shows the throwable's message and keeps the form open.
				ToastUtil.showShort(OrderEvaluateActivity.this, error.getMessage());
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
			// A rating of 0 means no star was chosen. It is checked before the text, so an empty
			// form first prompts for stars.
			if (level == 0) {
				showToast("请输入评价星级！");
				return;
			}
			if (StringUtils.isEmpty(content)) {
				showToast("请输入评价内容！");
				return;
			}
			// Runs only when both checks pass; nothing is sent otherwise.
			sendRequestForInsertEvalute(content, level);
			break;
		default:
			break;
		}
	}
}
