/*
 * Collects owner verification details for the current community and posts them to the
 * certification endpoint. The fields are injected by ViewUtils.inject after setContentView, and
 * then initListener wires the back and confirm buttons. Pressing confirm copies every input into
 * the string fields and checks the required ones in a fixed order. Only then does it call
 * sendRequestValida, which reads the user, cell and city codes from the "DATA_MYHOUSE" preferences
 * and builds the request from the copied strings. A wait dialog spans the request, and the
 * server's answer appears as a toast.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ValidationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_btn)
    private LinearLayout back_btn;

    @ViewInject(com.dt.mybase.R.id.title)
    private TextView title;

    @ViewInject(R.id.v_name)
    private EditText v_name;

    @ViewInject(R.id.v_phone)
    private EditText v_phone;

    @ViewInject(R.id.v_idcard)
    private EditText v_idcard;

    @ViewInject(R.id.v_qi)
    private EditText v_qi;

    @ViewInject(R.id.v_dong)
    private EditText v_dong;

    @ViewInject(R.id.v_danyuan)
    private EditText v_danyuan;

    @ViewInject(R.id.v_ceng)
    private EditText v_ceng;

    @ViewInject(R.id.v_hao)
    private EditText v_hao;

    @ViewInject(R.id.v_carLc)
    private EditText v_carLc;

    @ViewInject(R.id.v_cellName)
    private TextView v_cellName;

    @ViewInject(R.id.v_sure)
    private ImageButton v_sure;

    private SharePreferenceUtil spData;
    /**
     * These hold a snapshot of the inputs taken in onClick. sendRequestValida reads these strings,
     * not the views, so it must run after that copy.
     */
    private String vName;
    private String vPhone;
    private String vIdcard;
    private String vQi;
    private String vDong;
    private String vDanyuan;
    private String vCeng;
    private String vHao;
    private String vCarLc;
    private LodingWaitUtil loadUtil;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.validation_activity);
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
        loadUtil = new LodingWaitUtil(this);
        // Must follow setContentView, because the annotated views are looked up in the inflated
        // layout. initListener then dereferences them, so the order of these two calls matters.
        ViewUtils.inject(this);
        initListener();
    }

    private void initListener() {

        title.setText("业主认证");
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        v_sure.setOnClickListener(this);
        v_cellName.setText("当前小区:   " + spData.getCellName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.v_sure:
                // All nine inputs are copied, including phase (vQi) and carport (vCarLc), which
                // are never checked and may be sent empty.
                vName = v_name.getEditableText().toString();
                vPhone = v_phone.getEditableText().toString();
                vIdcard = v_idcard.getEditableText().toString();
                vQi = v_qi.getEditableText().toString();
                vDong = v_dong.getEditableText().toString();
                vDanyuan = v_danyuan.getEditableText().toString();
                vCeng = v_ceng.getEditableText().toString();
                vHao = v_hao.getEditableText().toString();
                vCarLc = v_carLc.getEditableText().toString();

                // Only the first empty required field is reported, in the order name, phone, ID
                // card, building, unit, floor, room. Example: a filled name with an empty phone
                // shows the phone toast and sends nothing.
                if (StringUtils.isEmpty(vName)) {
                    ToastUtil.showShort(this, "业主姓名为空！");
                } else if (StringUtils.isEmpty(vPhone)) {
                    ToastUtil.showShort(this, "业主手机号码为空！");
                } else if (StringUtils.isEmpty(vIdcard)) {
                    ToastUtil.showShort(this, "业主身份号码为空！");
                } else if (StringUtils.isEmpty(vDong)) {
                    ToastUtil.showShort(this, "栋输入为空！");
                } else if (StringUtils.isEmpty(vDanyuan)) {
                    ToastUtil.showShort(this, "单元输入为空！");
                } else if (StringUtils.isEmpty(vCeng)) {
                    ToastUtil.showShort(this, "层输入为空！");
                } else if (StringUtils.isEmpty(vHao)) {
                    ToastUtil.showShort(this, "号输入为空！");
                } else {
                    sendRequestValida();
                }
                break;

        }
    }

    private void sendRequestValida() {
        String userId = spData.getUserId();
        // The stored cell and city codes are sent as houseId and regionId, converted to decimal
        // strings.
        int cellCode = spData.getCellCode();
        int cityCode = spData.getCityCode();

        String url = DConfig.getUrl("user/userController/certification.do");
        RequestParam rq = new RequestParam();

        rq.put("userId", userId);
        rq.put("houseId", Integer.toString(cellCode));
        rq.put("regionId", Integer.toString(cityCode));
        rq.put("realName", vName);
        rq.put("mobilePhone", vPhone);
        rq.put("idCard", vIdcard);
        rq.put("phase", vQi);
        // The server keys differ from the field names. The building input goes out as floor, and
        // the floor input goes out as floorNum.
        rq.put("floor", vDong);
        rq.put("unit", vDanyuan);
        rq.put("floorNum", vCeng);
        rq.put("roomNum", vHao);
        rq.put("carport", vCarLc);

        // The listener's callbacks drive the wait dialog. onStart shows it, and onFinish hides it
        // after either success or failure.
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.post(url, rq, new AbStringHttpResponseListener() {

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    Log.i("Get 请求返回成功JSON值: ", content);
                    // An empty body produces no toast. A body that is not valid JSON is caught
                    // below and only logged.
                    if (!StringUtils.isEmpty(content)) {
                        JSONObject jsonObj = new JSONObject(content);
                        int status = jsonObj.optInt("status");
                        String message = jsonObj.optString("message");
                        // Status 0 is success, and the raw result object (or, without one, the
                        // message) is toasted. Any other status toasts the server message.
                        if (status == 0) {
                            JSONObject resultObj = jsonObj.optJSONObject("result");
                            ToastUtil.showShort(ValidationActivity.this, resultObj == null ? message : resultObj.toString());
                        } else {
                            ToastUtil.showShort(ValidationActivity.this, message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 开始执行前
            @Override
            public void onStart() {
                super.onStart();
                loadUtil.showAlertDialog();
            }

            // 失败，调用
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // The toast text is the throwable's message. The dialog is still closed by
                // onFinish.
                ToastUtil.showShort(ValidationActivity.this, error.getMessage());
            }

            // 完成后调用，失败，成功
            @Override
            public void onFinish() {
                super.onFinish();
                loadUtil.cancelAlertDialog();
            }

        });
    }

}
