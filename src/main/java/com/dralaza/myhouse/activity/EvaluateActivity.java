/*
 * Lets the user rate and review a reservation whose id arrives in the reservId extra. Submitting
 * checks the stars first and the text second. It then posts reservId, the stored user id, the text
 * and the rating as a string to the comment endpoint. On status 0 the server's message is shown,
 * RESULT_OK is set for the caller and the screen closes. Any other status shows a fixed failure
 * text.
 */
package com.dralaza.myhouse.activity;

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

/**
 * 功能：评论页
 * Class:            EvaluateActivity.java
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.back_btn)
	LinearLayout back_btn;
	@ViewInject(R.id.ratingBar)
	private RatingBar ratingBar;//评分
	@ViewInject(R.id.evalute)
	private EditText contentTxt;//评论内容
	@ViewInject(R.id.evaluteSubmit)
	private TextView evaluteSubmit;//提交按钮
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	/**
	 * Read once from the launching intent and sent unchanged with the comment.
	 */
	private String reservId;
	
	private LodingWaitUtil lodUtil;
	private SharePreferenceUtil spData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_activity);
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(EvaluateActivity.this, "DATA_MYHOUSE");
		reservId = getIntent().getStringExtra("reservId");
		
		initView();
	}

	private void initView() {
		title.setText("预约评价");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		evaluteSubmit.setOnClickListener(this);
		
	}
	
	/**
	 * 功能:进行评论网络请求
	 * @param content 评论内容
	 * @param level 评论星级
	 */
	private void sendRequestForInsertEvalute(final String content,final String level) {
		RequestParam rp = new RequestParam();
		rp.put("reservId", reservId);
		rp.put("userId", spData.getUserId());
		rp.put("commentContent", content);
		rp.put("starLevel", level);
		AbHttpUtil mAbHttpUtil = AbHttpUtil
				.getInstance(EvaluateActivity.this);
		mAbHttpUtil
				.post(DConfig
						.getUrl("reservationServ/reservationServCommentController/add.do"),
						rp, new AbStringHttpResponseListener() {
							public void onStart() {
								super.onStart();
								lodUtil.showAlertDialog();// 请稍后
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
									if (!TextUtils.isEmpty(content)) {
										JSONObject jsonObject = new JSONObject(
												content);
										int status = jsonObject
												.optInt("status");
										// Only status 0 sets RESULT_OK before finishing, which is
										// how the caller learns the comment was saved. On any
										// other status the screen stays open for another try.
										if (status == 0) {
											String msg = jsonObject
													.optString("message");
											ToastUtil.showShort(EvaluateActivity.this, msg);
											setResult(RESULT_OK);//标记为评论成功
											finish();
										} else {
											ToastUtil.showShort(
													EvaluateActivity.this,
													"评价失败！");
										}
									}
								} catch (JSONException e) {
									// Bad JSON is only logged: no toast appears and the screen
									// stays open.
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, String content,
									Throwable error) {
								super.onFailure(statusCode, content, error);
								// Network failures show the error's message, and the entered text
								// and stars are kept.
								ToastUtil.showShort(EvaluateActivity.this,
										error.getMessage());
							}
						});
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.back_btn: finish(); break;
		case R.id.evaluteSubmit:
			String content = contentTxt.getText().toString();
			// The float rating is turned into text, so 3.5 stars become "3.5" and an untouched bar
			// gives "0.0", which the next line rejects.
			String rating =new Float(ratingBar.getRating())+"";
			// Stars are checked before text, so a form with neither prompts for the rating first.
			if(!StringUtils.isEmpty(rating)&&!"0.0".equals(rating)){
				if(!StringUtils.isEmpty(content)){
					sendRequestForInsertEvalute(content,rating);
				}else{
					showToast("请输入评价内容！");
				}
			}else{
				showToast("请输入评价星级！");
			}
			
			
			break;
		}
		
	}
}
