/*
 * Screen for creating an activity: it collects a theme, details, a deadline, a phone number and
 * pictures, checks them, and posts them to the server. onCreate runs initData, which seeds the
 * shared picture list, and then initView, which builds the grid adapter over that list and the
 * date wheel. Taps on grid cells start picker screens. onActivityResult sends capture, crop and
 * delete results back into the same list at the tapped index. On a successful post, the temporary
 * picture files are deleted and the new entity is returned to the caller.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.SaleActivityEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.Base64Util;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.utils.imgload.DoPicCapUtil;
import com.dralaza.myhouse.utils.imgload.PictureUtil;
import com.dralaza.myhouse.viewcomponent.HotTalkEditGridViewAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布活动页面
 */
public class ActivityDeployActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Preferences store named "DATA_MYHOUSE"; it supplies the user id, phone number and cell code
	 * used below.
	 */
	private SharePreferenceUtil spData;
	
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(R.id.right_btn)
	private ImageButton shareBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	
	@ViewInject(R.id.activityTheme)
	private EditText activityTheme;
	@ViewInject(R.id.activityDetail)
	private EditText activityDetail;
	@ViewInject(R.id.activityTel)
	private EditText activityTel;
	@ViewInject(R.id.activityTime)
	private TextView activityTime;
	@ViewInject(R.id.deployBtn)
	private Button deployBtn;
	
	private int houseType;
	private LodingWaitUtil lodUtil;
	private Uri imageUri;
	private GridView mGridView;
    private HotTalkEditGridViewAdapter editAdapter;
    /**
     * Backing data for the picture grid, shared with the adapter and DoPicCapUtil; each map's
     * "url" holds a picture path, and null marks the add cell.
     */
    private List<Map<String, Object>> list;
    /**
     * Grid index of the last tapped cell, or -1 before any tap; onActivityResult reads it to put
     * results into the right slot.
     */
    private int templeposition = -1;
    /**
     * Replaced by the return value of DoPicCapUtil.addData each time a cropped picture is added.
     */
    private List<String> strList = new ArrayList<String>();
    /**
     * Date picker layout, inflated once in initView and reused for every showDialog call.
     */
    private View mTimeView1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deploy_activity);
		// 控件的注入
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodUtil = new LodingWaitUtil(this);
		
		// initData must run first because initView builds the adapter over list.
		initData();
		initView();
	}

	private void initData() {
		// Capture target; request code 2 later passes this path to the crop screen.
		imageUri = Uri.parse("file:///mnt/sdcard/temp.jpg");
		list = new ArrayList<Map<String, Object>>();
		Map<String,Object> map = new HashMap<String,Object>();
		// One entry with a null url becomes the initial add-picture cell, which onItemClick treats
		// as add.
		map.put("url", null);
		list.add(map);
	}
	
	private void initView() {
		// Defaults to 0 when the extra is absent; it is sent as oprateType.
		houseType = getIntent().getIntExtra("HOUSETYPE", 0);
		
		title.setText("发布活动");
		//左侧返回按钮
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		deployBtn.setOnClickListener(this);
		activityTime.setOnClickListener(this);
		
		mGridView = (GridView) findViewById(R.id.editGridView);
		editAdapter = new HotTalkEditGridViewAdapter(this, list);
		mGridView.setAdapter(editAdapter);
		mGridView.setOnItemClickListener(this);
		
		mTimeView1 = mInflater.inflate(R.layout.choose_three, null);
		initWheelDate(mTimeView1,activityTime);
		// This placeholder text also marks an unchosen date; sendRequestForAddDeploy compares
		// against the same string.
		activityTime.setText("请选择截止时间");
		// The stored phone is prefilled unless it is the literal text "null".
		activityTel.setText(spData.getMobilePhone().equals("null")?"":spData.getMobilePhone());
	}
	
	/**
	 * 初始化日期控件数据
	 * 
	 * @param mDateView
	 */
	public void initWheelDate(View mDateView,TextView mText) {
		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, so adding 1 gives 1 to 12 for the picker.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		AbWheelView mWheelViewY = (AbWheelView) mDateView
				.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView) mDateView
				.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView) mDateView
				.findViewById(R.id.wheelView3);

		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(com.dt.mybase.R.id.cancelBtn);

		mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		
		// Today's year, month and day are passed as the starting selection; mText receives the
		// chosen date, which the deploy code parses as yyyy-MM-dd.
		AbWheelUtil.initWheelDatePicker(ActivityDeployActivity.this, mText,
				mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn, year, month,
				day, year, 20, true);

	}

	@Override
	public void onClick(View v) {
		// 根据ID来处理事件
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.activityTime:
			showDialog(1,mTimeView1);
			break;
		case R.id.deployBtn:
			sendRequestForAddDeploy();
			break;

		default:
			break;
		}
	}

	
	/**
	 * 进入编辑模式时间响应
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null url means the add cell, so HotMenuActivity starts with request code 1; a picture
		// cell opens HotMenuActivity2 with code 4 to view or delete it.
		if (list.get(position).get("url")==null) {
			Intent gridIntent = new Intent(this, HotMenuActivity.class);
            templeposition = position;
			startActivityForResult(gridIntent, 1);
		}else {
			Intent gridIntent = new Intent(this, HotMenuActivity2.class);
            templeposition = position;
			startActivityForResult(gridIntent, 4);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than OK are ignored, so a cancelled picker leaves the list unchanged.
		if (resultCode == RESULT_OK) {
            Intent intent,request;
			switch (requestCode) {
            case 1:
                if (data != null) {
                	DoPicCapUtil.openCapture(data,this, imageUri);
                }
                break;

            case 4:
                if (data != null) {
                	// lookDeletePic returns the list to keep, so both the field and the adapter
                	// are reset to it.
                	list = DoPicCapUtil.lookDeletePic(data, this, templeposition,list);
                	editAdapter.setList(list);
                }
                break;
            // Camera result: the photo written to imageUri goes to the crop screen, which answers
            // with code 3022.
            case 2:
                request = new Intent(this, CropImageActivity.class);
                request.putExtra("PATH", imageUri.getPath());
                startActivityForResult(request, 3022);
                break;
			// Gallery result: the picked image is resolved to a file path and then cropped the
			// same way.
			case 3:
				request = new Intent(this, CropImageActivity.class);
                String pathSelectPic = DoPicCapUtil.doPicture(data, this);
                intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("PATH", pathSelectPic);
                startActivityForResult(intent, 3022);
	            break;
			// The cropped file is shrunk, encoded as a string and added at templeposition.
			case 3022:
				String path = data.getStringExtra("PATH");
				Bitmap getBitmap = PictureUtil.getSmallBitmap(path);
				String bitmapToString = PictureUtil.bitmapToString(getBitmap);
		    	strList = DoPicCapUtil.addData(path, bitmapToString, list,
                        templeposition, strList);
				editAdapter.setList(list);
				break;
			default:
				break;
			}
		}
	}
    
	/**
	 * Checks run in order: theme, detail, deadline, phone. Only the first missing field shows a
	 * toast, and nothing is sent.
	 */
	private void sendRequestForAddDeploy() {
		String theme = activityTheme.getEditableText().toString();
		String detail = activityDetail.getEditableText().toString();
		String time = activityTime.getText().toString();
		String tel = activityTel.getEditableText().toString();
		if (StringUtils.isEmpty(theme)) {
			ToastUtil.showShort(this, "请输入活动主题");
		}else if (StringUtils.isEmpty(detail)) {
			ToastUtil.showShort(this, "请输入活动详情");
		}else if (StringUtils.isEmpty(time)||"请选择截止时间".equals(time)) {
			ToastUtil.showShort(this, "请选择截止时间");
		}else if (StringUtils.isEmpty(tel)) {
			ToastUtil.showShort(this, "请输入联系电话");
		} else {
			
			// The picked day gets a time suffix so it matches the yyyy-MM-dd HH:mm:ss pattern
			// below; the same string is what gets sent.
			time = time + " 24:00:00";
			
			//判断截止时间是否大于当前时间
			Date endDate = AbDateUtil.getDateByFormat(time, "yyyy-MM-dd HH:mm:ss");
            // A deadline earlier than now stops the send and keeps the form as it is.
            if (new Date().getTime() > endDate.getTime()) {
            	ToastUtil.showShort(this, "截止时间必须大于当前时间");
            	return;
            }
			
			RequestParam rp = new RequestParam();
			rp.put("userId", spData.getUserId());
			rp.put("oprateType", String.valueOf(houseType));
			rp.put("theme", theme);
			rp.put("oprateDetail", detail);
			rp.put("telephone", tel);
			// Dashes become slashes, so the server receives yyyy/MM/dd 24:00:00.
			rp.put("endTime", time.replace("-", "/"));
			rp.put("houseId", String.valueOf(spData.getCellCode()));
			// Each picture's file content is Base64 encoded and prefixed with a comma. For
			// pictures a and b the buffer holds ",a,b"; substring(1) below turns it into "a,b".
			// With no pictures, upload is an empty string.
			StringBuffer sbBuffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
            	String url = (String) list.get(i).get("url");
				if (!StringUtils.isEmpty(url)) {
					sbBuffer.append(",");
					sbBuffer.append(Base64Util.encodeBase64File(url));
				}
			}
            if (!StringUtils.isEmpty(sbBuffer.toString())) {
            	rp.put("upload", sbBuffer.toString().substring(1));
			}else {
				rp.put("upload", "");
			}
            // onStart shows the loading dialog and onFinish hides it, so the dialog covers the
            // whole request.
            AbHttpUtil.getInstance(this).post(DConfig.getUrl("operation/operationController/add.do"), rp, new AbStringHttpResponseListener() {
				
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
				public void onFailure(int statusCode, String content,
						Throwable error) {
					super.onFailure(statusCode, content, error);
					// On a failed request, only the throwable's message is shown.
					showToast(error.getMessage());
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						// An empty response body is skipped with no toast and no result.
						if (!StringUtils.isEmpty(content)) {
							JSONObject jsonObj = new JSONObject(content);

							int status = jsonObj.optInt("status");
							String msg = jsonObj.optString("message");
							// Status 0 means success; the returned operationId, theme and
							// createTime fill the entity for the caller.
							if (status == 0) {
								SaleActivityEntity entity = new SaleActivityEntity();
								entity.setId(jsonObj.optString("operationId"));
								entity.setName(jsonObj.optString("theme"));
								entity.setTime(jsonObj.optString("createTime"));
								//上传成功后处理图片文件缓存
								for (int i = 0; i < list.size(); i++) {
									String url = (String)list.get(i).get("url");
									if (!StringUtils.isEmpty(url)) {
										DoPicCapUtil.deleteTemp(url);
									}
								}
								Intent intent = new Intent();
								intent.putExtra("entity", entity);
								// The new entity is handed back to the screen that started this
								// one.
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// A non-zero status shows the server's message, and the form stays
								// open.
								showToast(msg);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast(e.getMessage());
					}
				}
				
			});
		}		
	}
}
