/*
 * Form for creating a reverse group purchase. The user fills in a name, two prices, a head count,
 * an end date, a phone number and a remark, picking the date on a three-wheel picker. initView
 * builds the picker once and fills the phone from stored preferences. onClick sends the date label
 * to the picker dialog and the submit button to sendRequestForAdd. That method validates the
 * fields in a fixed order, rejects end dates already past, and posts the fields with the user and
 * house ids. On status 0 it builds an InversionGrouponEntity from the submitted values and returns
 * it to the caller with RESULT_OK.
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
import com.ab.util.AbDateUtil;
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.InversionGrouponEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起反向团购
 */
public class InversionBugActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.iv_groupName)
	private EditText groupName;
	@ViewInject(R.id.iv_shopPrice)
	private EditText shopPrice;
	@ViewInject(R.id.iv_groupprice)
	private EditText groupPrice;
	@ViewInject(R.id.iv_renshu)
	private EditText renshu;
	@ViewInject(R.id.iv_time)
	private TextView endTime;
	@ViewInject(R.id.iv_telephone)
	private EditText telephone;
	@ViewInject(R.id.iv_remark)
	private EditText remark;
	@ViewInject(R.id.iv_signUp)
	private Button signUp;

	private SharePreferenceUtil spData;
	private LodingWaitUtil lodUtil;
	private View mDateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inversion_bug_activity);
		ViewUtils.inject(this);
		// The same preference file name is used by the other screens, so the user id, house code
		// and phone read here come from shared stored data.
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodUtil = new LodingWaitUtil(this);
		initView();
	}

	private void initView() {
		title.setText("发起反向团购");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		endTime.setOnClickListener(this);
		signUp.setOnClickListener(this);
		// This placeholder text also serves as the "no date chosen" marker checked in
		// sendRequestForAdd, so both strings must stay identical.
		endTime.setText("请选择截止时间");
		// The stored phone can be the literal text "null"; in that case the field is left empty
		// instead of showing the word.
		telephone.setText(spData.getMobilePhone().equals("null") ? "" : spData.getMobilePhone());

		// Inflated once with no parent and reused each time the date label is tapped.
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
		// endTime is handed to the picker so the chosen date is written into that label.
		// Calendar.MONTH is zero-based, hence the +1 that passes the current month as 1–12 along
		// with the current year and day.
		AbWheelUtil.initWheelDatePicker(this, endTime, mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn,
				year, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), year, 20, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.iv_time:
			showDialog(1, mDateView);
			break;
		case R.id.iv_signUp:
			sendRequestForAdd();
			break;
		default:
			break;
		}
	}

	private void sendRequestForAdd() {
		final String name = groupName.getText().toString();
		final String sPrice = shopPrice.getText().toString();
		final String gPrice = groupPrice.getText().toString();
		final String num = renshu.getText().toString();
		final String time = endTime.getText().toString();
		final String tel = telephone.getText().toString();
		final String mark = remark.getText().toString();
		// The checks run top to bottom and only the first missing field is reported; remark is the
		// only field that may stay empty.
		if (StringUtils.isEmpty(name)) {
			showToast("请输入团购名称");
		} else if (StringUtils.isEmpty(sPrice)) {
			showToast("请输入电商价格");
		} else if (StringUtils.isEmpty(gPrice)) {
			showToast("请输入团购价格");
		} else if (StringUtils.isEmpty(num)) {
			showToast("请输入组团人数");
		} else if ("请选择截止时间".equals(time)) {
			showToast("请选择截止时间");
		} else if (StringUtils.isEmpty(tel)) {
			showToast("请输入联系电话");
		} else {
			// The picked day's text gets a 24:00:00 time so it matches the yyyy-MM-dd HH:mm:ss
			// pattern parsed next. The same string, with its dashes turned into slashes, is what
			// the server receives.
			String end = time + " 24:00:00";
			Date endDate = AbDateUtil.getDateByFormat(end, "yyyy-MM-dd HH:mm:ss");
			// Nothing is posted when the current time is already past the parsed deadline; an
			// exactly equal time still passes.
			if (new Date().getTime() > endDate.getTime()) {
				showToast("截止时间必须大于当前时间");
				return;
			}
			RequestParam rp = new RequestParam();
			rp.put("userId", spData.getUserId());
			rp.put("houseId", String.valueOf(spData.getCellCode()));
			rp.put("revGroupBuyName", name);
			rp.put("shopPrice", sPrice);
			rp.put("revGroupBuyPrice", gPrice);
			rp.put("revGroupBuyNum", num);
			// Example: a date text of the form yyyy-MM-dd becomes yyyy/MM/dd 24:00:00 in the
			// request.
			rp.put("endTime", end.replace("-", "/"));
			rp.put("telephone", tel);
			rp.put("remark", mark);
			AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.revGroupAdd), rp, new AbStringHttpResponseListener() {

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
							if (jsonObj.optInt("status") == 0) {
								// The entity is built from the values captured as finals before
								// the request. Only the new id comes from the result field, and
								// the participant count starts at "0".
								InversionGrouponEntity entity = new InversionGrouponEntity();
								entity.setRevGroupBuyId(jsonObj.optString("result"));
								entity.setRevGroupBuyName(name);
								entity.setShopPrice(sPrice);
								entity.setRevGroupBuyPrice(gPrice);
								entity.setRevGroupBuyNum(num);
								// Stores the plain picked date, not the end string with the time
								// appended.
								entity.setEndTime(time);
								entity.setTelephone(tel);
								entity.setRemark(mark);
								entity.setCurrentNum("0");
								ToastUtil.showShort(InversionBugActivity.this, msg);
								Intent intent = new Intent();
								intent.putExtra("entity", entity);
								// The caller receives the new entity under "entity", the same key
								// InversionDetailActivity reads its input from; the activity then
								// closes.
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
					showToast(error.getMessage());
				}
			});
		}
	}
}
