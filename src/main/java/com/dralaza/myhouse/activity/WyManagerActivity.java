/*
 * Shows the property manager assigned to the logged-in user and offers dialing them or opening a
 * chat. One request, sent from initView, fills the name, phone, introduction, avatar and star
 * rating, and records the employee id and the server message. onClick depends on that state:
 * dialing reads the phone number back from its TextView, and chat needs the stored employee id.
 * The static addZeroForNum helper is independent of the screen.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.chat.ourtownchat.ChatActivity;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.BaseApplication;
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

public class WyManagerActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.back_btn)
	LinearLayout back_btn;
	@ViewInject(R.id.wy_call)
	private LinearLayout wy_call;//电话图标
	@ViewInject(R.id.employee_name)
	private TextView employeeName;
	@ViewInject(R.id.employee_phone)
	private TextView employeePhone;
	@ViewInject(R.id.employee_info)
	private TextView employeeInfo;
	@ViewInject(R.id.employee_img)
	private ImageView employeeImg;//头像
	@ViewInject(R.id.employee_mess)
	private Button employee_mess;

	@ViewInject(R.id.ratingBar)
	private RatingBar ratingBar;//评星
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
    
	private SharePreferenceUtil spData;
	private String s_employeeId;
	private String s_realName;
	/**
	 * Holds the last server message; if no employee id was obtained, the chat button shows it
	 * instead of opening a chat.
	 */
	private String msg="";
	private LodingWaitUtil lodingUtil; //等待框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wy_manager_activity);
		// Injection must follow setContentView and come before initView, which uses the injected
		// views right away.
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodingUtil = new LodingWaitUtil(this);
		initView();
	}	
	
	private void initView() {
		title.setText("物业管家");
		back_btn.setVisibility(View.VISIBLE);
		this.back_btn.setOnClickListener(this);
		wy_call.setOnClickListener(this);
		employee_mess.setOnClickListener(this);
		sendRequestForWyManager();
	}	
	//物业管家请求
	private void sendRequestForWyManager() {
		// The only parameter is the user id from the preference store; the URL is built from
		// BASE_URL plus the property path.
		RequestParam rp = new RequestParam();
		rp.put("userId",spData.getUserId());
		AbHttpUtil.getInstance(this).post(DConfig.BASE_URL+"property/"+"system/employeeController/find.do", rp,new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
			lodingUtil.showAlertDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Log.i("Get 请求返回成功JSON值：", content);
					if (TextUtils.isEmpty(content))
						return;
					JSONObject jsonObj= new JSONObject(content);
					int status=jsonObj.optInt("status");
					msg=jsonObj.optString("message");
					if(status==0){
						//请求成功
						final JSONObject json= jsonObj.optJSONObject("result");
						
						// Used later by the chat button as the receiver; an empty value blocks the
						// chat.
						s_employeeId=json.optString("employeeId");
						BaseApplication.mInstance.display(DConfig.F_PHOTO_URL+json.optString("headUrl"), employeeImg, R.drawable.wuyeguanjia_03);//加载图片
						s_realName = json.optString("realName");
						// With Android's org.json, optString returns the text "null" for a JSON
						// null, so both checks are needed to keep the layout's default text.
						if(!StringUtils.isEmpty(s_realName) && !"null".equals(s_realName))
					
						{
						employeeName.setText(s_realName);
						}
						String mobilePhone=json.optString("mobilePhone");
						if(!StringUtils.isEmpty(mobilePhone) && !"null".equals(mobilePhone))
						employeePhone.setText(mobilePhone);
						String introduce=json.optString("introduce");
						if(!StringUtils.isEmpty(introduce) && !"null".equals(introduce))
						employeeInfo.setText(introduce);
						// A missing starLevel falls back to 0 stars.
						ratingBar.setRating((float) json.optDouble("starLevel", 0));

					}else{
						//返回错误
						WyManagerActivity.this.showToast(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					WyManagerActivity.this.showToast(e.getMessage());
				}
			}	
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtil.showShort(WyManagerActivity.this,error.getMessage());
				Log.d("tag", "content:"+content);
			}
			@Override
			public void onFinish() {
				lodingUtil.cancelAlertDialog();
			}

		});

	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.wy_call:
			// 物业拨打电话
			//拿到textview的电话
			String tel = employeePhone.getText().toString();
			// The number comes from the displayed text, so it depends on the response having
			// filled employeePhone.
			if(StringUtils.isEmpty(tel)){
				showToast("物业管家联系方式为空");
				return;
			}
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+tel));
			startActivity(intent);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.employee_mess:
			// Without an employee id, the saved server message is shown if there is one, otherwise
			// the press does nothing.
			if(TextUtils.isEmpty(s_employeeId)){
				if(!TextUtils.isEmpty(msg))
				showToast(msg);
				return;
			}
			intent=new Intent(this,ChatActivity.class);
			Bundle bundle =new Bundle();
			bundle.putString("receiver",s_employeeId);
			bundle.putString("name", s_realName);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}		
	}

	//左侧补零至9位后在最前面加1，得到10位数；原本已是10位或结果超过10位时返回-1
	public static Integer addZeroForNum(Integer code){
		// Example: 12345 is padded to "000012345" and prefixed to 1000012345. The largest result,
		// 1999999999, still fits an int. A null code throws at toString.
		Integer intHao = code;
		String strHao = intHao.toString();
		if(strHao.length()==10)
		{
			return -1 ;
		}
		while(strHao.length()<9){
			strHao="0"+strHao;
		}
		strHao="1"+strHao;

		if(strHao.length()>10)
		{
			return -1;
		}
		return Integer.parseInt(strHao);
	}
}
