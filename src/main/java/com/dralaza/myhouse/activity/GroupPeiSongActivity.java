/*
 * Schedules a delivery for the group-buy order passed as "PSENTITY"; without it the screen shows a
 * toast and closes at once. It shows the order title and remaining delivery count and prefills the
 * receiver details from saved preferences. It lets the user pick a date through a wheel dialog,
 * which writes into `riqiText`, and one of three time slots. Submitting validates the date, slot,
 * name, phone and address in that order and posts them to the addPeiSong endpoint. On success it
 * returns the caller's "position" with RESULT_OK.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购配送：选择配送日期、时间段并填写收货信息
 */
public class GroupPeiSongActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.peisong_title)
	private TextView peisongTitle;
	@ViewInject(R.id.peisongCount)
	private TextView peisongCount;
	@ViewInject(R.id.riqiText)
	private TextView riqiText;
	@ViewInject(R.id.kuang1)
	private TextView kuang1;
	@ViewInject(R.id.kuang2)
	private TextView kuang2;
	@ViewInject(R.id.kuang3)
	private TextView kuang3;
	@ViewInject(R.id.peisong_name)
	private EditText peisongName;
	@ViewInject(R.id.peisong_tel)
	private EditText peisongTel;
	@ViewInject(R.id.peisong_addr)
	private EditText peisongAddr;
	@ViewInject(R.id.peisongbtn)
	private Button peisongbtn;

	private TuangouInfoEntity entity;
	/**
	 * Taken from the caller and returned unchanged, so the caller can tell which row was
	 * scheduled.
	 */
	private int position;
	private SharePreferenceUtil spData;
	private LodingWaitUtil lodUtil;
	/**
	 * Built once in `initView` and reused each time the date text is tapped.
	 */
	private View mDateView;
	/** 选中的配送时间段 */
	private TextView selectedKuang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entity = (TuangouInfoEntity) getIntent().getSerializableExtra("PSENTITY");
		// Checked before `setContentView`. The `return` matters, because finish does not stop the
		// rest of onCreate from running.
		if (entity == null) {
			showToast("没有可配送的团购订单");
			finish();
			return;
		}
		position = getIntent().getIntExtra("position", 0);
		setContentView(R.layout.group_peisong_activity);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodUtil = new LodingWaitUtil(this);
		initView();
	}

	private void initView() {
		title.setText("配送信息");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		peisongTitle.setText(entity.getTuangouTitle());
		peisongCount.setText("剩余配送次数：" + entity.getCount());
		// A saved literal "null" is shown as an empty field, here and for phone and address.
		peisongName.setText(spData.getRealName().equals("null") ? "" : spData.getRealName());
		peisongTel.setText(spData.getMobilePhone().equals("null") ? "" : spData.getMobilePhone());
		peisongAddr.setText(spData.getAddress().equals("null") ? "" : spData.getAddress());
		// This placeholder also marks "no date chosen" in `sendRequestForAddPeiSong`, which
		// compares the text against it.
		riqiText.setText("请选择配送日期");
		riqiText.setOnClickListener(this);
		kuang1.setOnClickListener(this);
		kuang2.setOnClickListener(this);
		kuang3.setOnClickListener(this);
		peisongbtn.setOnClickListener(this);

		mDateView = mInflater.inflate(R.layout.choose_three, null);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		AbWheelView mWheelViewY = (AbWheelView) mDateView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView) mDateView.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView) mDateView.findViewById(R.id.wheelView3);
		mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(com.dt.mybase.R.id.cancelBtn);
		// The wheels start at today's date. MONTH is zero-based, hence the +1. `riqiText` is
		// passed so the picker can put the chosen date there.
		AbWheelUtil.initWheelDatePicker(this, riqiText, mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn,
				year, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), year, 1, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.riqiText:
			showDialog(1, mDateView);
			break;
		case R.id.kuang1:
		case R.id.kuang2:
		case R.id.kuang3:
			// All three slots are reset before the tapped one is highlighted, so only one is ever
			// marked. `selectedKuang` remembers it for submission.
			kuang1.setBackgroundResource(R.drawable.kuang_01);
			kuang2.setBackgroundResource(R.drawable.kuang_01);
			kuang3.setBackgroundResource(R.drawable.kuang_01);
			selectedKuang = (TextView) v;
			selectedKuang.setBackgroundResource(R.drawable.kuang_02);
			break;
		case R.id.peisongbtn:
			sendRequestForAddPeiSong();
			break;
		default:
			break;
		}
	}

	private void sendRequestForAddPeiSong() {
		String date = riqiText.getText().toString();
		String name = peisongName.getText().toString();
		String tel = peisongTel.getText().toString();
		String addr = peisongAddr.getText().toString();
		// The first missing item in this order stops submission with its own toast; nothing is
		// sent.
		if ("请选择配送日期".equals(date)) {
			showToast("请选择配送日期");
		} else if (selectedKuang == null) {
			showToast("请选择配送时间段");
		} else if (StringUtils.isEmpty(name)) {
			showToast("请输入收货人");
		} else if (StringUtils.isEmpty(tel)) {
			showToast("请输入联系电话");
		} else if (StringUtils.isEmpty(addr)) {
			showToast("请输入收货地址");
		} else {
			// 时间段文字形如 "09:00-12:00"
			String[] slot = selectedKuang.getText().toString().split("-");
			RequestParam rp = new RequestParam();
			rp.put("orderId", entity.getTuangouId());
			rp.put("userId", spData.getUserId());
			// The saved cell code goes out as a decimal string.
			rp.put("houseId", String.valueOf(spData.getCellCode()));
			rp.put("sendDate", date);
			// Splitting on "-" turns "09:00-12:00" into "09:00" for the start and "12:00" for the
			// end.
			rp.put("sendStartTime", slot[0]);
			rp.put("sendEndTime", slot[1]);
			rp.put("receiveUserName", name);
			rp.put("telephone", tel);
			rp.put("receiveAddress", addr);
			AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.addPeiSong), rp, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
					super.onStart();
					lodUtil.showAlertDialog();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					lodUtil.cancelAlertDialog();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						if (!StringUtils.isEmpty(content)) {
							JSONObject jsonObj = new JSONObject(content);
							String msg = jsonObj.optString("message");
							// Status 0 shows the message, returns the position and closes. Any
							// other status shows the message and keeps the form open.
							if (jsonObj.optInt("status") == 0) {
								ToastUtil.showShort(GroupPeiSongActivity.this, msg);
								Intent intent = new Intent();
								intent.putExtra("position", position);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								showToast(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					super.onFailure(statusCode, content, error);
					// Network failures show the throwable's message; onFinish still closes the
					// wait dialog.
					showToast(error.getMessage());
				}
			});
		}
	}
}
