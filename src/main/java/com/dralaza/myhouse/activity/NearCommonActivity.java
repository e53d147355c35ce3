/*
 * Shows a paged, pull-to-refresh list of neighbourhood posts of one kind, chosen by the HOUSETYPE
 * intent extra, and opens the detail or posting screen for that kind. onCreate injects the views
 * and builds the preference store before initListener, because initListener reads spData; only
 * then does it start the first request. Every load goes through sendRequestForFindList, which
 * posts the page, page size, house id, kind and list type. Its success handler appends rows to
 * saleList, or replaces them when clearFlag is set, and refreshes the adapter on the UI thread.
 * The page field, clearFlag and type are shared by the refresh listeners, the toggle button and
 * the response handler.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.SaleActivityEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.SaleAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearCommonActivity extends BaseActivity implements View.OnClickListener {

	private SharePreferenceUtil spData;
	
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;// 左按鈕
	
	@ViewInject(R.id.sale_list)
	private ListView sale_list;
	
	@ViewInject(R.id.localBtn)
	private Button localBtn;

	@ViewInject(R.id.salebtn)
	private Button salebtn;
	
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	
	private SaleAdapter sa;
	
	private LodingWaitUtil lodUtil;
	
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;
	
	/**
	 * Holds only the rows parsed from the latest response; it is rebuilt on each success before
	 * being merged into saleList.
	 */
	private List<SaleActivityEntity> list;//网路请求返回的结果
	
	private static final int DEPLOY_ACTIVITY=1;//发起活动
	
	private static final int DEPLOY_COMMON=2;//发起邻里交流
	
	/**
	 * Backs the adapter and the item clicks, so a list position maps directly to an index here.
	 */
	private List<SaleActivityEntity> saleList = new ArrayList<SaleActivityEntity>();

	/**
	 * When true, the next successful result with a result array replaces saleList instead of
	 * appending to it; header refresh and the type toggle set it, and only footer refresh resets
	 * it.
	 */
	private boolean clearFlag = false;
	
	/**
	 * One-based page number sent as the "page" parameter; the response handler steps it back when
	 * a later page fails.
	 */
	private int page =1;
	
	private int houseType;
	
	private int type = 0;//list的type，点击localBtn切换0和1
	
	private void initListener() {
		localBtn.setTextSize(12);
		localBtn.setVisibility(View.VISIBLE);
		
		// The posting button is hidden when the certification flag is "2", or when the cell code
		// and house id compare unequal.
		if("2".equals(spData.getCertificationFlag())||spData.getCellCode() != spData.getHouseId()) {
			salebtn.setVisibility(View.GONE);
		}
		
		// Defaults to 0; it is the key into Macro.houseType, the oprateType request value, and
		// picks the target screens (1 means activities).
		houseType = getIntent().getIntExtra("HOUSETYPE", 0);
		
		title.setText(Macro.houseType.get(houseType));
		salebtn.setText(Macro.houseType.get(houseType));
		
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		salebtn.setOnClickListener(this);
		
		sa = new SaleAdapter(this, saleList);
		sale_list.setAdapter(sa);
		
		
		// Pull-down reloads from page 1 with clearFlag set, so the fresh first page replaces the
		// rows already shown.
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				page = 1;
				clearFlag = true;
				sendRequestForFindList(page);
			}
		});
		// 设置footer刷新监听
		mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
					
				@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				// Pull-up fetches the next page and appends it. page is incremented before the
				// request and stepped back if that request fails or brings no rows.
				clearFlag = false;
				page ++;
				sendRequestForFindList(page);
			}
		});
	}
	
	/**
	 * Adapter updates are posted to the UI thread because this is called from the network
	 * callback; the shared saleList itself is passed.
	 */
	private void refreshList(final List<SaleActivityEntity> cList){
		runOnUiThread(new Runnable() {
			public void run() {
				sa.refreshAdapter(cList);
			}
		});
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_common_activity);
		ViewUtils.inject(this);
		
		lodUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		initListener();
		
		sendRequestForFindList(page);// 发送网络获取列表数据
	}

	@Override
	public void onClick(View v) {
		Intent intent =null;
		
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.localBtn:
			//改变状态值，再查询
			if(type == 0) {
				localBtn.setText(getString(R.string.switch_bxq));
				
				type = 1;
			} else {
				localBtn.setText(getString(R.string.switch_tc));
				
				type = 0;
			}
			
			// Switching type restarts at page 1 and replaces the list, so rows of the two types
			// never mix.
			page = 1;
			clearFlag = true;
			sendRequestForFindList(page);
			
			break;
		case R.id.salebtn:
			
			// Kind 1 opens the activity-posting screen under DEPLOY_ACTIVITY; every other kind
			// opens the exchange-posting screen under DEPLOY_COMMON.
			if(houseType == 1) {
				intent = new Intent(NearCommonActivity.this, ActivityDeployActivity.class);
				intent.putExtra("HOUSETYPE", houseType);
				
				startActivityForResult(intent, DEPLOY_ACTIVITY);
			} else {
				intent = new Intent(NearCommonActivity.this, NearComDeployActivity.class);
				intent.putExtra("HOUSETYPE", houseType);
				
				startActivityForResult(intent, DEPLOY_COMMON);
			}
			
			
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both request codes handle a result the same way: the posted entity from the "entity"
		// extra is inserted at index 0, so it shows first without a reload.
		if(resultCode == RESULT_OK){
			if(requestCode == DEPLOY_ACTIVITY) {//发布活动
				if (data != null) {
					SaleActivityEntity entity = (SaleActivityEntity) data.getSerializableExtra("entity");
					
					saleList.add(0, entity);
					
					refreshList(saleList);
				}
			}
			
			if(requestCode == DEPLOY_COMMON) {//发布交流
				if (data != null) {
					SaleActivityEntity entity = (SaleActivityEntity) data.getSerializableExtra("entity");
					
					saleList.add(0, entity);
					
					refreshList(saleList);
				}
			}
		}
	}
	
	// 获取列表
	private void sendRequestForFindList(final int page) {
		// The page argument shadows the field. The handlers below read this captured value and
		// write any rollback to NearCommonActivity.this.page.
		RequestParam rp = new RequestParam();
		rp.put("page", String.valueOf(page)); 
		rp.put("maxResult", Macro.PAGESIZE);
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		rp.put("oprateType", String.valueOf(houseType));
		rp.put("type", String.valueOf(type));
		
		AbHttpUtil.getInstance(this).post(DConfig.getUrl("operation/operationController/list.do"), rp, new AbStringHttpResponseListener() {
			
			public void onStart() {
				super.onStart();
				lodUtil.showAlertDialog();
			};
			
			// Ends both the header and the footer animation, whichever started the load, and does
			// so on success and on failure alike.
			public void onFinish() {
				super.onFinish();
				lodUtil.cancelAlertDialog();
				mAbPullToRefreshView.onHeaderRefreshComplete();
				mAbPullToRefreshView.onFooterRefreshComplete();
			};
			
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				
				list = new ArrayList<SaleActivityEntity>();
				
				try {
					if (!StringUtils.isEmpty(content)) {
						JSONObject jsonObject = new JSONObject(content);
						int status = jsonObject.optInt("status");
						if (status == 0) {
							JSONArray jsonArr = jsonObject.optJSONArray("result");
							// Without a result array, saleList is left untouched and clearFlag is
							// not consumed.
							if (jsonArr != null) {
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject jsonObj = jsonArr.optJSONObject(i);
									
									SaleActivityEntity entity = new SaleActivityEntity();
									
									entity.setId(jsonObj.optString("operationId"));
									entity.setName(StringUtils.replaceHtmlTag(jsonObj.optString("theme")));
									entity.setTime(jsonObj.optString("createTime"));
									
									list.add(entity);
								}

							    // Clearing happens only after every row has parsed, so a
							    // JSONException thrown mid-parse keeps the old rows on screen.
							    if(clearFlag){
									saleList.clear();
								}

								saleList.addAll(list);
								
								refreshList(saleList);
							}
						}
					}
					// Example: a footer pull moves page from 2 to 3; if page 3 brings no rows or a
					// non-zero status, the field goes back to 2, so the next pull asks for 3
					// again. Page 1 is never rolled back.
					if (list.isEmpty() && page > 1) {
						NearCommonActivity.this.page = page - 1;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShort(NearCommonActivity.this, e.getMessage());
					// A malformed body gets the same rollback as an empty page.
					if (page > 1) {
						NearCommonActivity.this.page = page - 1;
					}
				}
			}
			
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
				ToastUtil.showShort(NearCommonActivity.this, error.getMessage());
				if (page > 1) {
					NearCommonActivity.this.page = page - 1;
				}
			}
		});
	}
	
	
	@OnItemClick(R.id.sale_list)
	public void onImageItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent =new Intent();
		
		if(houseType == 1) {
			intent.setClass(this, ActivityDetailActivity.class);
			intent.putExtra("id", saleList.get(position).getId());
			intent.putExtra("time", saleList.get(position).getTime());
			intent.putExtra("HOUSETYPE", houseType);
			startActivity(intent);
		} else {
			intent.setClass(this, NearCommonDetailActivity.class);
			intent.putExtra("id", saleList.get(position).getId());
			intent.putExtra("time", saleList.get(position).getTime());
			intent.putExtra("HOUSETYPE", houseType);
			startActivity(intent);
		}
	}
}
