/*
 * Collects a star rating and a text review for a delivery and posts them to the distribution
 * comment endpoint. The delivery id and the caller's list position arrive as extras, and onClick
 * validates the stars and the text before sending. A status-0 reply returns RESULT_OK with the
 * position and closes the screen. The request carries only the delivery id, text, stars and
 * reviewer name, with no house code.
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

public class GroupPSEvaluateActivity extends BaseActivity implements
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
	/**
	 * Delivery id from the "distributionId" extra, sent unchanged as the key of the review.
	 */
	private String distributionId;
	/**
	 * Index passed in by the caller, defaulting to 0 when absent; it is only returned in the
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
		distributionId = getIntent().getStringExtra("distributionId");
		position = getIntent().getIntExtra("position", 0);
		initView();
	}

	private void initView() {
		title.setText("配送评价");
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
		rp.put("distributionId", distributionId);
		rp.put("distributionContent", content);
		rp.put("starLevel", level);
		// The reviewer name comes from stored preferences rather than from the form.
		rp.put("distributionUserName", spData.getRealName());
		AbHttpUtil util = AbHttpUtil.getInstance(this);
		util.post(DConfig
				.getUrl("distribution/distributionCommentController/add.do"), rp,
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
								// Status 0 shows the server message, sets the result and closes.
								// Any other status shows a fixed failure toast and keeps the form
								// for a retry.
								if (status == 0) {
									String msg = jsonObject.optString("message");
									ToastUtil.showShort(
											GroupPSEvaluateActivity.this,
											msg);
									Intent intent = new Intent();
									intent.putExtra("position", position);
									// setResult must run before finish for the caller to receive
									// the position.
									setResult(RESULT_OK, intent);
									finish();
								} else {
									ToastUtil.showShort(
											GroupPSEvaluateActivity.this,
											"评价失败！");
								}
							}
						} catch (JSONException e) {
							// A malformed reply is only logged: the dialog still closes through
							// onFinish, but the user sees no message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						ToastUtil.showShort(GroupPSEvaluateActivity.this,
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
			// The rating is turned into text like "4.0" or "3.5"; an untouched bar yields "0.0",
			// which counts as no rating.
			String rating = String.valueOf(new Float(ratingBar.getRating()));
			if (StringUtils.isEmpty(rating) || "0.0".equals(rating)) {
				showToast("请输入评价星级！");
				return;
			}

			// Content is checked only after the stars, so at most one toast appears per tap.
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
