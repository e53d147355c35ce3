/*
 * Lets the user pick a city from a list with two fixed rows on top, the located city from
 * BaseApplication and the city already saved in the preferences. Below them come the server's
 * cities, sorted by PinyinComparator. SourceDateList holds the sorted cities, and temp holds the
 * rows the adapter shows and that clicks index into. The search box filters SourceDateList by
 * substring on the name or its pinyin and then puts both fixed rows back on top. Touching a
 * side-bar letter scrolls to the first row of that section. A pick stores its code and name in the
 * "DATA_MYHOUSE" preferences, then either returns RESULT_OK or opens CellSelectActivity, depending
 * on the "type" extra.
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
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dt.base.frame.DTActivity;
import com.dt.base.widget.ClearableEditText;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.CommonEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.pinyin.CharacterParser;
import com.dralaza.myhouse.pinyin.PhoneModel;
import com.dralaza.myhouse.pinyin.PinyinComparator;
import com.dralaza.myhouse.pinyin.SideBar;
import com.dralaza.myhouse.pinyin.SortAdapter;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitySelectActivity extends DTActivity implements View.OnClickListener {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;

	/**
	 * Until the server replies this holds only the two fixed rows; onSuccess then replaces it with
	 * the sorted server cities, without them.
	 */
	private List<PhoneModel> SourceDateList;
	/**
	 * Shown rows; after each rebuild, index 0 is the located city and index 1 the selected city.
	 */
	private List<PhoneModel> temp = new ArrayList<PhoneModel>();

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	
	private PhoneModel ceCity; /* 定位城市 */
	private PhoneModel selectCity; /* 选定城市 */
	
	@ViewInject(R.id.editText)
	private ClearableEditText mClearEditText;

	private SharePreferenceUtil spData;
	
	private LodingWaitUtil lodingUtil;

	private int type = 0; // 0:选择后进入小区选择 1:选择后返回上一页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_select_activity);
		Log.e("tag","onCreate");
		ViewUtils.inject(this);

		lodingUtil = new LodingWaitUtil(this);

		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");

		// 1 when opened from CellSelectActivity's back button, which expects a result.
		type = getIntent().getIntExtra("type", 0);

		initViews();
	}

	private void initViews() {
		spData.getCityCode();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no row carries that letter, so the list is not moved.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String name = temp.get(position).getName();
				// The located-city row carries this placeholder name when location failed, and it
				// cannot be picked.
				if ("定位失败".equals(name)) {
					return;
				}

				// CellSelectActivity reads this code and trimmed name to fetch its estates.
				spData.setCityCode(temp.get(position).getCode());
				spData.setCityName(name.trim());

				Intent intent = new Intent();
				if (type == 1) {
					// RESULT_OK makes CellSelectActivity refetch estates for the new city.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					intent.setClass(CitySelectActivity.this, CellSelectActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});
		
		String city = BaseApplication.mInstance.city;
		String cityCode = BaseApplication.mInstance.cityCode;
		
		if (StringUtils.isEmpty(city)) city = "定位失败";
		// Its code may later be replaced in onSuccess when a server district matches its name.
		ceCity = new PhoneModel(Integer.parseInt(cityCode), city, "#");

		String cityName = spData.getCityName();
		if (TextUtils.isEmpty(cityName)) {
			// Placeholder when no city has been saved yet.
			cityName = "未选";
		}
		// Both fixed rows use the section letter "#".
		selectCity = new PhoneModel(spData.getCityCode(), cityName, "#");

		SourceDateList = new ArrayList<PhoneModel>();
		SourceDateList.add(ceCity);
		SourceDateList.add(selectCity);
		
		// Before the server replies, the list shows only the two fixed rows.
		temp.addAll(SourceDateList);
		adapter = new SortAdapter(getBaseContext(), temp);
		sortListView.setAdapter(adapter);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String filterStr = s.toString().trim();

				temp.clear();

				if (TextUtils.isEmpty(filterStr)) {
					temp.addAll(SourceDateList);
				} else {
					// 过滤出符合输入内容的列表
					for (PhoneModel m : SourceDateList) {
						String name = m.getName();
						if (name.indexOf(filterStr) != -1
								|| characterParser
										.getSelling(name)
										.indexOf(
												filterStr.toString())
										!= -1) {
							temp.add(m);
						}
					}
				}
				// 保持当前城市和选择城市在顶部
				temp.add(0, selectCity);
				temp.add(0, ceCity);
				adapter.updateListView(temp);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 拉去服务器数据
		sendRequestCity();
	}

	/**
	 * Builds one PhoneModel per city, keeping its id and name, and derives a section letter from
	 * the first pinyin character, upper-cased. For example, pinyin "beijing" gives "B", while a
	 * first character outside A to Z gives "#".
	 */
	private List<PhoneModel> filledData(List<CommonEntity> cityList) {
		List<PhoneModel> mSortList = new ArrayList<PhoneModel>();

		for (int i = 0; i < cityList.size(); i++) {
			PhoneModel sortModel = new PhoneModel();
			sortModel.setCode(cityList.get(i).getId());
			sortModel.setName(cityList.get(i).getName());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(cityList.get(i)
					.getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}


	/** 联网获取城市列表 */
	private void sendRequestCity() {

		// No parameters are added, so the request asks for every region.
		RequestParam rq = new RequestParam();

		final String url = DConfig.getUrl("house/regionController/listAll.do");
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
						ToastUtil
								.showShort(CitySelectActivity.this, error.getMessage());
					}

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int arg0, String content) {

						try {
							Log.i("Get 请求返回成功JSON值: ", content);
							
							if (!StringUtils.isEmpty(content)) {
								
								JSONObject jsonObj = new JSONObject(content);

								int status = jsonObj.optInt("status");
								String message = jsonObj.optString("message");

								if (status == 0) {
									List<CommonEntity> cityList = new ArrayList<CommonEntity>();
									JSONArray optJSONArray = jsonObj.optJSONArray("result");
									for (int i = 0; i < optJSONArray.length(); i++) {
										JSONObject optJSONObject = optJSONArray.optJSONObject(i);
										
										int regionId = optJSONObject.optInt("regionId");
										String district = optJSONObject.optString("district");
										
										// Prefix match on the trimmed name; for example "Shanghai
										// City" matches district "Shanghai" and takes its
										// regionId. Each later match overwrites, so the last
										// matching district wins.
										if (ceCity.getName().trim().startsWith(district)) ceCity.setCode(regionId);
										if (selectCity.getName().trim().startsWith(district)) selectCity.setCode(regionId);
								
										CommonEntity ce = new CommonEntity(regionId, district, "");
										cityList.add(ce);
									}
									// From here on, filtering works on the server list instead of
									// the two fixed rows.
									SourceDateList = filledData(cityList);

									// 根据a-z进行排序源数据
									Collections.sort(SourceDateList, pinyinComparator);

									// 刷新列表数据
									temp.clear();
									temp.addAll(SourceDateList);
									
									// 保持当前城市和选择城市在顶部
									temp.add(0, selectCity);
									temp.add(0, ceCity);
									adapter.updateListView(temp);

								} else {
									// A nonzero status leaves the current list unchanged and shows
									// the server message.
									ToastUtil.showShort(CitySelectActivity.this, message);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// 完成后调用，失败，成功
					@Override
					public void onFinish() {
						super.onFinish();
						// Called after both success and failure, so the loading dialog always
						// closes.
						lodingUtil.cancelAlertDialog();
					}
				});

	}

}
