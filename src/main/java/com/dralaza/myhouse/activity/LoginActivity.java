/*
 * Signs a user in, saves the account and profile, and starts the chat connection before opening
 * the city selection screen. A login button press checks that the trimmed name and password are
 * non-empty and that a network is available; then sendLoginRequest2 posts the credentials. On
 * status "0" it saves the account, initialises the database for the user id and fetches offline
 * messages. It then starts the chat service and posts message 0 to mHandler, which copies the
 * result fields into preferences. The register screen can hand back credentials, which are filled
 * in and sent through the same button path.
 */
package com.dralaza.myhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.chat.ourtownchat.SocketMessage;
import com.chat.ourtownchat.db.DbService;
import com.chat.ourtownchat.http.HttpUtil;
import com.chat.ourtownchat.module.ChatContact;
import com.chat.ourtownchat.module.Response;
import com.chat.ourtownchat.util.AccountUtil;
import com.chat.ourtownchat.util.CookieExpireUtil;
import com.chat.ourtownchat.util.SocketMessageUtil;
import com.dt.base.frame.DTActivity;
import com.dt.base.frame.DTBaseApplication;
import com.dt.base.util.DeviceInfoUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dt.base.widget.ClearableEditText;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.NetCheck;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telretec.myhouse.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description : 登陆页面
 */
public class LoginActivity extends DTActivity implements View.OnClickListener {
	@ViewInject(R.id.ck_remenber)
	private CheckBox ck_remenber;//记住密码
	@ViewInject(R.id.loginName)
	private ClearableEditText loginName;//登录名
	@ViewInject(R.id.loginPsw)
	private ClearableEditText loginPsw;//密码
	@ViewInject(R.id.loginBtn)
	private Button loginBtn;  //登录
	@ViewInject(R.id.forgetPsw)
	private TextView forgetPsw;  //忘记密码  
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	private SharePreferenceUtil spData;
	private TextView register;
	/**
	 * Set from the input fields on each login press and read later by mHandler when it stores the
	 * credentials.
	 */
	private String userName, passWord;
	private LodingWaitUtil loadUtil;
	/**
	 * Assigned just before message 0 is posted; mHandler reads it only when the message is
	 * handled, so it must keep the login result until then.
	 */
	private JSONObject  resultObj;//登录返回的用户信息
	public static final int REQUESTCODE = 1;
	public static final int REQUESTCODE_CLOSE = 2;
	public static ChatContact loginUser = null;
	/**
	 * Created on the main thread during construction, so message 0 is handled on that thread after
	 * the posting callback returns, which is after finish() has been called.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The checkbox is read when the message is handled, and its state decides whether
				// initListener refills the password next time.
				spData.setRemenberPwd(ck_remenber.isChecked());//记住密码选中状态
				spData.setLoginState(true);//登录状态为真
				spData.setUserName(userName);
				spData.setPsw(passWord);
				//获取用户信息
				spData.setBirthday(resultObj.optString("birthday"));
				spData.setCarport(resultObj.optString("carport"));
				spData.setCertificationFlag(resultObj.optString("certificationFlag"));
				spData.setEmail(resultObj.optString("email"));
				spData.setGender(resultObj.optString("gender"));
				spData.setHeadUrl(resultObj.optString("headUrl"));
				spData.setIdCard(resultObj.optString("idCard"));
				spData.setHourseNum(resultObj.optString("hourseNum"));
				spData.setIdNum(resultObj.optString("idNum"));
				spData.setIntroduce(resultObj.optString("introduce"));
				spData.setMobilePhone(resultObj.optString("mobilePhone"));
				spData.setPetname(resultObj.optString("petname"));
				spData.setRealName(resultObj.optString("realName"));
				spData.setUserId(resultObj.optString("userId"));
				spData.setAddress(resultObj.optString("address"));
				// The push alias comes from the server field column1.
				spData.setPushAilas(resultObj.optString("column1"));
				spData.setIS_PUSH(true);
				spData.setRegionId(resultObj.optInt("regionId"));
				spData.setRegionName(resultObj.optString("regionName"));
				spData.setHouseId(resultObj.optInt("houseId"));
				spData.setHouseName(resultObj.optString("houseName"));
				//我的小区
				spData.setCityCode(resultObj.optInt("regionId"));
				spData.setCityName(resultObj.optString("regionName"));
				spData.setCellCode(resultObj.optInt("houseId"));
				spData.setCellName(resultObj.optString("houseName"));
				spData.setCellLat(resultObj.optString("lat"));
				spData.setCellLng(resultObj.optString("lng"));
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		loadUtil = new LodingWaitUtil(this);
		ViewUtils.inject(this);
		initListener();
	}

	/*
	 * 初始化
	 */
	private void initListener() {
		setTitle("咱的小区");
		setBackButtonVisibility(View.INVISIBLE);
		loginBtn.setOnClickListener(this);
		forgetPsw.setOnClickListener(this);
		// The name is always restored; the password only when remember-password was checked at the
		// last login.
		loginName.setText(spData.getUserName());// 用户名
		ck_remenber.setChecked(spData.getRemenberPwd());// 当前checkbox状态
		if (spData.getRemenberPwd()) {// 当状态
			loginPsw.setText(spData.getPsw());//密码
			
		}
		clearActionMenu();
		//注册，右上角按钮
		register=new TextView(this);
		// The minimum width matches the title bar height dimension, with 4dp padding on each side.
		register.setMinWidth((int)getResources().getDimension(R.dimen.title_height));
		register.setBackgroundResource(com.dt.mybase.R.drawable.select_linear_item_bg);
		register.setPadding(DeviceInfoUtils.dpToPx(4), DeviceInfoUtils.dpToPx(4), DeviceInfoUtils.dpToPx(4), DeviceInfoUtils.dpToPx(4));
		register.setGravity(Gravity.CENTER);
		register.setText("注册");
		register.setTextColor(0xFF7CBED8);
		register.setTextSize(16);
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				// The register screen's result arrives in onActivityResult under REQUESTCODE.
				startActivityForResult(intent, REQUESTCODE);
				
			}
		});
		addActionMenuButton(register);
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:// 登录按钮
			// Both values are trimmed, so input of only spaces counts as empty.
			userName = loginName.getEditableText().toString().trim();
			passWord = loginPsw.getEditableText().toString().trim();
			if (StringUtils.isEmpty(userName)) {
				ToastUtil.showToastImmediately(getBaseContext(), "用户名为空！");
			} else if (StringUtils.isEmpty(passWord)) {
				ToastUtil.showToastImmediately(getBaseContext(), "密码为空！");
			} else { // 当用户名不为空，密码不为空
				if (NetCheck.isNetworkAvailable(LoginActivity.this)) { // 如果有网络连接
					sendLoginRequest2();
				} else {
					ToastUtil.showToastImmediately(getBaseContext(), "无网络连接！");
				}
			}
			break;
		case R.id.forgetPsw:
			Intent intent = new Intent(this, AlterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 页面的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("tag", "requestCode:" + requestCode);
		Log.d("tag", "resultCode:" + resultCode);
		if (Activity.RESULT_OK == resultCode) { // 回调成功
			switch (requestCode) {
			case REQUESTCODE:
				if (data != null) {
					String regMobileStr = data.getStringExtra("regMobileStr");// 手机号
					String regPswStr = data.getStringExtra("regPswStr");// 密码
					loginName.setText(regMobileStr);
					loginPsw.setText(regPswStr);
					// Reuses the button handler, so the returned credentials pass the same empty
					// and network checks before login.
					onClick(loginBtn);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * @Description :发送登录请求
	 * @return void
	 */
	private void sendLoginRequest() {
		// Posts username and password through AbHttpUtil. On status 0 it stores the result and
		// opens the city screen as sendLoginRequest2 does, but it does not save the chat account,
		// initialise the database or start the chat service.
		RequestParam rq = new RequestParam(); // 登录验证
		rq.put("username", userName); // 用户名
		rq.put("password", passWord); // 密码
		Log.d("tag", DConfig.getUrl("user/LogonController/login.do"));
		AbHttpUtil.getInstance(this).post(DConfig.getUrl("user/LogonController/login.do"), rq,
				new AbStringHttpResponseListener() {
					public void onStart() {
						super.onStart();
						loadUtil.showAlertDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Log.i("Get 请求返回成功JSON值: ", String.valueOf(statusCode));
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								String message = jsonObj.optString("message");
								if (status == 0) {
									resultObj = jsonObj.optJSONObject("result");
									mHandler.sendEmptyMessage(0);// 发消息
									Intent intent = new Intent(LoginActivity.this, CitySelectActivity.class);// 进入主页
									startActivity(intent);
									finish();
								} else {
									ToastUtil.showShort(LoginActivity.this, message);
								}

							}
						} catch (JSONException e) {
							// A malformed body is only logged; the dialog still closes in
							// onFinish.
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, String responseBody, Throwable e) {
						ToastUtil.showShort(LoginActivity.this, e.getMessage());
					}

					public void onFinish() {
						super.onFinish();
						loadUtil.cancelAlertDialog();
					}
				});
	}

	/**
	 * @Description :登陆，保存登录用户并初始化数据库
	 * @return void
	 */
	private void sendLoginRequest2() {
		// The dialog opened here is closed in onFinish, which the handler calls after success and
		// after failure.
		loadUtil.showAlertDialog("登录中...");
		HttpUtil.login(getBaseContext(), userName, passWord, new JsonHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				Log.d("tag", "onFinish");
				loadUtil.cancelAlertDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("tag", "onSuccess:" + statusCode);
				// needRelogin is checked first, and the body is read only when it returns false.
				if (!CookieExpireUtil.getInstance().needRelogin(statusCode, null, getBaseContext())) {
					// status is compared as a string with default "", so a missing status counts
					// as a failed login.
					String status = response.optString("status", "");
					if ("0".equals(status)) {
						try {
							// getJSONObject throws when result is missing or not an object; the
							// catch then skips all saving and navigation.
							resultObj = response.getJSONObject("result");
							// Stores display name, avatar, token, the current JSESSIONID, username
							// and user id for the chat side.
							AccountUtil.saveLoginUser(getBaseContext(), 
									resultObj.optString("realName"),
									resultObj.optString("headUrl"),
									resultObj.optString("token"),
									HttpUtil.getJSESSIONID(),resultObj.optString("username"),resultObj.optString("userId"));
							// Runs before sentOfflineMsg, which writes the fetched messages
							// through DbService for this user.
							DTBaseApplication.getInstance().initDatebase(resultObj.optString("userId"));
							// The offline fetch is asynchronous, so the navigation below does not
							// wait for it.
							sentOfflineMsg();
							start();
							// Profile fields reach preferences through mHandler, which handles the
							// message after this callback returns.
							mHandler.sendEmptyMessage(0);// 发消息
							Intent intent = new Intent(LoginActivity.this, CitySelectActivity.class);// 进入主页
							startActivity(intent);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// A failed login with an empty message shows nothing.
						if (!TextUtils.isEmpty(response.optString("message"))) {
							View myView = LayoutInflater.from(getBaseContext()).inflate(R.layout.login_msg, null);
							((TextView) myView.findViewById(R.id.lodingTxt)).setText(response.optString("message"));
							ToastUtil.showToastImmediately(getBaseContext(), 0, 0, myView);
						}
					}
				}

			}

			// Both failure overloads show the same connection-failed view; this one receives a
			// JSON error body, the next one a plain string.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.d("tag", "onFailure");
				View myView = LayoutInflater.from(getBaseContext()).inflate(R.layout.login_msg, null);
				((TextView) myView.findViewById(R.id.lodingTxt)).setText("连接失败了");
				ToastUtil.showToastImmediately(getBaseContext(), 0, 0, myView);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.d("tag", "onFailure:responseString" + responseString);
				View myView = LayoutInflater.from(getBaseContext()).inflate(R.layout.login_msg, null);
				((TextView) myView.findViewById(R.id.lodingTxt)).setText("连接失败了");
				ToastUtil.showToastImmediately(getBaseContext(), 0, 0, myView);
				if (CookieExpireUtil.getInstance().needRelogin(statusCode, null, getBaseContext())) {
				}
			}
		});
	}
	/**
	 * @Description :离线消息存表
	 * @return void
	 */
	private void sentOfflineMsg()
	{
		HttpUtil.messageget(getBaseContext(),new JsonHttpResponseHandler(){
			// Response wraps the body and exposes success; when it is false nothing is stored.
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) 
			{
				super.onSuccess(statusCode, headers, response);
				Response response2=new Response(response);
				Log.i("response messageget",""+response);
				if (response2.success) 
				{
					JSONArray messages;
					try {
						// getJSONArray throws if messages is missing, and getJSONObject throws on
						// a non-object element, so one bad entry ends the loop and the later
						// messages are not stored.
						messages = response.getJSONArray("messages");

						for (int i=0;i<messages.length();i++)
						{
							JSONObject jsonObject= messages.getJSONObject(i);
							SocketMessage socketMessage= SocketMessageUtil.createSocketMessage(jsonObject);

							// For each message the delete call runs before the save, in that
							// order.
							DbService.getInstance(getBaseContext()).deleteApplySocketMessage(socketMessage);
							DbService.getInstance(getBaseContext()).saveSocketMessage(socketMessage);
						}// 循环历史消息

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}// 处理离线消息
			}
		});
	}
	/**
	 * @Description :广播通知重连聊天连接
	 * @return void
	 */
	private void start() {
		// Called from sendLoginRequest2 only after AccountUtil has saved the new session id and
		// token.
		startService(new Intent(this, com.chat.ourtownchat.ChatWebSocketService.class));
		Intent intent = new Intent("com.chat.ourtownchat.ReconnectWebSocketBroadcastAction");
		intent.putExtra("connect", 1000);
		sendBroadcast(intent);
	}
}
