/*
 * Shows the property fee for the stored house and lets the user pay it. onCreate fires two
 * independent requests: the fee list fills the bill fields and sets costId, shouldAmount and
 * activityFlag, and the current-cost request fills the remaining-days text and animates the
 * progress circle. Those three fields are shared with onClick, which refuses payment until a
 * costId exists and while activityFlag is "2". Payment goes through PayUtil, which reports back to
 * mHandler. On success mHandler sets activityFlag to "2", so a second press is refused.
 */
package com.dralaza.myhouse.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.alipay.PayUtil;
import com.alipay.Product;
import com.alipay.Result;
import com.chat.ourtownchat.util.AccountUtil;
import com.dt.base.frame.ActionButton;
import com.dt.base.frame.ActionButtonType;
import com.dt.base.frame.DTActivity;
import com.dt.base.frame.ViewInject;
import com.dt.base.util.DeviceInfoUtils;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.widget.DrawCircle;
import com.telretec.myhouse.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class WyFeeActivity extends DTActivity implements View.OnClickListener {


	@ViewInject
	private DrawCircle remainingNumberProgress;
	@ViewInject
	private TextView remainingNumberText;
	@ViewInject
	private TextView jfTimeText;
	@ViewInject
	private TextView house_name;
	@ViewInject
	private TextView pay_fee;
	@ViewInject
	private TextView pay_status;
	@ViewInject
	private TextView pay_year;
	@ViewInject
	private TextView pay_num;

	@ViewInject
	private Button wyfee_pay;

	/**
	 * Preference store named "DATA_MYHOUSE"; it supplies the house number and cell code that the
	 * fee list request and the title row need.
	 */
	private SharePreferenceUtil spData;
	private int page = 1;
	private LodingWaitUtil lodingUtil; //等待框
	/**
	 * Starts at "2", the same value the pay button treats as paid, so payment stays blocked until
	 * the fee list response replaces it.
	 */
	private String activityFlag="2";//缴费状态
	/**
	 * Stays null until the fee list response sets it, and onClick checks it before anything else.
	 */
	private String costId;//id
	private String shouldAmount;//缴费金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wyfee_activity);
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
        lodingUtil = new LodingWaitUtil(this);
		initView();
		// Both requests are asynchronous and independent, so either response may arrive first;
		// each touches different views.
		sendRequestForWyFee();
		doFindCurHouseCost();
	}

	private void initView() {
		setCenterTitle2("物业费");
		ActionButton btn = new ActionButton();
		btn.setType(ActionButtonType.STRING);
		btn.setButtonText("缴费记录");
		btn.setTextSize(DeviceInfoUtils.px2sp(this, getResources().getDimension(com.dt.mybase.R.dimen.middle_text_size)));
		btn.setTextColor(getResources().getColor(com.dt.mybase.R.color.mainly_blue_text_color));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WyFeeActivity.this, WyPayrecordsActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		});
		clearActionMenu();
		addActionMenuButton(btn);
		// Turns the stored code into readable text, e.g. "1*2#3-5-01" becomes 1期2栋3单元5层01 and then
		// gets 室 appended; the two replaceFirst calls take the first and then the next dash in
		// order.
		String tempHouseNum = spData.getHourseNum().replace("*", "期")
				.replace("#", "栋").replaceFirst("-", "单元").replaceFirst("-", "层");
		pay_num.setText(tempHouseNum+"室");
      
		wyfee_pay.setOnClickListener(this);

	}

	/** Going back (the title's arrow or the back key) takes the back_btn branch below. */
	@Override
	public void onBackPressed() {
		onClick(findViewById(R.id.actionbar_left_arrow));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.actionbar_left_arrow:
		case R.id.back_btn:
			// When isOpen is false, MainActivity is started and this activity is not finished, so
			// it stays on the back stack.
			if (BaseApplication.mInstance.isOpen) {
				finish();
			} else {
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.wyfee_pay:
			//开始物业费支付
			//判断costId
			if(StringUtils.isEmpty(costId)){
				showToast("查询失败，禁止支付操作！");
				break;
			}
			if("2".equals(activityFlag)){
				this.showToast("您已缴费，无需重复缴费！");
				break;
			}
			Product product = new Product();
			product.setOrderId(costId);
			product.setSubject("物业费");
			// The amount string from the list response is used as both body and price; the pay
			// result comes back through mHandler.
			product.setBody(shouldAmount);
			product.setPrice(shouldAmount);
			product.setCallBackUrl(DConfig.getUrl("cost/costController/costPayment.do"));
			product.setType(2);
			new PayUtil(this,mHandler).pay(product);
			break;
		default:
			break;
		}

	}


	/**
	 * 物业费列表
	 */
	private void sendRequestForWyFee() {
		RequestParam rp = new RequestParam();
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		rp.put("houseNum", spData.getHourseNum());
		rp.put("costType", "1");//1：物业费
		rp.put("page", String.valueOf(page));
		// With page 1 and maxResult "1" only one record is requested; if more come back, the loop
		// overwrites the fields and the last item wins.
		rp.put("maxResult", "1");
		AbHttpUtil.getInstance(this).post(DConfig.getUrl("cost/costController/list.do"), rp,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					lodingUtil.showAlertDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Log.i("Get 请求返回成功JSON值：", content);
							// An empty body returns quietly; a missing result array throws inside
							// the try, and its message is shown as a toast.
							if (TextUtils.isEmpty(content))
								return;
							JSONObject jsonObj = new JSONObject(content);
							int status = jsonObj.optInt("status");
							String msg = jsonObj.optString("message");
							//请求成功
							if (status == 0) {
								JSONArray optJSONArray = jsonObj.optJSONArray("result");
								for (int i = 0; i < optJSONArray.length(); i++) {
									JSONObject costItem = optJSONArray.optJSONObject(i);
									costId = costItem.optString("costId");
									house_name.setText(costItem.optString("costUserName"));
									shouldAmount = costItem.optString("shouldAmount");
									pay_fee.setText("￥"+shouldAmount);
									activityFlag = costItem.optString("activityFlag");//缴费状态
									// Macro.isPayFee maps the flag to its status text; a flag it
									// doesn't know yields null.
									pay_status.setText(Macro.isPayFee.get(activityFlag));
									pay_year.setText(StringUtils.cutStrDate(costItem.optString("startTime")) + " 至 " + StringUtils.cutStrDate(costItem.optString("endTime")));
								}
							} else {
								//返回错误
								WyFeeActivity.this.showToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							WyFeeActivity.this.showToast(e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
					                      Throwable error) {
						ToastUtil.showShort(WyFeeActivity.this,error.getMessage());
					}

					@Override
					public void onFinish() {
					lodingUtil.cancelAlertDialog();
					}
				});
	}

	/**
	 * 获取下次缴费时间和剩余天数的信息
	 */
	private void doFindCurHouseCost() {
		RequestParam rq = new RequestParam();
		rq.put("userId", AccountUtil.getUserId(this));
		AbHttpUtil.getInstance(this).post(
				DConfig.getUrl("cost/costController/findCurHouseCost.do"), rq,
				new AbStringHttpResponseListener() {

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i("tag", "findCurHouseCostRequest: " + content);
						if (StringUtils.isEmpty(content)) {
							return;
						}
						try {

							JSONObject jsonObj = new JSONObject(content);
							int status = jsonObj.optInt("status");
							String message = jsonObj.optString("message");
							if (status == 0) {
								JSONObject result = jsonObj.getJSONObject("result");
								String NextCostTime = result.optString("NextCostTime");
								int days = result.optInt("days");
								int year = result.optInt("year");
								
								  remainingNumberText.setText(year + "年物业费" + "\n"+"剩余"+days+"天");

								  jfTimeText.setText(NextCostTime);

								  // Scales the days left to a share of a full turn, e.g. 182 days
								  // gives 182/365*360 ≈ 179.5 degrees.
								  float ff=((float)days/365)*360;
									Animator currentAnimation = prepareStyle2Animation(ff);
						             
									// start the animation
									currentAnimation.start();
									
									// The time text gets its own view animation from
									// wuyetime_anime, running alongside the circle animator.
									Animation animation=AnimationUtils.loadAnimation(WyFeeActivity.this, R.anim.wuyetime_anime);
									  jfTimeText.startAnimation(animation);	
									
							} else {
								// No loading dialog is shown for this request, so failures surface
								// only as this toast or the log line in onFailure.
								ToastUtil.showLong(getBaseContext(), message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showLong(getBaseContext(), e.getMessage());
						}

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						Log.d("Get ", "onFailure(doHomePicListRequest):" + content);
					}
				});
	}
	
	private Animator prepareStyle2Animation(float degree) {
		AnimatorSet animation = new AnimatorSet();
		ObjectAnimator progressAnimation;

		// ObjectAnimator drives the property by calling setRadius on DrawCircle each frame, moving
		// it from 0 to the given degree over 1800 ms with an ease-in-out curve.
		progressAnimation = ObjectAnimator.ofFloat(remainingNumberProgress,
				"Radius", 0.0f, degree);
		progressAnimation.setDuration(1800);
		progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		animation.playTogether(progressAnimation);
		return animation;
	}

	/**
	 * Created with no Looper argument while the activity is being built, so it runs on the main
	 * thread and may touch views directly.
	 */
	Handler mHandler = new Handler(){

	    @Override
	    public void handleMessage(Message msg) {
	        // 支付宝返回的支付结果
	        Result result = new Result((String) msg.obj);
	        switch (msg.what) {
	            case 1: {
	                // Only a successful payment changes state; on failure the flag keeps its old
	                // value and the button can be pressed again.
	                if (result.isPaySuccess()) {
	                	//成功的时候 activityFlag设置成2
	                    activityFlag="2";
	                    pay_status.setText(Macro.isPayFee.get(activityFlag));
	                }
	                break;
	            }
	            default:
	                break;
	        }
	    }
	};
}
