/*
 * Shows the convenience service phone list for the user's house, fetched once when the screen is
 * created. initListener binds the adapter to an empty cneList before sendRequestPhone posts the
 * stored cell code to list.do. Parsed entries are appended to the same list the adapter already
 * holds, and the adapter is then refreshed. A wait dialog spans the request, and a non-zero
 * status, a network failure or a parse error each end in a toast instead of rows.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.ConventPhoneEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.ConventPhoneAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：便民服务电话列表
 * Class:            ConventPhoneActivity.java
 */
public class ConventPhoneActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_btn)
    LinearLayout back_btn;
    @ViewInject(R.id.phone_list)
    private ListView phone_list;
    @ViewInject(com.dt.mybase.R.id.title)
    private TextView title;
    /**
     * Shared with cna. sendRequestPhone appends to it and never clears it.
     */
    private List<ConventPhoneEntity> cneList;
    private ConventPhoneAdapter cna;
    private LodingWaitUtil lodingUtil;
    private SharePreferenceUtil spData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convent_phone_activity);
        ViewUtils.inject(this);
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
        lodingUtil = new LodingWaitUtil(this);
        initListener();
    }

    private void initListener() {
        title.setText("便民服务");
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        cneList = new ArrayList<ConventPhoneEntity>();
        cna = new ConventPhoneAdapter(this, cneList);
        phone_list.setAdapter(cna);
        // The request fires only after the adapter is attached, so the results have a list to land
        // in.
        sendRequestPhone();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn: finish();break;
        }
    }
    /**
     * 功能:网络请求
     */
    private void sendRequestPhone() {
        final RequestParam aq = new RequestParam();
        // houseId is the stored cell code turned into text.
        aq.put("houseId", "" + spData.getCellCode());
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.post(DConfig.getUrl("house/convenienceController/list.do"), aq, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                super.onStart();
                lodingUtil.showAlertDialog();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // 成功获取数据
                try {
                    Log.i("Get 请求返回成功JSON值: ", content);
                    if (!StringUtils.isEmpty(content)) {
                        JSONObject jsonObj = new JSONObject(content);
                        final int status = jsonObj.optInt("status");
                        final String message = jsonObj.optString("message");
                        if (status == 0) {//正常
                            // Each element of result becomes one ConventPhoneEntity: convId to id,
                            // servName to name, servTelephone to phone, servAddress to address. A
                            // missing key yields an empty string through optString.
                            JSONArray jsonarr = jsonObj.optJSONArray("result");
                            for (int i = 0; i < jsonarr.length(); i++) {
                                JSONObject j = jsonarr.optJSONObject(i);
                                ConventPhoneEntity cne = new ConventPhoneEntity();
                                cne.setId(j.optString("convId"));
                                cne.setName(j.optString("servName"));
                                cne.setPhone(j.optString("servTelephone"));
                                cne.setAddress(j.optString("servAddress"));
                                cneList.add(cne);
                            }
                            // The adapter is refreshed once after the loop, so the whole batch
                            // appears together.
                            cna.refreshAdapter(cneList);

                        } else {
                            // A non-zero status shows the server's message and leaves the list
                            // empty.
                            ToastUtil.showShort(ConventPhoneActivity.this, message);
                        }
                    }
                } catch (Exception e) {
                    // Any exception during parsing, not only JSON errors, ends here with its
                    // message shown.
                    e.printStackTrace();
                    ToastUtil.showShort(ConventPhoneActivity.this, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable e) {
                // Transport failures show the error's message. The dialog is still dismissed in
                // onFinish.
                ToastUtil.showShort(ConventPhoneActivity.this, e.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lodingUtil.cancelAlertDialog();
            }
        });
    }
}
