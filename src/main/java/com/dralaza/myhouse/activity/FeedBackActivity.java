/*
 * Collects a feedback text and a contact way, checks that both are non-empty, and posts them to
 * the advice endpoint. onCreate inflates the layout and injects the annotated views. It then opens
 * the "DATA_MYHOUSE" preferences before calling initListener, because initListener reads the saved
 * mobile number into the contact field. A click on the right button runs the checks and calls
 * sendRequestForFeedBack. Its listener shows a loading dialog for as long as the request runs and
 * closes the screen once the server reports status 0.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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

import org.json.JSONObject;

/**
 * 功能:意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_btn)
	LinearLayout back_btn;
	@ViewInject(R.id.right_btn)
	ImageButton next_btn;
	@ViewInject(R.id.adviceBtn)
	ImageButton adviceBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.edit_feedback)
	private EditText edit_feedback;// 反馈内容
	@ViewInject(R.id.feedback_tel)
	private EditText feedback_tel;// 联系方式
	private SharePreferenceUtil spData;
	/**
	 * Created in initListener and used only by the request listener, which shows it in onStart and
	 * cancels it in onFinish.
	 */
	private LodingWaitUtil lodingUtil;
	
	/**
	 * 填充数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		// Must follow ViewUtils.inject and the spData assignment, since initListener uses both the
		// injected views and the preferences.
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initListener() {
		title.setText("意见反馈");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		lodingUtil = new LodingWaitUtil(this);
		
		// A saved value equal to the text "null" is shown as an empty field; any other saved
		// number is prefilled so the user need not type it.
		feedback_tel.setText(spData.getMobilePhone().equals("null")?"":spData.getMobilePhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_btn:
			finish();
			break;
		// 下一步
		case R.id.right_btn:
			String content = edit_feedback.getEditableText().toString();
			String tel = feedback_tel.getEditableText().toString();
			// Content is checked before the contact, so with both fields empty only the content
			// message shows and nothing is sent.
			if (StringUtils.isEmpty(content)) {
				ToastUtil.showShort(this, "反馈内容不能为空!");
				return;
			}
			if (StringUtils.isEmpty(tel)) {
				ToastUtil.showShort(this, "联系方式不能为空!");
				return;
			}
			sendRequestForFeedBack(content, tel);
			break;
		// Runs the same checks and the same request as the right button.
		case R.id.adviceBtn:
			String content1 = edit_feedback.getEditableText().toString();
			String tel1 = feedback_tel.getEditableText().toString();
			if (StringUtils.isEmpty(content1)) {
				ToastUtil.showShort(this, "反馈内容不能为空!");
				return;
			}
			if (StringUtils.isEmpty(tel1)) {
				ToastUtil.showShort(this, "联系方式不能为空!");
				return;
			}
			sendRequestForFeedBack(content1, tel1);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the text as advice and the contact as contactWay in one POST; the listener's callbacks
	 * drive the dialog and the result.
	 */
	private void sendRequestForFeedBack(String advice, String contactType) {
		RequestParam rq = new RequestParam();
		rq.put("advice", advice);
		rq.put("contactWay", contactType);
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		String url =DConfig.getUrl("appSet/adviceController/add.do");
		mAbHttpUtil.post(url, rq, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				super.onStart();
				lodingUtil.showAlertDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Log.i("Get 请求返回成功JSON值: ", content);
					if (!TextUtils.isEmpty(content)) {
						JSONObject jsonObj = new JSONObject(content);
						int status = jsonObj.optInt("status");
						String msg = jsonObj.optString("message");
						// Only status 0 closes the screen, but the server's message is shown for
						// every status, so a rejected submission keeps the typed input on screen
						// with the reason.
						if(status == 0){
							finish();
						}
						
						ToastUtil.showShort(FeedBackActivity.this, msg);
					}
				}catch(Exception e){
					// A body that is not valid JSON is only logged; the user sees no message.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, String responseBody, Throwable e) {
				// On a network failure the screen stays open with its input, so the user can press
				// send again.
				ToastUtil.showShort(FeedBackActivity.this, e.getMessage());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the dialog opened in onStart is always
				// closed.
				lodingUtil.cancelAlertDialog();
			}
		});
	}
}
