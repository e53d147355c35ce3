/*
 * Receives JPush broadcasts and acts on the action type. For a received notification, the numeric
 * "type" in its extra JSON decides which preference flag is set and whether the home screen is
 * told to refresh. For an opened notification, the same type decides which activity starts. For
 * type 1, the receiver re-posts the stored phone number and password to the login endpoint and
 * saves the returned profile into the same preferences. Other actions are only logged.
 */
package com.dralaza.myhouse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dt.base.frame.DTBaseApplication;
import com.dralaza.myhouse.activity.GroupBuyActivity;
import com.dralaza.myhouse.activity.MainActivity;
import com.dralaza.myhouse.activity.SurroundDealsActivity;
import com.dralaza.myhouse.activity.WyFeeActivity;
import com.dralaza.myhouse.activity.YouHuiQuanActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: 自定义接收器
 * @Description: 处理 JPush 推送的通知与消息
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * 新闻
	 */
	public static final int APP_TYPE_NUM_NEWS = 3;

	/**
	 * 邻居
	 */
	public static final int APP_TYPE_NUM_USER = 1;

	/**
	 * 团购
	 */
	public static final int APP_TYPE_NUM_GROUPBUY = 2;

	/**
	 * 优惠券
	 */
	public static final int APP_TYPE_NUM_COUPON = 4;

	/**
	 * 缴费
	 */
	public static final int APP_TYPE_NUM_COST = 5;

	/**
	 * Set again at the start of every onReceive call. The login callback in sendLoginRequest
	 * writes through it after onReceive has returned.
	 */
	private SharePreferenceUtil spData;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every flag and profile value here goes to the "DATA_MYHOUSE" preferences file.
		spData = new SharePreferenceUtil(context, "DATA_MYHOUSE");
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		// The registration ID is only logged, not stored.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String extraStr= bundle
					.getString(JPushInterface.EXTRA_EXTRA);
			JSONObject extraObj;
			try {
				// Extra text that is not valid JSON throws JSONException, which is caught below,
				// and none of the type branches run.
				extraObj = new JSONObject(extraStr);
				// optInt returns 0 when "type" is missing or not numeric. 0 matches no branch, so
				// nothing is stored.
				int typeNum=extraObj.optInt("type");
				// Type 1 copies houseNum and carport from the push, marks certification as "1",
				// then refreshes the whole profile through a login request.
				if(typeNum==MyReceiver.APP_TYPE_NUM_USER){
					spData.setHourseNum(extraObj.optString("houseNum"));
					spData.setCarport(extraObj.optString("carport"));
					spData.setCertificationFlag("1");
					// 调取登录接口刷新信息
					sendLoginRequest(context);
				}else if(typeNum==MyReceiver.APP_TYPE_NUM_GROUPBUY){
					// Types 2, 4 and 5 set their own point flag and broadcast the home refresh
					// action. Type 3 only sets its flag, with no broadcast.
					spData.settgPoint(true);
					Intent intentRefresh = new Intent("com.dralaza.myhouse.home.activity.refresh");
					DTBaseApplication.getInstance().sendBroadcast(intentRefresh);
				}else if(typeNum==MyReceiver.APP_TYPE_NUM_NEWS){
					spData.setcxPoint(true);
				}else if(typeNum==MyReceiver.APP_TYPE_NUM_COUPON){
					spData.setyhqPoint(true);
					Intent intentRefresh = new Intent("com.dralaza.myhouse.home.activity.refresh");
					DTBaseApplication.getInstance().sendBroadcast(intentRefresh);
				}else if(typeNum==MyReceiver.APP_TYPE_NUM_COST){
					spData.setwyfPoint(true);
					Intent intentRefresh = new Intent("com.dralaza.myhouse.home.activity.refresh");
					DTBaseApplication.getInstance().sendBroadcast(intentRefresh);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// The open is reported to JPush using the message ID before any activity starts.
			JPushInterface.reportNotificationOpened(context,
					bundle.getString(JPushInterface.EXTRA_MSG_ID));
			String extraStr= bundle
					.getString(JPushInterface.EXTRA_EXTRA);
			JSONObject extraObj;
			try {
				extraObj = new JSONObject(extraStr);
				int typeNum=extraObj.optInt("type");
				Intent i ;
				// Each case copies the push extras into the intent and adds
				// FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
				// receiver's context. For example, {"type":4} opens YouHuiQuanActivity. A missing
				// or unknown type falls to default and opens MainActivity.
				switch (typeNum) {
				case MyReceiver.APP_TYPE_NUM_USER:
					i = new Intent(context, MainActivity.class);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					break;
				case MyReceiver.APP_TYPE_NUM_GROUPBUY:
					i = new Intent(context, GroupBuyActivity.class);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					break;
				case MyReceiver.APP_TYPE_NUM_NEWS:
					i = new Intent(context, SurroundDealsActivity.class);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					break;
				case MyReceiver.APP_TYPE_NUM_COUPON:
					i = new Intent(context, YouHuiQuanActivity.class);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					break;
				case MyReceiver.APP_TYPE_NUM_COST:
					i = new Intent(context, WyFeeActivity.class);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					break;
				
				default:  
					i = new Intent(context, MainActivity.class);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			// Rich push callbacks are only logged.
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}
	
	/**
	 * Logs in again with the phone number and password already saved in spData. The request is
	 * asynchronous, so its results land in spData after onReceive has finished.
	 */
	private void sendLoginRequest(final Context context) {
		RequestParam rq = new RequestParam();
		rq.put("username", spData.getMobilePhone());
		rq.put("password", spData.getPsw());

		AbHttpUtil.getInstance(context).post(
				DConfig.getUrl("user/LogonController/login.do"), rq,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Log.i("Get 请求返回成功JSON值: ", content);
							// An empty response body is ignored without a toast.
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								String message = jsonObj.optString("message");
								JSONObject resultObj;
								// optInt gives 0 when "status" is absent, so a body without a
								// status field takes the success path.
								if (status == 0) {
									resultObj = jsonObj.optJSONObject("result");
									// 登陆成功
									spData.setLoginState(true);
									// 用户信息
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
									// The push alias is stored from the server field column1.
									spData.setPushAilas(resultObj.optString("column1"));
									spData.setRegionId(resultObj.optInt("regionId"));
									spData.setRegionName(resultObj.optString("regionName"));
									spData.setHouseId(resultObj.optInt("houseId"));
									spData.setHouseName(resultObj.optString("houseName"));
									// The cell fields reuse houseId and houseName, and the city
									// fields reuse regionId and regionName. Each pair of
									// preference values mirrors the same two server fields.
									spData.setCellCode(resultObj.optInt("houseId"));
									spData.setCellName(resultObj.optString("houseName"));
									spData.setCellLat(resultObj.optString("lat"));
									spData.setCellLng(resultObj.optString("lng"));
									spData.setCityCode(resultObj.optInt("regionId"));
									spData.setCityName(resultObj.optString("regionName"));
									
								} else {
									// Any non-zero status shows the server's message as a short
									// toast.
									ToastUtil.showShort(context, message);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String error,
							Throwable e) {
						// A transport failure shows the throwable's message as a short toast. No
						// stored data is changed.
						ToastUtil.showShort(context, e.getMessage());
					}

					// onStart and onFinish only pass through to the base listener.
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

}
