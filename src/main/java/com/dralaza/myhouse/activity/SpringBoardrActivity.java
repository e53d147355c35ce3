/*
 * Lists shops of one category, taken from the "model" intent extra, and loads them page by page
 * from the shop list endpoint. Two dropdowns filter the list by certification and by distance. A
 * pull-down reload, a pull-up load and a dropdown pick all call SpringBoardrRequestSet. That
 * method reads the shared page, flag, distanceType and clearFlag fields, then merges each parsed
 * response into slist. The adapter displays slist, and tapping a row reads the same list to open
 * the shop detail screen.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.CommonEntity;
import com.dralaza.myhouse.entity.SpringBoardrEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.SpringBoardrAdapter;
import com.dralaza.myhouse.widget.SpinerAdapter;
import com.dralaza.myhouse.widget.SpinerPopWindow;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  特惠商家
 */
@SuppressWarnings("deprecation")
public class SpringBoardrActivity extends AbActivity implements View.OnClickListener, SpinerAdapter.IOnItemSelectListener{

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	
	@ViewInject(R.id.springBoardListView)
	private ListView springBoardListView;
	
	private SpringBoardrAdapter boardrAdapter;
	/**
	 * Entities parsed from the latest successful response only; it is recreated on every onSuccess
	 * call before being merged into slist.
	 */
	private List<SpringBoardrEntity> list;
	/**
	 * Backing list shared with boardrAdapter and with onImageItemClick, so list positions index
	 * straight into it.
	 */
	private List<SpringBoardrEntity> slist = new ArrayList<SpringBoardrEntity>();
	private int position=-1;
	
	// 下拉选择框
	private SpinerPopWindow mSpinerPopWindow;
	private SpinerAdapter mAdapter;
	
	private List<String> styleList = new ArrayList<String>();	
	private List<String> styleList2 = new ArrayList<String>();	
	
	/**
	 * True while the certification dropdown is the one shown, false for the distance dropdown.
	 * onItemClick uses it to decide which filter the picked position sets, because both dropdowns
	 * share one popup and adapter.
	 */
	private boolean clickFlag = true;
	
	@ViewInject(R.id.gLinear2)
	private LinearLayout gLinear2;	
	
	@ViewInject(R.id.gpLinear)
	private LinearLayout gpLinear;

	@ViewInject(R.id.gValue)
	private TextView gValue;
	
	@ViewInject(R.id.gValue2)
	private TextView gValue2;	
	
	// 下拉刷新
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;	
	
	private SharePreferenceUtil spData;
	private LodingWaitUtil lodingUtil;	
	
	/**
	 * Next page to request. It starts at 1, increases after every response with status 0, and is
	 * reset to 1 when the list is reloaded from scratch.
	 */
	private int page = 1;
	/**
	 * Also used as an index into styleList for the label, so it must stay within 0 to 2.
	 */
	private int flag = 0;// 0所有，1认证，2未认证
	private int distanceType = 1; //1是500，2是1000，3是所有
	private String msg;
	private double lng;	
	private double lat;
	
	/**
	 * When true, the next successful response replaces slist instead of being appended. It stays
	 * true until a pull-up sets it false.
	 */
	private boolean clearFlag = false;

	private boolean hasImgFlag; // 判断商家是否有图片显示加载框

	/**
	 * Read from the "model" extra without a null check, so the activity needs that extra. Its name
	 * serves as both the title and the categoryList request parameter.
	 */
	private CommonEntity commonEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.springboardr_list_activity);
		// Views must be injected before initListener, which touches title, the buttons and the
		// list view.
		ViewUtils.inject(this);	
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");		
		lodingUtil = new LodingWaitUtil(this);	
		lat = BaseApplication.mInstance.getLat();
		lng = BaseApplication.mInstance.getLng();
		
		hasImgFlag = getIntent().getBooleanExtra("hasImgFlag", false);

		initListener();
		// The dialog stays up until onFinish of the first request closes it.
		lodingUtil.showAlertDialog();
		SpringBoardrRequestSet();
	}
	
	private void initListener() {

		commonEntity = (CommonEntity) getIntent().getSerializableExtra("model");
		// Defaults to 2, the uncertified filter, when no "flag" extra is passed.
		flag= getIntent().getIntExtra("flag",2);
		
		if (!TextUtils.isEmpty(commonEntity.getName())) {
			title.setText(commonEntity.getName());
		} else {
			title.setText("商户");
		}
		// 头部
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		gpLinear.setOnClickListener(this);
		gLinear2.setOnClickListener(this);
		lodingUtil = new LodingWaitUtil(this);
		boardrAdapter = new SpringBoardrAdapter(this, slist, hasImgFlag);
		springBoardListView.setAdapter(boardrAdapter);
		
		// 选择分组		
		styleList.add("所有商户");
		styleList.add("认证");
		styleList.add("未认证");

		styleList2.add("500米内");
		styleList2.add("1000米内");
		styleList2.add("全部");
		
		mAdapter = new SpinerAdapter(this);
		// One adapter and popup serve both dropdowns; onClick swaps in styleList or styleList2
		// before showing it.
		mAdapter.refreshData(styleList, 0);

		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);
		
		gValue.setText(styleList.get(flag));
		// The first distance label matches the default distanceType of 1.
		gValue2.setText(styleList2.get(0));		
		
		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Reload from page 1 with clearFlag set, so the first page replaces whatever slist
				// held.
				clearFlag = true;
				page = 1;
				SpringBoardrRequestSet();
			}
			
		});
		mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				// page already holds the next page number from the last successful response, so no
				// change is needed here to append.
				clearFlag = false;
				SpringBoardrRequestSet();
			}
		});	
		
	}
	
	private void refreshAdapter(final List<SpringBoardrEntity> items) {
		// Posted to the UI thread; the adapter receives the slist reference itself.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boardrAdapter.refreshAdapter(items);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void SpringBoardrRequestSet() {
		// The position sent is the stored cell coordinate from preferences, not the lat and lng
		// fields. The filter values are sent as numbers: flag 0 to 2 and distanceType 1 to 3.
		RequestParam rp = new RequestParam();
		rp.put("lng", spData.getCellLng());
		rp.put("lat", spData.getCellLat());
		rp.put("categoryList", commonEntity.getName());
		rp.put("flag", String.valueOf(flag));
		rp.put("distanceType", String.valueOf(distanceType));		
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		rp.put("page", String.valueOf(page));
		rp.put("maxResult", Macro.PAGESIZE);
		
		AbHttpUtil.getInstance(this).post(DConfig.getUrl("shop/shopController/list.do"),rp,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						list = new ArrayList<SpringBoardrEntity>();
						try {
							Log.i("Get 请求放回JSON成功", content);
							if (!TextUtils.isEmpty(content)) {
								JSONObject jsonObject = new JSONObject(content);
								int status = jsonObject.optInt("status");
								msg = jsonObject.optString("message");
								if (status==0) {
									// 成功
									page ++;
									JSONArray jsonArr = jsonObject.optJSONArray("result");
									if (jsonArr!=null) {
										for (int i = 0; i < jsonArr.length(); i++) {
											JSONObject jsonObj = jsonArr.optJSONObject(i);
											SpringBoardrEntity entity = new SpringBoardrEntity();
											entity.setId(jsonObj.optString("shopId"));
											entity.setPictare(jsonObj.optString("logoPath"));
											entity.setCategoryList(jsonObj.optString("categoryLiss"));
											entity.setName(jsonObj.optString("shopName"));											
											entity.setStarLevel(jsonObj.optString("starLevel"));
											// 拼接电话号码，两个号码用逗号分隔
											StringBuffer sbPhone = new StringBuffer();
											String telephone = jsonObj.optString("telephone");
											String telephone2 = jsonObj.optString("telephone2");
											// Only telephone gives "a", both give "a,b", only
											// telephone2 gives "b", and neither gives an empty
											// string.
											if (!StringUtils.isEmpty(telephone)) {
												sbPhone.append(telephone);
												if (!StringUtils.isEmpty(telephone2)) {
													sbPhone.append(",");
													sbPhone.append(telephone2);
												}
											} else if (!StringUtils.isEmpty(telephone2)) {
												sbPhone.append(telephone2);
											}
											entity.setPhone(sbPhone.toString());
											// Divided by 1000 and rounded half up to three places,
											// so 1234.56 becomes 1.235. A missing distance counts
											// as 0.
											double distance = jsonObj.optDouble("distance", 0)/1000;
											BigDecimal bd = new BigDecimal(distance);
											entity.setSdist(bd.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
											entity.setScomment(jsonObj.optString("comment"));
											entity.setFlag(jsonObj.optString("flag"));
											entity.setShopAddress(jsonObj.optString("shopAddress"));
											list.add(entity);									
										}
										// Clearing only after the whole page has parsed means a
										// JSON error in the loop leaves slist untouched, though
										// page may already have advanced.
										if (clearFlag) 	slist.clear();
										slist.addAll(list);										
										refreshAdapter(slist);										
									}
								} else {
									// 失败
									if (page==1) {
										slist.clear();
										refreshAdapter(slist);	
									}									
									showToast(msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						ToastUtil.showShort(SpringBoardrActivity.this, error.getMessage());
					}
					@Override
					public void onFinish() {
						// Both refresh indicators are ended whichever gesture started the request,
						// and the loading dialog is closed.
						lodingUtil.cancelAlertDialog();
						mAbPullToRefreshView.onHeaderRefreshComplete();
						mAbPullToRefreshView.onFooterRefreshComplete();
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			SpringBoardrActivity.this.finish();
			break;
		case R.id.gpLinear:
			// The popup is sized to the width of the label it drops from.
			clickFlag = true;
			mAdapter.refreshAdapter(styleList);
			mSpinerPopWindow.setWidth(gValue.getWidth());
			mSpinerPopWindow.showAsDropDown(gValue);	
			break;
		case R.id.gLinear2:
			clickFlag = false;
			mAdapter.refreshAdapter(styleList2);
			mSpinerPopWindow.setWidth(gValue2.getWidth());
			mSpinerPopWindow.showAsDropDown(gValue2);
			break;	
		default:
			break;
		}
	}	
	
	
	@Override
	public void onItemClick(int pos) {
		if (clickFlag) {			
			// 按认证分组
			if (pos >= 0 && pos <= styleList.size()) {
				gValue.setText(styleList.get(pos).toString());
				this.position = pos;
				flag = pos;
				//更新内容
			}
			// Any pick reloads from page 1 and replaces the list.
			clearFlag = true;
			page = 1;
			SpringBoardrRequestSet();
		} else {			
			// 按距离
			if (pos >= 0 && pos <= styleList2.size()) {
				gValue2.setText(styleList2.get(pos).toString());
				this.position = pos;
				// The distance code is one-based, so pos 1 ("1000米内") gives distanceType 2.
				distanceType = pos+1;
				//更新内容
			}
			clearFlag = true;
			page = 1;
			SpringBoardrRequestSet();
		}			
	}
	
	@OnItemClick(R.id.springBoardListView)  
	public void onImageItemClick(AdapterView<?> parent, View view,  
			int position, long id) {  
		Intent intent = new Intent(this, ShopDetailsActivity.class);
		// Both the shop id and the whole entity are passed to ShopDetailsActivity.
		intent.putExtra("shopId", slist.get(position).getId());
		intent.putExtra("entity", slist.get(position));
		startActivity(intent);
	}   
}
