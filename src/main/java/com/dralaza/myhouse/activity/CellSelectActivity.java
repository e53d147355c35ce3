/*
 * Lets the user pick a housing estate in the city stored in the shared preferences. The estates
 * for that city code are fetched from the server into cellList. tempList holds the visible,
 * filtered subset that the adapter shows and that item clicks index into. Typing in the search box
 * rebuilds tempList by substring match on each name or on its pinyin. A pick is saved locally once
 * per houseId, its id, name and coordinates go to the preferences, and the "type" extra decides
 * between returning RESULT_OK and opening MainActivity. The back button opens CitySelectActivity
 * for a result; on OK the list is cleared and fetched again for the new city.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.dt.base.widget.ClearableEditText;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.CellEntity;
import com.dralaza.myhouse.entity.MyCellEntity;
import com.dralaza.myhouse.pinyin.CharacterParser;
import com.dralaza.myhouse.utils.ListUtils;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.CellSelectAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class CellSelectActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.cellGridView)
	private ListView cellGridView;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	
	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;
	
	/**
	 * Request code for CitySelectActivity, checked again in onActivityResult.
	 */
	private static final int CITYNUN = 0;

	private LodingWaitUtil lodingUtil;

	private CellSelectAdapter csAdapter;

	/**
	 * Full server list for the current city and the source for every filter pass; it is never
	 * handed to the adapter after the first load.
	 */
	List<CellEntity> cellList = new ArrayList<CellEntity>(); /* 小区选择列表 */
	
	/**
	 * Rows the adapter currently shows; click positions index into this list, so it must change
	 * only together with csAdapter.refreshAdapter.
	 */
	List<CellEntity> tempList = new ArrayList<CellEntity>();
	
	private CharacterParser characterParser;
	
	@ViewInject(R.id.editText)
	private ClearableEditText mClearEditText;

	private SharePreferenceUtil spData;

	private String name = "";
	
	private int code= 0;
	
	private int type = 0; /* 0:选择后进入主页面 1:选择后返回上一页面 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cell_select_activity);
		ViewUtils.inject(this);

		lodingUtil = new LodingWaitUtil(this);

		// Same preferences file as CitySelectActivity, which is how the chosen city code and name
		// reach this screen.
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		
		ViewUtils.inject(this);
		initListener();
		// Must follow initListener, because onSuccess calls csAdapter, which initListener creates.
		sendRequestCell();
	}

	/** 初始化监听器 */
	private void initListener() {
		name = spData.getCityName();
		code = spData.getCityCode();
		// Defaults to 0 when the extra is absent, so the estate pick then leads to MainActivity.
		type = getIntent().getIntExtra("type", 0);
		title.setText(name);
		back_btn.setOnClickListener(this);

		// Bound to the still empty cellList; later loads and filters pass tempList through
		// refreshAdapter.
		csAdapter = new CellSelectAdapter(this, cellList, screenWidth);
		cellGridView.setAdapter(csAdapter);

		characterParser = CharacterParser.getInstance();

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit refilters with the trimmed text, so typing only spaces shows the full
				// list.
				filterData (s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
	
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			Intent intent = new Intent(this, CitySelectActivity.class);
			// type 1 makes the city screen return a result instead of opening a new estate screen.
			intent.putExtra("type", 1);
			startActivityForResult(intent, CITYNUN);
			break;
		}
	}

	/** 城市切换后，重新获取所选城市，刷新楼盘列表 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK && requestCode == CITYNUN) {
			name = spData.getCityName();
			title.setText(name);
			// onSuccess appends to cellList, so without this clear the old city's estates would
			// stay in the list.
			if (ListUtils.isNotEmpty(cellList))  cellList.clear();
			sendRequestCell();
		}
	}
	
	
	@OnItemClick(R.id.cellGridView) 
	public void onImageItemClick(AdapterView<?> parent, View view,
            int position, long id) {
		
		MyCellEntity mCellEntity = new MyCellEntity();
	    // position refers to the filtered tempList, not cellList.
	    mCellEntity.setCellEntity(tempList.get(position));
	    mCellEntity.setCityName(spData.getCityName());
	    mCellEntity.setCityCode(spData.getCityCode());
	    // Looks up by houseId and saves only when no row exists, so picking the same estate twice
	    // stores it once.
	    List<MyCellEntity> newsList = DataSupport.where("houseId = ?", String.valueOf(mCellEntity.getHouseId())).find(MyCellEntity.class);
		if (newsList.size()==0) {
			mCellEntity.save();
		}
		
		final String cellName = tempList.get(position).getHouseName();
		final int cellCode = tempList.get(position).getHouseId();
		
		spData.setCellCode(cellCode);
		spData.setCellName(cellName);
		spData.setCellLat(tempList.get(position).getLat());
		spData.setCellLng(tempList.get(position).getLng());
		Intent intent = new Intent();
		if(type == 1){
			// The caller gets no data in the intent; it reads the pick from the preferences
			// written above.
			setResult(RESULT_OK);
			finish();
		}else{
			// With CLEAR_TOP, a MainActivity already in the task is brought forward and the
			// activities above it are closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(CellSelectActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	

	/** 联网获取小区列表 */
	private void sendRequestCell() {

		int cityCode = spData.getCityCode();
		
		AbRequestParams rq = new AbRequestParams();

		// The city code is sent as the regionId form field.
		rq.put("regionId", String.valueOf(cityCode));
		
		final String url = DConfig.getUrl("house/houseController/find.do");
		
		AbHttpUtil.getInstance(this).post(url, rq,
				new AbStringHttpResponseListener() {

					// 开始执行前
					@Override
					public void onStart() {
						super.onStart();
						lodingUtil.showAlertDialog();
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						ToastUtil.showShort(CellSelectActivity.this, error.getMessage());
					}

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int arg0, String content) {
						
						// Cleared first, then refilled from cellList once parsing succeeds.
						tempList.clear();
						
						try {

				            Log.i("Get 请求返回成功JSON值: ", content);

				            if (!StringUtils.isEmpty(content)) {
				            	
				            	JSONObject jsonObj = new JSONObject(content);

				                int status = jsonObj.optInt("status");
				                String message = jsonObj.optString("message");
				                // Status 0 means success; any other status shows the server's
				                // message as a toast.
				                if (status == 0) {

				                	JSONArray optJSONArray = jsonObj.optJSONArray("result");
				                	for (int i = 0; i < optJSONArray.length(); i++) {
				                		JSONObject optJSONObject = optJSONArray.optJSONObject(i);
				                		CellEntity ce = new CellEntity();
										ce.setHouseId(optJSONObject.optInt("houseId"));
										ce.setHouseName(optJSONObject.optString("houseName"));
										// The server sends a relative image path, which is
										// prefixed with DConfig.F_PHOTO_URL.
										ce.setImgUrl(DConfig.F_PHOTO_URL + optJSONObject.optString("imagePath"));
										ce.setHouseAddress(optJSONObject.optString("houseAddress"));
										ce.setLat(optJSONObject.optString("lat"));
										ce.setLng(optJSONObject.optString("lng"));
										ce.setHouseIntro(optJSONObject.optString("houseIntro"));
										cellList.add(ce);
									}
				                    
				                	// After a load the whole list is shown, whatever text is in
				                	// the search box; it is filtered again only on the next edit.
				                	tempList.addAll(cellList);
									csAdapter.refreshAdapter(tempList);
									
				                } else {
				                    ToastUtil.showShort(CellSelectActivity.this, message);
				                }
				            }

				        } catch (Exception e) {
				        	e.printStackTrace();
				        } 

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the loading dialog always
						// closes.
						lodingUtil.cancelAlertDialog();
					}
				});

	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		
		// Empty text restores all of cellList. Otherwise matching is case-sensitive on either
		// form, so "li" matches a name whose pinyin contains "li" but not one whose pinyin
		// contains only "Li".
		tempList.clear();
		
		if (TextUtils.isEmpty(filterStr)) {
			tempList.addAll(cellList);
		} else {

			// 过滤出符合输入内容的列表
			for (CellEntity cellEntity : cellList) {
				// 小区名 、小区名称拼音进行搜索
				String name = cellEntity.getHouseName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).indexOf(filterStr.toString()) != -1) {
					tempList.add(cellEntity);
				}
			}

		}
		csAdapter.refreshAdapter(tempList);
	}

}
