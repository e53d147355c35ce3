/*
 * Collects a star rating and a text review for a group-buy order and posts them to the order
 * comment endpoint. The order id and the caller's list position arrive as extras. On a status-0
 * reply the screen returns RESULT_OK with that position and closes, so the caller can update that
 * row. Input checks in onClick gate the request, and the loading dialog spans it.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class GroupOrderEvaluateActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back_btn)
	LinearLayout back_btn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.evaluteSubmit)
	private TextView evaluteSubmit;
	@ViewInject(R.id.ratingBar)
	private RatingBar ratingBar;
	@ViewInject(R.id.evalute)
	private EditText contentTxt;
	private LodingWaitUtil lodUtil;
	private SharePreferenceUtil spData;
	private String orderId;
	/**
	 * Index passed in by the caller, defaulting to 0 when absent; it is only echoed back in the
	 * result intent.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_activity);
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		orderId = getIntent().getStringExtra("orderId");
		position = getIntent().getIntExtra("position", 0);
		initView();
	}

	private void initView() {
		title.setText("订单评价");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		evaluteSubmit.setOnClickListener(this);
	}

	/**
	 * 
	 * <p>
	 * Title: sendRequestForInsertEvalute
	 * </p>
	 * <p>
	 * Description: 发送WEB请求提交评价
	 * </p>
	 * 
	 * @param content
	 * @param level
	 *            星级评分
	 */
	private void sendRequestForInsertEvalute(String content, String level) {
		RequestParam rp = new RequestParam();
		rp.put("orderId", orderId);
		rp.put("commentContent", content);
		rp.put("starLevel", level);
		// The reviewer name and house code come from stored preferences, not from the form.
		rp.put("commentUser", spData.getRealName());
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		AbHttpUtil util = AbHttpUtil.getInstance(this);
		util.post(DConfig
				.getUrl("orderItem/orderItemCommentController/add.do"), rp,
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
							// An empty reply does nothing and leaves the screen open.
							if (!TextUtils.isEmpty(content)) {
								JSONObject jsonObject = new JSONObject(content);
								int status = jsonObject.optInt("status");
								// Only status 0 counts as success, and its server message is shown
								// before closing. Any other status gets a fixed failure toast, and
								// the screen stays open for another attempt.
								if (status == 0) {
									String msg = jsonObject.optString("message");
									ToastUtil.showShort(
											GroupOrderEvaluateActivity.this,
											msg);
									Intent intent = new Intent();
									intent.putExtra("position", position);
									// setResult comes before finish so the caller receives the
									// position along with RESULT_OK.
									setResult(RESULT_OK, intent);
									finish();
								} else {
									ToastUtil.showShort(
											GroupOrderEvaluateActivity.this,
											"评价失败！");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						ToastUtil.showShort(GroupOrderEvaluateActivity.this,
								error.getMessage());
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
		case R.id.evaluteSubmit:
			String content = contentTxt.getText().toString();
			// The float rating becomes text such as "3.0" for three stars or "2.5" for a half
			// step. An unrated bar gives "0.0", which the next check rejects.
			String rating = String.valueOf(new Float(ratingBar.getRating()));
			if (StringUtils.isEmpty(rating) || "0.0".equals(rating)) {
				showToast("请输入评价星级！");
				return;
			}

			// Stars are checked before content, so a form with no rating and no text only reports
			// the missing stars.
			if (StringUtils.isEmpty(content)) {
				showToast("请输入评价内容！");
				return;
			}
			sendRequestForInsertEvalute(content, rating);
			break;
		default:
			break;
		}

	}
}
