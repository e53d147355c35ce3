/*
 * Second step of a password reset. It receives the phone number and SMS code from AlterActivity
 * through intent extras, checks the new password and its confirmation locally, and posts all of
 * them to the server. On a zero status it opens AlterThreeActivity and finishes both itself and
 * the first step, so back navigation skips the whole flow. Validation failures and server errors
 * are reported by toast and leave the user on this screen.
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
import com.dralaza.myhouse.utils.DialogUtil;
import com.dralaza.myhouse.utils.EditCheckUtil;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.MyTextWatcher;
import com.dralaza.myhouse.utils.NetCheck;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AltertwoActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.alterBt)
	private Button alterBt;
	@ViewInject(R.id.alterPsw)
	private ClearableEditText alterPsw;
	@ViewInject(R.id.alterSurePsw)
	private ClearableEditText alterSurePsw;
	private LodingWaitUtil loadUtil;
	private String mobilePhone;
	/**
	 * Not checked here; the server validates it together with the new password.
	 */
	private String code;
	private String regPswStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.altertwo_activity);
		loadUtil = new LodingWaitUtil(this);
		mobilePhone = getIntent().getStringExtra(DConfig.Field.MOBILEPHONE);
		code = getIntent().getStringExtra(DConfig.Field.CODE);
		ViewUtils.inject(this);
		initListener();
	}

	private void initListener() {
		title.setText("重置密码");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		alterBt.setOnClickListener(this);
		// The watcher gets a pattern matching any character other than an ASCII letter or digit.
		// Only the first password field has it, not the confirmation field.
		alterPsw.addTextChangedListener(new MyTextWatcher(alterPsw,
				"[^a-zA-Z0-9]"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.alterBt:
			regPswStr = alterPsw.getEditableText().toString();
			String regSurePswStr = alterSurePsw.getEditableText().toString();
			// Checks run in order and the first failure returns: empty password, failed
			// passwordCheck, empty confirmation, then mismatch. A mismatch also clears the
			// confirmation field so it must be retyped; for example, "abcd" and "abce" reach the
			// mismatch branch.
			if (StringUtils.isEmpty(regPswStr)) {
				ToastUtil.showToastImmediately(getBaseContext(), "密码为空！");
				return;
			} else if (!EditCheckUtil.passwordCheck(regPswStr)) {
				ToastUtil.showToastImmediately(getBaseContext(),
						"密码请设置为4到16位!");
				return;
			} else if (StringUtils.isEmpty(regSurePswStr)) {
				ToastUtil.showToastImmediately(getBaseContext(), "确认密码为空！");
				return;
			} else if (!StringUtils.isEmpty(regPswStr)
					&& !StringUtils.isEmpty(regSurePswStr)
					&& !regSurePswStr.equals(regPswStr)) {
				alterSurePsw.setText("");
				ToastUtil.showToastImmediately(getBaseContext(),
						"密码与确认密码不相同，请重新输入！");
				return;
			} else {
				// With no network the request is skipped and DialogUtil shows its dialog instead.
				if (NetCheck.isNetworkAvailable(this)) {
					sendAlterPswRequest();
				} else {
					DialogUtil.ShowDialog(this);
				}
			}

			break;

		default:
			break;
		}
	}

	private void sendAlterPswRequest() {
		RequestParam rq = new RequestParam();
		rq.put("mobilePhone", mobilePhone);
		rq.put("password", regPswStr);
		rq.put("code", code);
		// The request goes to the registration endpoint, with type sent as a fixed value alongside
		// the phone, new password and code.
		rq.put("type", "2");
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.post(DConfig.getUrl("user/RegController/register.do"), rq,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						super.onStart();
						loadUtil.showAlertDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Log.i("Get 请求返回成功JSON值: ", content);
							// An empty response does nothing besides logging.
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								String message = jsonObj.optString("message");
								// Order matters here: the next screen starts before the two reset
								// screens finish, and AlterActivity is finished only if its static
								// instance is still set.
								if (status == 0) {
									Intent intent = new Intent(
											getBaseContext(),
											AlterThreeActivity.class);
									startActivity(intent);
									if (AlterActivity.instance != null) {
										AlterActivity.instance.finish();
									}
									finish();
								} else {
									ToastUtil.showShort(AltertwoActivity.this, message);
								}
							}
						} catch (JSONException e) {
							// A body that is not valid JSON shows the parse error's message.
							e.printStackTrace();
							ToastUtil.showShort(AltertwoActivity.this, e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, String responseBody,
							Throwable error) {
						ToastUtil
								.showShort(AltertwoActivity.this,
										error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Hides the wait dialog opened in onStart after either outcome.
						loadUtil.cancelAlertDialog();
					}

				});
	}
}
