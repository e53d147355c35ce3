/*
 * First registration step: the user enters a mobile number, asks for an SMS code, then types the
 * code and moves on to RegisterActivity2 with both values. A successful code request starts a
 * 120-second MyCount countdown on getCode and keeps that button unclickable until the countdown
 * finishes. When the next screen returns RESULT_OK for request 1, this activity passes the
 * returned data up to its own caller and closes. A result code of 2 also closes it.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dt.base.frame.DTActivity;
import com.dt.base.widget.ClearableEditText;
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

public class RegisterActivity extends DTActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate, so it points at the most recently created instance of this screen.
     */
    public static RegisterActivity instance = null;

    @ViewInject(R.id.tv_agree)
    private TextView tv_agree;
    @ViewInject(R.id.regMobile)
    private ClearableEditText regMobile;//手机号码
    private String regMobileStr;
    @ViewInject(R.id.code)
    private ClearableEditText code;//验证码
    private String codeStr;
    @ViewInject(R.id.getCode)
    private TextView getCode;//获取验证码
    @ViewInject(R.id.nextBtn)
    private Button nextBtn;//下一步按钮
    private MyCount myCount;
    private LodingWaitUtil loadUtil;

    private SharePreferenceUtil spData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        instance = this;
        ViewUtils.inject(this);
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
        initListener();
        loadUtil = new LodingWaitUtil(this);
        // 120 * 1000 ms in total with 1000 ms ticks gives 120 one-second ticks. One MyCount is
        // created per activity and reused for every successful code request.
        myCount = new MyCount(120 * 1000, 1000, getCode, this, false);
    }

    private void initListener() {
        setTitle("用户注册");
        getCode.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // Underlines the agreement link text.
        tv_agree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_agree.setText("\"青禾家园\"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:    //返回按钮
                finish();
                break;
            case R.id.getCode:    //获取验证码
                sendGetSMSCode();
                break;
            case R.id.nextBtn:    //跳转到下一步
                // Both values are trimmed and stored in fields before validation.
                regMobileStr = regMobile.getEditableText().toString().trim();
                codeStr = code.getEditableText().toString().trim();
                // The checks run in order (empty number, bad format, empty code); the first one
                // that fails shows a toast, and nothing is launched.
                if (StringUtils.isEmpty(regMobileStr)) {
                    ToastUtil.showToastImmediately(getBaseContext(), "手机号为空！");
                }
                else if (!EditCheckUtil.isPhoneNumber(regMobileStr)) {
                    ToastUtil.showToastImmediately(getBaseContext(), "请输入正确的手机号!");
                }
                else if (StringUtils.isEmpty(codeStr)) {
                    ToastUtil.showToastImmediately(getBaseContext(), "验证码为空！");
                }
                else {//验证码由服务器随注册请求校验
                    Intent intent = new Intent(getBaseContext(), RegisterActivity2.class);
                    intent.putExtra("regMobileStr", regMobileStr);
                    intent.putExtra("code", codeStr);
                    // Request code 1 is the one onActivityResult acts on.
                    startActivityForResult(intent, 1);
                    // The code field is cleared after launching, so coming back requires typing
                    // the code again.
                    code.setText("");
                }
                break;
            case R.id.tv_agree:
                Intent intent = new Intent(getBaseContext(), AgreeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /* 
     * Activity 跳转返回是调用，处理数据的更新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode. RESULT_OK acts only for requestCode 1. The value 2 is the
        // code RegisterActivity2 sets when its own next screen was cancelled.
        switch (resultCode) {
            // 如果从输入密码界面返回中吗则处理 如果是2则直接自己返回不用处理
            case RESULT_OK:
                Log.d("tag", "--------");
                if (requestCode == 1) {
                    // data is passed through unchanged. From RegisterActivity2 it is that screen's
                    // launch intent, so it carries regMobileStr and code plus the added regPswStr.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case 2:
                this.finish();
                break;
        }
    }

    /**
     * 发送获取验证码获取
     */
    private void sendGetSMSCode() {
        // Reads the number fresh from the field instead of using the regMobileStr field, which is
        // only filled by nextBtn.
        String regMobileStr = regMobile.getEditableText().toString().trim();//获取手机号
        if (!EditCheckUtil.isPhoneNumber(regMobileStr)) {
            ToastUtil.showToastImmediately(getBaseContext(), "手机号格式不正确，请重新输入！");//如果手机号不正确 提示
        }
        else {
            RequestParam rq = new RequestParam();
            rq.put("mobilePhone", regMobileStr);
            rq.put("status", "1");

            AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
            mAbHttpUtil.post(DConfig.getUrl("user/RegController/getCode.do"), rq, new AbStringHttpResponseListener() {

                @Override
                public void onStart() {
                    // 开始执行前
                    super.onStart();
                    loadUtil.showAlertDialog();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.i("Get 请求返回成功JSON值: ", content);
                    if (!StringUtils.isEmpty(content)) {
                        try {
                            JSONObject jsonObj = new JSONObject(content);
                            int status = jsonObj.optInt("status");
                            String message = jsonObj.optString("message");
                            if (status == 0) {
                                // The countdown starts and the button is disabled only on status
                                // 0. Any other status shows the server message and leaves the
                                // button usable.
                                myCount.start();
                                getCode.setClickable(false);
                                // The finish listener is registered again after every successful
                                // request, on the same MyCount.
                                myCount.setIsFinishListener(new MyCount.IsFinishListener() {

                                    @Override
                                    public void FinishChange() {
                                        getCode.setClickable(true);
                                        getCode.setTextColor(Color.parseColor("#4A4A4A"));//恢复可以点击时候的颜色
                                        getCode.setText("获取验证码");//恢复同样的提示文本
                                        // Also clears the verification code kept in shared
                                        // preferences when the countdown ends.
                                        spData.setVerificationCode("");//清空保存的验证码
                                    }
                                });
                            }
                            else {
                                ToastUtil.showLong(RegisterActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showLong(RegisterActivity.this, e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseBody, Throwable e) {
                    ToastUtil.showLong(RegisterActivity.this, e.getMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    loadUtil.cancelAlertDialog();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown is cancelled only when the activity is really finishing, so it keeps
        // running while the screen is merely paused.
        if (isFinishing()) {
            myCount.cancel();
        }
    }
}
