/*
 * Collects a service reservation and posts it to the server. onCreate fills contact and address
 * from the "DATA_MYHOUSE" preferences and builds the time wheel. The service button opens
 * PreOrderListActivity for request code 0, and its reply sets entity, reservTypeLink, the service
 * label and the fee. The record button drives RecordUtil through onTouch, and whether a file
 * exists at getFilePath() decides if the play button shows. Confirming checks the fields in a
 * fixed order and rejects past times, then sendRequestForInsertPre posts everything with the
 * recording in Base64; on status 0 the recording is deleted and RESULT_OK returned.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.PreServiceEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.Base64Util;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.utils.record.RecordUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约服务
 */

public class PreOrderActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.back_btn)
	LinearLayout back_btn;
	@ViewInject(R.id.preservice_btn)
	private Button preServiceBtn;
	
	@ViewInject(R.id.pre_time)
	private TextView preTime;
	
	@ViewInject(R.id.luyin_btn)
	private ImageButton mBtnRcd;
	
	@ViewInject(R.id.bofang_btn)
	private ImageButton bofang_btn;
	
	@ViewInject(R.id.pre_addr)
	private EditText preAddr;
	
	@ViewInject(R.id.pre_fee)
	private TextView preFee;
	
	@ViewInject(R.id.contact_name)
	private EditText contactName;
	
	@ViewInject(R.id.contact_phone)
	private EditText contactPhone;
	
	@ViewInject(R.id.contact_extra)
	private EditText contactExtra;
	
	@ViewInject(R.id.surePre)
	private TextView sureBtn;
	
	private LodingWaitUtil lodingUtil;
	
	/**
	 * Picker layout inflated in initView; it must exist before initWheelTime runs in onCreate, and
	 * it is shown as dialog 1 when the time label is tapped.
	 */
	private View mTimeView2 = null;
	
	/**
	 * Stays null until a service comes back through onActivityResult; the confirm handler then
	 * treats name and fee as empty.
	 */
	PreServiceEntity entity;
	
	private RecordUtil recordUtil;// 录音播放 工具类
	
	
	/**
	 * Handed back by PreOrderListActivity and sent unchanged as reservTypeLink; null if no service
	 * was picked.
	 */
	private String reservTypeLink;
	
	private SharePreferenceUtil spData;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_order_activity);
		ViewUtils.inject(this);
		lodingUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		// initView must run first because it inflates mTimeView2, which initWheelTime reads.
		initView();
		initWheelTime(mTimeView2,preTime);
		
		recordUtil = new RecordUtil(this);

		// Placeholder text; the confirm handler compares against this exact string to detect that
		// no time was chosen, so both must change together.
		preTime.setText("点击选择预约时间");

		// A recording left at the RecordUtil path from an earlier visit makes the play button
		// visible at once.
		if (new File(recordUtil.getFilePath()).exists()) {
			bofang_btn.setVisibility(View.VISIBLE);
		} else {
			bofang_btn.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mTimeView2 = mInflater.inflate(R.layout.choose_three, null);
		
		title.setText("预约服务");
		back_btn.setVisibility(View.VISIBLE);
		
		back_btn.setOnClickListener(this);
		preServiceBtn.setOnClickListener(this);
		preTime.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		mBtnRcd.setOnTouchListener(this);
		
		// Stored values can be the literal text "null", which is shown as an empty field instead.
		contactName.setText(spData.getRealName().equals("null")?"":spData.getRealName());
		contactPhone.setText(spData.getMobilePhone().equals("null")?"":spData.getMobilePhone());
		
		preAddr.setText(spData.getAddress().equals("null")?"":spData.getAddress());
	}
	
	 /**
     * 初始化滚轮
     */
    public void initWheelTime(View mTimeView,TextView mText) {
        AbWheelView mWheelViewMD = (AbWheelView)mTimeView.findViewById(R.id.wheelView1);
        AbWheelView mWheelViewMM = (AbWheelView)mTimeView.findViewById(R.id.wheelView2);
        AbWheelView mWheelViewHH = (AbWheelView)mTimeView.findViewById(R.id.wheelView3);
        Button okBtn = (Button)mTimeView.findViewById(R.id.okBtn);
        Button cancelBtn = (Button)mTimeView.findViewById(com.dt.mybase.R.id.cancelBtn);
        mWheelViewMD.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewMM.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewHH.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
        // The chosen time is written into mText; onClick later parses that text with the pattern
        // yyyy-MM-dd HH:mm:ss, so the picker's output format and that pattern must agree.
        AbWheelUtil.initWheelTimePicker(this, mText,mWheelViewMD, mWheelViewMM,mWheelViewHH, okBtn,cancelBtn, 2013,1,1,10,00, true);

    }
    
    
    /**
     * Combines the form values with userId and houseId from preferences; orderTime arrives with
     * its dashes already replaced by slashes.
     */
    private void sendRequestForInsertPre(String phone,String addr, String name, String fee, String msg, String orderTime,String serviceName) {
		RequestParam rp = new RequestParam();
		rp.put("userId",spData.getUserId());
		rp.put("reservTypeLink", reservTypeLink);
		rp.put("reservType", serviceName);
		rp.put("reservCost", fee);
		rp.put("reservTime", orderTime);
		rp.put("address", addr);
		rp.put("telephone", phone);
		rp.put("validateUser", name);
		rp.put("reservMsg", msg);
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		// An existing recording goes out as a Base64 string in recordMsg; without one, an empty
		// recordMsg is still sent.
		File file = new File(recordUtil.getFilePath());
		if (file.exists()) {
			rp.put("recordMsg",
					Base64Util.encodeBase64File(recordUtil.getFilePath()));
		} else {
			rp.put("recordMsg", "");
		}
		
		Log.d("tag", "url:"
				+ DConfig.getUrl("reservationServ/reservationServController/add.do"));
		Log.d("tag", "getParamsList:" + rp.getParamsList());
		AbHttpUtil.getInstance(this).post(
				DConfig.getUrl("reservationServ/reservationServController/add.do"), rp,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog opened here is closed in onFinish, whatever the
						// outcome.
						lodingUtil.showAlertDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lodingUtil.cancelAlertDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								// Only status 0 counts as success; an empty body or any other
								// status leaves the screen open without a message.
								if (status == 0) {
									String msg = jsonObj.optString("message");
									// Deleting the recording stops it from being attached to, and
									// shown as playable in, the next reservation.
									new File(recordUtil.getFilePath()).delete();
									ToastUtil.showShort(PreOrderActivity.this, msg);
									// RESULT_OK tells the launching screen that the reservation
									// was stored.
									setResult(RESULT_OK);
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						Log.d("tag", "onFailure" + content);
						ToastUtil.showShort(PreOrderActivity.this,error.getMessage());
					}
				});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 from the service list is handled; cancelled results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				entity = (PreServiceEntity) data.getSerializableExtra("entity");
				reservTypeLink = data.getStringExtra("reservTypeLink");
				preServiceBtn.setText(entity.getServiceName());
				// The label gets a currency sign prefix, while entity keeps the raw price string
				// that is later sent as reservCost.
				preFee.setText("￥"+entity.getServicePrice());
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.preservice_btn:
			Intent intent = new Intent(PreOrderActivity.this,PreOrderListActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.pre_time:
			// Dialog id 1 shows the picker view set up by initWheelTime.
			showDialog(1, mTimeView2);
			break;
		case R.id.bofang_btn:
			recordUtil.palyRecord();
			break;
		case R.id.surePre:
			String phone = contactPhone.getText().toString();
			String addr = preAddr.getText().toString();
			String name = contactName.getText().toString();
			String fee = "";
			if (entity != null) {
				fee = entity.getServicePrice();
			}
			String msg = contactExtra.getText().toString();
			String time = preTime.getText().toString();
			
			String serviceName ="";
			if (entity!=null) {
				serviceName = entity.getServiceName();
			}
			
			// Checks stop at the first empty field, so each tap shows at most one toast.
			if (StringUtils.isEmpty(serviceName)) {
				ToastUtil.showShort(this,"服务类型为空!");
				return;
			}
			if (StringUtils.isEmpty(fee)) {
				ToastUtil.showShort(this,"维修费用为空!");
				return;
			} 
			if (StringUtils.isEmpty(time)||"点击选择预约时间".equals(time)) {
				ToastUtil.showShort(this,"预约时间为空!");
				return;
			}
			if (StringUtils.isEmpty(addr)) {
				ToastUtil.showShort(this,"预约地点为空!");
				return;
			}
			if (StringUtils.isEmpty(name)) {
				ToastUtil.showShort(this,"联系人为空!");
				return;
			} 
			if (StringUtils.isEmpty(phone)) {
				ToastUtil.showShort(this,"联系电话为空!");
				return;
			} 
			
			// The picked time must be later than now; for example, a time one minute in the past
			// has a smaller millisecond value than date2 and is rejected.
			Date dateByFormat2 = AbDateUtil.getDateByFormat(time, "yyyy-MM-dd HH:mm:ss");
			Date date2 = new Date();
			if(date2.getTime()>dateByFormat2.getTime()){
				ToastUtil.showShort(this,"预约时间必须大于当前时间");
				return;
			}
			// Dashes become slashes before sending, so a yyyy-MM-dd HH:mm:ss value goes out as
			// yyyy/MM/dd HH:mm:ss.
			sendRequestForInsertPre(phone, addr, name, fee, msg, time.replace("-", "/"),serviceName);
			
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 检查是否有存储卡
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
		} else {
			// Recording gestures are handled only when the external storage directory exists.
			switch (event.getAction()) {

			case MotionEvent.ACTION_MOVE:
				recordUtil.actionMove(event);
				break;
			case MotionEvent.ACTION_DOWN:
				// 按下录音
				recordUtil.actionDown(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The boolean from actionUp decides whether a usable recording now exists and
				// toggles the play button to match.
				if (recordUtil.actionUp(event)) {
					bofang_btn.setVisibility(View.VISIBLE);
				} else {
					bofang_btn.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recordUtil.stopPaly();
	}
}
