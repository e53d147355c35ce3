/*
 * Shows one shop's details. onCreate reads shopId and a serialized entity from the launching
 * Intent, sets up the views and click handling, then posts shopId to the shop details endpoint.
 * The JSON reply fills the name, phones, address, description, review list and picture carousel.
 * Both phone numbers are kept in one comma-joined field, which onClick splits to fill a dial popup
 * built by initPopWindow; phone3 and phone4 hold the numbers that the popup's dial buttons use.
 * One onClick serves every listener set here, including the popup's buttons, and switches on the
 * view id.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.sliding.AbSlidingPlayView;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.ShopAppraisal;
import com.dralaza.myhouse.entity.SpringBoardrEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.ShopAppraisalAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺详情页面
 * 
 */

public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout 	backBtn;
	@ViewInject(R.id.phone)
	private Button 			phoneBtn;
	@ViewInject(R.id.orderBtn)
	private Button			orderBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView 		title;
	/**
	 * Holds the server's message from the last reply; it is shown as a toast when status is not 0.
	 */
	private String 			msg;
	private SharePreferenceUtil spData;
	private SpringBoardrEntity entity;
	@ViewInject(R.id.mAbSlidingPlayView)
	private AbSlidingPlayView mSlidingPlayView;
	@ViewInject(R.id.shop_name)
	private TextView		shopName;
	@ViewInject(R.id.shop_phone)
	private TextView 		shop_phone;
	@ViewInject(R.id.shop_address)
	private TextView 		shop_address;
	@ViewInject(R.id.shop_desc)
	private TextView 		shop_desc;
	@ViewInject(R.id.shop_comment)
	private TextView		shop_comment;
	@ViewInject(R.id.appraisalLayout)
	private LinearLayout	appraisalLayout;
	@ViewInject(R.id.appraisalNumText)
	private TextView		appraisalNumText;
	@ViewInject(R.id.appraisalList)
	private ListView		appraisalList;
	private List<ShopAppraisal> tempShopAppraisals = new ArrayList<ShopAppraisal>();
	@ViewInject(R.id.appraisalButton)
	private View			appraisalButton;
	private ShopAppraisalAdapter mShopAppraisalAdapter;
	@ViewInject(R.id.looks)
	private Button  		looks;
	/**
	 * Either empty, a single number, or two numbers joined as "first,second"; onClick splits it on
	 * the comma.
	 */
	private String phone;
	private String phone3;
	private String phone4;
	private PopupWindow popupWindow;
	private int disHeight;
	private String shopId;
	/**
	 * Stays 10 until a reply with at least one review sets it from totalrecord; it is passed to
	 * the review list screen as the "totalrecord" extra.
	 */
	private long shop_appraisal_num = 10;
	private LodingWaitUtil lodingUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_details_activity);
		// Must follow setContentView and come before any use of the annotated fields, which stay
		// null until injected.
		ViewUtils.inject(this);// 注入view和事件
		// If the extra is absent this is null, and it is still posted and forwarded to the other
		// screens as is.
		shopId = getIntent().getStringExtra("shopId");
		// The request's callbacks use lodingUtil and mShopAppraisalAdapter, which initListener
		// creates, so it runs before ShopDetailsActivityRequest.
		initListener();
		ShopDetailsActivityRequest();
		ShopAppraisalActivityRequest();
		// Replaces tempShopAppraisals with a new empty list; the success callback clears and
		// refills whichever list the field holds when it runs.
		init();
	}
	
	private void init(){
		tempShopAppraisals = new ArrayList<ShopAppraisal>();
	}
	
	private void ShopAppraisalActivityRequest(){
		
	}
	
	private void initListener() {
		
		// Gives the carousel a 3:2 shape, for example a screenWidth of 720 yields a height of 480.
		disHeight = screenWidth * 2 / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,disHeight);
		mSlidingPlayView.setLayoutParams(params);
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
		title.setText("店铺详情");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		orderBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		appraisalButton.setOnClickListener(this);
		looks.setOnClickListener(this);
		lodingUtil = new  LodingWaitUtil(this);
		//获取信息
		entity = (SpringBoardrEntity) getIntent().getSerializableExtra(
				"entity");
		// The launching Intent must carry "entity"; without it, getFlag throws. "1".equals also
		// copes with a null flag.
		String  flag = entity.getFlag();
		// Only flag "1" leaves ordering enabled; any other value greys the button and stops its
		// clicks.
		if(!"1".equals(flag)){//未开通下单时禁用下单按钮
			orderBtn.setBackgroundResource(R.drawable.xiadan_030);
			orderBtn.setClickable(false);
		}
		
		this.mShopAppraisalAdapter = new ShopAppraisalAdapter();
		appraisalList.setAdapter(mShopAppraisalAdapter);
		
	}
	/**
	 * Builds a new full-screen, focusable popup on each call; it is not shown until onClick calls
	 * showAtLocation.
	 */
	private void initPopWindow(String phone3, String phone4) {
		
	    	View contentView = LayoutInflater.from(this).inflate(R.layout.dial_number, null,false);  
	        popupWindow = new PopupWindow(contentView, 
	            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);  
	  
	        // A background drawable is set so that outside touches and the back key can dismiss
	        // the popup.
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());  
	          
	        Button phone1 = (Button)contentView.findViewById(R.id.phone1);  
	        Button phone2 = (Button)contentView.findViewById(R.id.phone2);  
	        Button cancelBtn= (Button)contentView.findViewById(R.id.cancel_button); 
	        // The second button is only made visible and labelled when there is a second number.
	        if(!StringUtils.isEmpty(phone4)){
	        	phone2.setVisibility(View.VISIBLE);
	 	        phone2.setText(phone4);
	        }
	       
	        phone1.setText(phone3);

	        // All three popup buttons route to this activity's onClick, which handles them by
	        // their ids.
	        phone1.setOnClickListener(this);  
	        phone2.setOnClickListener(this);  
	        cancelBtn.setOnClickListener(this); 
	}
	
	private void ShopDetailsActivityRequest() {
		RequestParam rp = new RequestParam();
		rp.put("shopId", shopId);
		// onStart shows the loading dialog and onFinish hides it, around both success and failure.
		AbHttpUtil.getInstance(this)
					.post(DConfig.getUrl("shop/shopController/details.do"), rp, new AbStringHttpResponseListener() {

						// 获取数据成功会调用这里
						@Override
						public void onSuccess(int statusCode, String content) {

							JSONObject jsonObject = null;
							try {
								Log.i("Get 请求返回成功JSON值", content);
								// An empty body updates nothing and shows no toast.
								if (!TextUtils.isEmpty(content)) {
									jsonObject = new JSONObject(content);
									int status = jsonObject.optInt("status");
									// getString throws when "message" is missing, which lands in
									// the catch below and toasts the exception's message.
									msg = jsonObject.getString("message");
									if (status == 0) {
										// A missing "result" leaves json null, so the next line
										// throws and the catch handles it.
										JSONObject json = jsonObject.optJSONObject("result"); //获取店铺信息
										shopName.setText(json.optString("shopName"));
										// Joins the numbers, e.g. "111" and "222" give "111,222",
										// only telephone2 gives "222", and neither gives "", which
										// shows the placeholder text.
										StringBuffer sbPhone = new StringBuffer();
										String telephone = json.optString("telephone");
										String telephone2 = json.optString("telephone2");
										if(!StringUtils.isEmpty(telephone)){
											sbPhone.append(telephone);
											if(!StringUtils.isEmpty(telephone2)){
												sbPhone.append(",");
												sbPhone.append(telephone2);
											}
										}else if(!StringUtils.isEmpty(telephone2)){
											sbPhone.append(telephone2);
										}
										phone = sbPhone.toString();
										if(StringUtils.isEmpty(phone)){
											shop_phone.setText("暂无号码");
										}else{
											shop_phone.setText(phone);
										}
										
										shop_address.setText(json.optString("shopAddress"));
										
										if(StringUtils.isEmpty(json.optString("shopDesc"))){
											shop_desc.setText("暂无介绍");
										}else{
											shop_desc.setText(StringUtils.replaceHtmlTag(json.optString("shopDesc")));
										}
										// Cleared first so that the list holds only this reply's
										// reviews.
										tempShopAppraisals.clear();
										JSONObject jComments = json.optJSONObject("shopComments");
										// A shop with no shopComments object has no reviews.
										JSONArray resultArray = jComments == null ? null : jComments.optJSONArray("resultlist");
										if(resultArray !=null && resultArray.length()>0){
											for(int i=0;i<resultArray.length();i++){
												JSONObject commentJson = resultArray.optJSONObject(i);
												ShopAppraisal mShopAppraisal = new ShopAppraisal();
												mShopAppraisal.setCommentContent(commentJson.optString("commentContent"));
												// optLong yields 0 for a missing field; optDouble
												// yields NaN, which the cast keeps as float NaN.
												mShopAppraisal.setCommentTime(commentJson.optLong("commentTime"));
												mShopAppraisal.setCommentUser(commentJson.optString("commentUser"));
												mShopAppraisal.setOrderId(commentJson.optLong("orderId"));
												mShopAppraisal.setFlag(commentJson.optLong("flag"));
												mShopAppraisal.setOrderItemCommentId(commentJson.optLong("orderItemCommentId"));
												mShopAppraisal.setStarLevel((float)commentJson.optDouble("starLevel"));
												tempShopAppraisals.add(mShopAppraisal);
											}
										}
										mShopAppraisalAdapter.addAll(tempShopAppraisals);
										// The review section is hidden when the adapter holds no
										// items; otherwise the header shows the server's total.
										if(mShopAppraisalAdapter.getCount()<=0){
											appraisalLayout.setVisibility(View.GONE);
										}else{
											appraisalLayout.setVisibility(View.VISIBLE);
											// totalrecord is the server's total count and can
											// exceed the number of items in resultlist; getLong
											// throws if it is missing, which the catch handles.
											shop_appraisal_num = jComments.getLong("totalrecord");
											appraisalNumText.setText("业主评价("+jComments.getLong("totalrecord")+")");
											mShopAppraisalAdapter.notifyDataSetChanged();
										}
										
										// Each entry's picPath is appended to F_PHOTO_URL and gets
										// its own slide; with no pictures a single slide shows the
										// no_group drawable. Slides are added, never removed, so
										// each successful reply appends to the carousel.
										JSONArray picPathArray = json.optJSONArray("picPath");
										if(picPathArray!=null && picPathArray.length()>0){
											for(int i=0;i<picPathArray.length();i++){
											   JSONObject picJson = picPathArray.optJSONObject(i);
											   View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
											   ImageView  mPlayImage = (ImageView)mPlayView.findViewById(R.id.mPlayImage);
											   TextView mPlayText = (TextView)mPlayView.findViewById(R.id.mPlayText);
											   mPlayText.setText("");
											   BaseApplication.mInstance.display(DConfig.F_PHOTO_URL+picJson.optString("picPath"), mPlayImage);
											   mSlidingPlayView.addView(mPlayView);
											}
										}else{
											View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
											   ImageView  mPlayImage = (ImageView)mPlayView.findViewById(R.id.mPlayImage);
											   TextView mPlayText = (TextView)mPlayView.findViewById(R.id.mPlayText);
											   mPlayText.setText("");
											   mPlayImage.setBackgroundResource(R.drawable.no_group);
											   mSlidingPlayView.addView(mPlayView);
										}
										
									} else {
										showToast(msg);
									}

								}
							} catch (Exception e) {
								// Any parse or view error ends here; the toast shows the
								// exception's message.
								e.printStackTrace();
								showToast(e.getMessage());
							}

						}

						// 失败，调用
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {

							// Network or HTTP failures show the error's message; the loading
							// dialog is still closed in onFinish.
							ToastUtil.showShort(ShopDetailsActivity.this, error.getMessage());
						}

						@Override
						public void onStart() {
							lodingUtil.showAlertDialog();
						}

						@Override
						public void onFinish() {
							lodingUtil.cancelAlertDialog();
						}

					});
		

	}

	@Override
	public void onClick(View v) {
		Intent myIntentDial ;
		switch (v.getId()) {
		case R.id.phone:
			if(!StringUtils.isEmpty(phone)){
				// E.g. "111,222" splits into two numbers and the popup offers both; "111" gives
				// one, and phone4 is set to "" so the second button stays hidden.
				String[] split = phone.split(",");
				if(split.length==2){
					phone3 = split[0];
					phone4 = split[1];
					initPopWindow(phone3, phone4);
					// The popup is centred on screen and covers it, since it was built with
					// MATCH_PARENT size.
					popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				}else if(split.length==1){
					phone3 = split[0];
					phone4 = "";
					initPopWindow(phone3, phone4);
					popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				}else if(split.length==0){
					showToast("暂无号码,无法拨打!");
				}
			}else{
				showToast("暂无号码,无法拨打!");
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
		// call.
		case R.id.phone1:  
            popupWindow.dismiss();  
            myIntentDial = new Intent();   
            myIntentDial.setAction(Intent.ACTION_DIAL);   
            myIntentDial.setData(Uri.parse("tel:" + phone3));   
            this.startActivity(myIntentDial);   
            break;  
		case R.id.phone2:  
            popupWindow.dismiss();  
            myIntentDial = new Intent();   
            myIntentDial.setAction(Intent.ACTION_DIAL);   
            myIntentDial.setData(Uri.parse("tel:" + phone4));   
            this.startActivity(myIntentDial);   
            break;  
        case R.id.cancel_button:  
            popupWindow.dismiss();  
            break;  
		// Passes shopId and shop_appraisal_num, as a long under "totalrecord", to the review list
		// screen.
		case R.id.appraisalButton:
			Intent intent = new Intent();
			intent.setClass(this, ShopAppraisalListActivity.class);
			intent.putExtra("shopId", shopId);
			intent.putExtra("totalrecord", shop_appraisal_num);
			startActivity(intent);
			break;
		// Clicks only reach here when the shop's flag was "1", since otherwise initListener made
		// the button unclickable.
		case R.id.orderBtn:
			Intent intent1 = new Intent(this, PlaceOrderActivity.class);
			intent1.putExtra("shopId", shopId); //传递shopId到预订单
			startActivity(intent1);
			break;
		// Opens OrderDiscussActivity for this shop, passing only shopId.
		case R.id.looks:
			Intent intent2 = new Intent();
			intent2.setClass(this, OrderDiscussActivity.class);//跳转到预订点评
			intent2.putExtra("shopId", shopId);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

}
