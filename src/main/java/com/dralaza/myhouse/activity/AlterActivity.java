/*
 * First step of a password reset. The user enters a phone number and requests an SMS code from the
 * server, then types the code and moves on to AltertwoActivity, which carries both values into the
 * reset request. The static instance lets that later screen finish this one once the reset
 * succeeds. The countdown object is created in onCreate, started only when the server accepts a
 * code request, and cancelled when this activity finishes.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dt.base.widget.ClearableEditText;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.EditCheckUtil;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.MyCount;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Points at the live screen from onCreate until it finishes or is destroyed. AltertwoActivity
	 * reads it to close this screen after a successful reset.
	 */
	public static AlterActivity instance;
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.getCode)
	private TextView getCode;
	@ViewInject(R.id.alterMobile)
	private ClearableEditText alterMobile;
	@ViewInject(R.id.alterBtn)
	private Button alterBtn;
	@ViewInject(R.id.code)
	private ClearableEditText code;
	/**
	 * Set only by sendGetSMSCode, so it holds the number last submitted for a code, or null if
	 * none was requested. This value is forwarded, not the current field text.
	 */
	private String regMobileStr;
	private MyCount myCount;
	private SharePreferenceUtil spData;
	private LodingWaitUtil loadUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_activity);
		instance = this;
		ViewUtils.inject(this);
		initListener();

		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		loadUtil = new LodingWaitUtil(this);
		myCount = new MyCount(120000, 1000, getCode, this, false);
	}

	private void initListener() {
		title.setText("忘记密码");
		alterBtn.setOnClickListener(this);
		getCode.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.getCode:
			sendGetSMSCode();
			break;
		case R.id.alterBtn:
			// Locally, only an empty code is rejected.
			String codeStr = code.getEditableText().toString().trim();
			if (StringUtils.isEmpty(codeStr)) {
				ToastUtil.showToastImmediately(getBaseContext(), "验证码为空！");
				return;
			} else {
				//验证码由服务器随重置密码请求校验
				Intent intent = new Intent(this, AltertwoActivity.class);
				intent.putExtra(DConfig.Field.MOBILEPHONE,
						regMobileStr);
				intent.putExtra(DConfig.Field.CODE, codeStr);
				startActivity(intent);
			}

			break;

		default:
			break;
		}

	}

	private void sendGetSMSCode() {
		regMobileStr = alterMobile.getEditableText().toString().trim();
		// An invalid number stops here before any request, but regMobileStr has already been
		// overwritten with it.
		if (!EditCheckUtil.isPhoneNumber(regMobileStr)) {
			ToastUtil.showToastImmediately(getBaseContext(), "手机号格式不正确，请重新输入！");
			return;
		}
		RequestParam rq = new RequestParam();
		rq.put("mobilePhone", regMobileStr);
		rq.put("status", "2");
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 下面是监听
		mAbHttpUtil.post(DConfig.getUrl("user/RegController/getCode.do"), rq,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						super.onStart();
						loadUtil.showAlertDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i("Get 请求返回成功JSON值: ", content);
						// An empty body does nothing beyond the log line.
						if (!StringUtils.isEmpty(content)) {
							try {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								String message = jsonObj.optString("message");
								// Status 0 means the server accepted the request. The countdown
								// starts and the button stays unclickable until the finish
								// callback restores the button and clears the stored verification
								// code. Any other status shows the server's message.
								if (status == 0) {
									myCount.start();
									getCode.setClickable(false);
									myCount.setIsFinishListener(new MyCount.IsFinishListener() {
										@Override
										public void FinishChange() {
											getCode.setClickable(true);
											getCode.setBackgroundColor(getResources()
													.getColor(R.color.gray));
											getCode.setText("获取验证码");
											spData.setVerificationCode("");
										}
									});
								} else {
									ToastUtil.showLong(AlterActivity.this,
											message);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showLong(AlterActivity.this,
										e.getMessage());
							}
						}

					}

					@Override
					public void onFailure(int statusCode, String responseBody,
							Throwable error) {
						// Network or HTTP failures surface only as the throwable's message.
						showToast(error.getMessage());

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Hides the dialog opened in onStart, whichever result came back.
						loadUtil.cancelAlertDialog();
					}

				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing separates a real exit from a pause, so the countdown keeps running while the
		// screen is only covered, for example by AltertwoActivity.
		if (isFinishing()) {
			myCount.cancel();
			instance = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older instance's destruction from clearing a newer instance
		// created in the meantime.
		if (instance == this) {
			instance = null;
		}
	}

}
