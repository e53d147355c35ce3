/*
 * Loads the parking fee bill for the house stored in preferences and lets the user pay it.
 * onCreate injects the views, fills the fixed labels, then posts a query for costType 2 that asks
 * for one record. The query's success callback stores costId, activityFlag and shouldAmount in
 * fields and shows them. The pay button reads those fields and refuses when no costId was loaded
 * or the flag is "2"; otherwise it builds a Product and hands it to PayUtil with mHandler.
 * mHandler gets the payment result and, on success, sets the flag to "2" so a second payment is
 * refused.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.alipay.PayUtil;
import com.alipay.Product;
import com.alipay.Result;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *@Description: 停车费主界面
 *
 */
public class WyParkFeeActivity extends AbActivity implements View.OnClickListener {
	@ViewInject(R.id.pay_year) private TextView pay_year;
	@ViewInject(com.dt.mybase.R.id.title) private TextView title;
	@ViewInject(R.id.pay_fee) private TextView pay_fee;
	@ViewInject(R.id.back_btn) LinearLayout back_btn;
	@ViewInject(R.id.pay_status) private TextView pay_status;
	@ViewInject(R.id.pay_num) private TextView pay_num;
	@ViewInject(R.id.house_name) private TextView house_name;
	@ViewInject(R.id.pay_num1) private TextView pay_num1;
	@ViewInject(R.id.wyfee_pay) private TextView wyFee;
	@ViewInject(R.id.wyfee_record) private TextView wyFeeRecord;
	private SharePreferenceUtil spData;
	private LodingWaitUtil lodingUtil;
	/**
	 * Stays 1 here; together with maxResult "1" the query asks only for the first record.
	 */
	private int page = 1;
	private String costId;
	/**
	 * Starts as "2", so the pay button refuses until a query replaces this value; a successful
	 * payment sets it back to "2".
	 */
	private String activityFlag = "2";
	/**
	 * Kept as the server's text and used as both the body and the price of the payment order.
	 */
	private String shouldAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wy_parkfee_activity);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodingUtil = new LodingWaitUtil(this);
		initView();
		// Views must be injected and set up first, because the query's callback writes to them.
		sendRequestForWyFee();
	}

	private void initView() {
		title.setText("停车费");
		pay_num1.setText("车牌号：");
		// A stored carport of the literal text "null" is shown as an empty field.
		pay_num.setText("null".equals(spData.getCarport())?"":spData.getCarport());
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		wyFee.setOnClickListener(this);
		wyFeeRecord.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.wyfee_record:
			Intent intent = new Intent(this, WyPayrecordsActivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
			break;
		case R.id.wyfee_pay:
			// Only a successful query sets costId, so a failed or still-running query blocks
			// payment with this toast.
			if(StringUtils.isEmpty(costId)){
				this.showToast("查询失败，禁止支付操作！");
				return;
			}
			if("2".equals(activityFlag)){
				this.showToast("您已缴费，无需重复缴费！");
				return;
			}
			Product product = new Product();
			product.setOrderId(costId);
			product.setSubject("停车费");
			product.setBody(shouldAmount);
			product.setPrice(shouldAmount);
		  product.setCallBackUrl(DConfig.getUrl("cost/costController/costPayment.do"));
		  product.setType(2);
			// PayUtil reports its outcome back through mHandler, which updates the shown status.
			new PayUtil(this,mHandler).pay(product);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity.
	 * Only what 1 is acted on, and a failed payment leaves every field unchanged.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Built before the switch, so msg.obj is cast to String for every message type.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
				case 1:
					if(result.isPaySuccess()){
						activityFlag = "2";
						pay_status.setText(Macro.isPayFee.get(activityFlag));
					}
				break;
			    default:
			  break;	
			}
		};		
	};
	/**
	 * 发送请求缴费记录查询
	 */
	private void sendRequestForWyFee(){
		RequestParam rp = new RequestParam();
		rp.put("houseId",String.valueOf(spData.getCellCode()));
		rp.put("houseNum",spData.getHourseNum());
		rp.put("costType","2");
		rp.put("page", String.valueOf(page));
		rp.put("maxResult", "1");
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.post(DConfig.getUrl("cost/costController/list.do"), rp, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				lodingUtil.showAlertDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Log.i("Get 请求返回成功JSON值：", content);
					if(!TextUtils.isEmpty(content)){
						JSONObject jsonObj = new JSONObject(content);
						int status = jsonObj.optInt("status");
						String msg = jsonObj.optString("message");
						if(status == 0){
							JSONArray optJSONArray = jsonObj.optJSONArray("result");
							// Each item overwrites the same fields and views, so the last item in
							// result decides what is shown and paid.
							for(int i=0;i<optJSONArray.length();i++){
								JSONObject costItem = optJSONArray.optJSONObject(i);
								costId = costItem.optString("costId");
								activityFlag = costItem.optString("activityFlag");
								shouldAmount = costItem.optString("shouldAmount");
								house_name.setText(costItem.optString("costUserName"));
								pay_fee.setText("￥"+shouldAmount);
								// Macro.isPayFee turns the flag into its status label.
								pay_status.setText(Macro.isPayFee.get(activityFlag));
								pay_year.setText(StringUtils.cutStrDate(costItem.optString("startTime"))
										+"\n~"+StringUtils.cutStrDate(costItem.optString("endTime")));
							}
						}else{
							// A non-zero status leaves costId unchanged, so payment stays refused
							// if it was never set.
							WyParkFeeActivity.this.showToast(msg);
						}
					}
				} catch (Exception e) {
					// A parse error keeps any values already assigned and shows the exception
					// message.
					e.printStackTrace();
					WyParkFeeActivity.this.showToast(e.getMessage());
				}
			}
			
			@Override
			public void onFinish() {
				// Runs after success or failure, so the wait dialog shown in onStart is always
				// closed.
				lodingUtil.cancelAlertDialog();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtil.showShort(WyParkFeeActivity.this, error.getMessage());
			}
		});
	}
}
