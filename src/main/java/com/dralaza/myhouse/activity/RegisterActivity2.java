/*
 * Second registration step: collects a nickname, an optional email, a password and its
 * confirmation, checks them locally, then posts them with the mobile number and SMS code passed in
 * from RegisterActivity. On server status 0 it opens RegisterActivity3 with the number and
 * password. Results from that screen are translated for RegisterActivity. RESULT_OK for request 1
 * returns this activity's launch intent with regPswStr added. RESULT_CANCELED becomes result code
 * 2, which makes RegisterActivity close as well.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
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
import com.dralaza.myhouse.utils.CommonEditCheckUtil;
import com.dralaza.myhouse.utils.DialogUtil;
import com.dralaza.myhouse.utils.EditCheckUtil;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.MyTextWatcher;
import com.dralaza.myhouse.utils.NetCheck;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends DTActivity implements View.OnClickListener {
    @ViewInject(R.id.regBtn)
    private Button regBtn;//注册下一步按钮
    @ViewInject(R.id.phone_number)
    private TextView phone_number;//手机号提示
    @ViewInject(R.id.nickname)
    private ClearableEditText nickname;//用户昵称
    private String regNickname;

    @ViewInject(R.id.email)
    private ClearableEditText email;//用户邮箱
    private String regEmail;
    @ViewInject(R.id.regPsw)
    private ClearableEditText regPsw;//用户密码
    private String regPswStr;

    @ViewInject(R.id.regSurePsw)
    private ClearableEditText regSurePsw;//确认密码
    private String regSurePswStr;

    // 请求注册界面所需参数
    private String regMobileStr;
    /**
     * The SMS code typed on the previous screen, sent unchanged as the code parameter.
     */
    private String code;
    private SharePreferenceUtil spData;
    private LodingWaitUtil loadUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_activity2);
        ViewUtils.inject(this);
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");//sharepre数据类的使用

        initListener();
        loadUtil = new LodingWaitUtil(this);
    }
//初始化界面

    private void initListener() {
        setTitle("填写注册信息");
        regBtn.setOnClickListener(this);
        // The extras are read once, during onCreate through initListener.
        this.regMobileStr = getIntent().getStringExtra("regMobileStr");
        this.code = getIntent().getStringExtra("code");
        phone_number.setText("您已验证的手机号码:" + regMobileStr);//获取注册号码的界面传过来的手机号码

        // MyTextWatcher receives a pattern for unwanted characters. For the nickname that is
        // anything other than ASCII letters, digits and the CJK range; for the password it is
        // anything other than ASCII letters and digits.
        nickname.addTextChangedListener(new MyTextWatcher(nickname, "[^a-zA-Z0-9\u4E00-\u9FA5]"));//不允许输入符号
        regPsw.addTextChangedListener(new MyTextWatcher(regPsw, "[^a-zA-Z0-9]"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:  //返回按钮
                finish();
                break;
            case R.id.regBtn:    //进入下一步
                regNickname = nickname.getEditableText().toString().trim();//获取昵称
                regEmail = email.getEditableText().toString().trim();//获取邮箱
                // Passwords are not trimmed, unlike the nickname and email, so leading or trailing
                // spaces count.
                regPswStr = regPsw.getEditableText().toString();
                regSurePswStr = regSurePsw.getEditableText().toString();
                if (StringUtils.isEmpty(regNickname)) {//检测为空，为格式
                    ToastUtil.showToastImmediately(getBaseContext(), "昵称为空！");
                }
                else {
                    // Each character outside 0x00 to 0xff is replaced by two characters, so a CJK
                    // character counts twice toward the length rule. For example, two CJK
                    // characters followed by "ab" become "****ab", which has length 6.
                    String temp = regNickname.replaceAll("[^\\x00-\\xff]", "**");
                    if (!EditCheckUtil.passwordCheck(temp)) {
                        ToastUtil.showToastImmediately(getBaseContext(), "昵称请设置为4到16位!");
                    }
                    else if (StringUtils.isEmpty(regPswStr)) {
                        ToastUtil.showToastImmediately(getBaseContext(), "密码为空！");
                    }
                    else if (!EditCheckUtil.passwordCheck(regPswStr)) {
                        ToastUtil.showToastImmediately(getBaseContext(), "密码请设置为4到16位!");
                    }
                    else if (StringUtils.isEmpty(regSurePswStr)) {
                        ToastUtil.showToastImmediately(getBaseContext(), "确认密码为空！");
                    }
                    else if (!StringUtils.isEmpty(regPswStr) && !StringUtils.isEmpty(regSurePswStr) && !regSurePswStr.equals(regPswStr)) {
                        regSurePsw.setText("");
                        ToastUtil.showToastImmediately(getBaseContext(), "密码与确认密码不相同，请重新输入！");//密码与确认密码比较
                    }
                    else if (!StringUtils.isEmpty(regEmail) && !CommonEditCheckUtil.isEmail(regEmail)) {
                        ToastUtil.showToastImmediately(getBaseContext(), "邮箱格式不正确！");
                    }
                    else if (NetCheck.isNetworkAvailable(this)) {
                        sendRegisterRequest();
                    }
                    else {
                        DialogUtil.ShowDialog(this);
                    }
                }
                break;
        }
    }

    /* 
     * Activity 跳转返回时调用，处理数据的更新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, and RESULT_OK acts only for requestCode 1. RESULT_CANCELED
        // is handled for any request code.
        switch (resultCode) {
            // 如果从输入密码界面返回中吗则处理 如果是2则直接自己返回不用处理
            case RESULT_OK:
                Log.d("tag", "--------");
                if (requestCode == 1) {
                    // Reusing the launch intent means the returned data also carries the
                    // regMobileStr and code extras it arrived with.
                    Intent dataIntent = getIntent();
                    dataIntent.putExtra("regPswStr", regPswStr);
                    setResult(RESULT_OK, dataIntent);
                    finish();
                }
                break;
            case RESULT_CANCELED:
                // The custom code 2 tells RegisterActivity to close itself as well.
                setResult(2);
                finish();
                break;
        }
    }

    /**
     * 发送注册请求
     */
    private void sendRegisterRequest() {
        RequestParam rq = new RequestParam();
        rq.put("mobilePhone", regMobileStr);
        rq.put("password", regPswStr);
        rq.put("petname", regNickname);
        // An empty string is sent when no email was entered.
        rq.put("email", regEmail);
        rq.put("code", code);
        rq.put("type", "1");

        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.post(DConfig.getUrl("user/RegController/register.do"), rq, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                // 开始执行前
                super.onStart();
                loadUtil.showAlertDialog();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    Log.i("Get 请求返回成功JSON值: ", content);
                    if (!StringUtils.isEmpty(content)) {
                        JSONObject jsonObj = new JSONObject(content);
                        int status = jsonObj.optInt("status");
                        if (status == 0) {
                            Intent intent = new Intent(RegisterActivity2.this, RegisterActivity3.class);
                            intent.putExtra("regMobileStr", regMobileStr);
                            intent.putExtra("regPswStr", regPswStr);
                            // Request code 1 is matched in onActivityResult to pass the success
                            // back up the chain.
                            startActivityForResult(intent, 1);
                        }
                        else {
                            ToastUtil.showShort(RegisterActivity2.this, jsonObj.optString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShort(RegisterActivity2.this, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable e) {
                ToastUtil.showShort(RegisterActivity2.this, e.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadUtil.cancelAlertDialog();
            }
        });
    }
}
