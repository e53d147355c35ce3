/*
 * Lists fee records, property fees when the "flag" extra is 1 and parking fees when it is 2, with
 * pull-down refresh and pull-up paging. initView reads the flag, sends the first request and wires
 * the adapter and both pull listeners. Each request posts the flag's costType with the current
 * page and Macro.PAGESIZE. A successful response appends its entries to list, passes the list to
 * the adapter and advances page. A header refresh empties list and resets page to 1 first, while a
 * footer refresh asks for whatever page is next.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.FeeInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.WuYeFeeAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WyPayrecordsActivity extends AbActivity implements View.OnClickListener {
	@ViewInject(R.id.payList) private ListView listView;
	@ViewInject(R.id.back_btn) private LinearLayout backBtn;
	@ViewInject(R.id.mPullRefreshView) private AbPullToRefreshView mAbPullToRefreshView;
	@ViewInject(com.dt.mybase.R.id.title) private TextView title;
	private LodingWaitUtil lodingUtil;
	/**
	 * Holds every page loaded so far; only a header refresh empties it.
	 */
	private List<FeeInfoEntity> list = new ArrayList<FeeInfoEntity>();
	/** The page the next request asks for. */
	private int page=1;
	private SharePreferenceUtil spData;
	private WuYeFeeAdapter adapter;
	/**
	 * 1 means property fees, 2 parking fees; set once from the intent.
	 */
	private int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.payrecord_layout);
		ViewUtils.inject(this);
		lodingUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		initView();
	}
	
	private void initView(){
		// A missing extra gives 0; then neither branch runs, no request is sent, no title is set
		// and the list stays empty.
		flag = getIntent().getIntExtra("flag", 0);
		if(flag==1){
			title.setText("物业缴费记录");
			sendRequestForFee("1");
		}else if(flag==2){
			title.setText("停车缴费记录");
			sendRequestForFee("2");
		}
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		// The adapter gets the list and the flag; each response passes the list to it again
		// through refreshList.
		adapter = new WuYeFeeAdapter(WyPayrecordsActivity.this,list,flag);
		listView.setAdapter(adapter);
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Clear and go back to page 1 before asking, so a refresh replaces the list
				// instead of appending to it. The list view is told of the emptied list at once.
				list.clear();
				adapter.notifyDataSetChanged();
				page=1;
				if(flag==1){
					sendRequestForFee("1");
				}else if(flag==2){
					sendRequestForFee("2");
				}
			}
		});
		mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				// page already points past the last loaded page: after the first load it is 2, so
				// pulling up asks for page 2.
				if(flag==1){
					sendRequestForFee("1");
				}else if(flag==2){
					sendRequestForFee("2");
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		   case R.id.back_btn:
		   finish();
		   break;
		   default:
		   break;
		}
		
	}
	/**
	 * 发送请求缴费记录查询
	 * @param costType 费用类型，1物业费,2停车费
	 */
	public void sendRequestForFee(String costType) {
		RequestParam rp = new RequestParam();
		rp.put("houseNum", spData.getHourseNum());
		rp.put("houseId",String.valueOf(spData.getCellCode()));
		// The costType sent follows flag rather than the argument; with any other flag no costType
		// is put.
		if(flag==1){
			rp.put("costType", "1");
		}else if(flag==2){
			rp.put("costType", "2");
		}
		rp.put("page", String.valueOf(page));
		// Page size comes from Macro.PAGESIZE, so each page step skips that many records.
		rp.put("maxResult", Macro.PAGESIZE);
		AbHttpUtil.getInstance(this).post(DConfig.getUrl("cost/costController/list.do"), rp, new AbStringHttpResponseListener() {
			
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
							for(int i=0;i<optJSONArray.length();i++){
								FeeInfoEntity fe = new FeeInfoEntity();
								JSONObject costItem = optJSONArray.optJSONObject(i);
								fe.setHouseName(costItem.optString("costUserName"));
								fe.setPayFee("￥"+costItem.optString("shouldAmount"));
								// The number column shows the stored house number for property
								// fees and the carport for parking fees, with the text "null"
								// shown as empty.
								if(flag==1){
									fe.setNum("null".equals(spData.getHourseNum())?"":spData.getHourseNum());
								}else if(flag==2){
									fe.setNum("null".equals(spData.getCarport())?"":spData.getCarport());
								}
								String activityFlag = costItem.optString("activityFlag");
								// Macro.isPayFee turns the server's activityFlag into the status
								// label.
								fe.setPayStatus(Macro.isPayFee.get(activityFlag));
								fe.setPayYear(StringUtils.cutStrDate(costItem.optString("startTime"))
										+"\n~"+StringUtils.cutStrDate(costItem.optString("endTime")));
								list.add(fe);
							}
							// Called once per page, after all of that page's items are added. Only a
							// page that arrived moves page on to the next one.
							adapter.refreshList(list,flag);
							page++;
						}else{
							// A non-zero status adds nothing and leaves page where it was, so the
							// next pull asks for the same page.
							WyPayrecordsActivity.this.showToast(msg);
						}
					}
				} catch (Exception e) {
					// Entries added before the error stay in list, and page is not advanced.
					e.printStackTrace();
					WyPayrecordsActivity.this.showToast(e.getMessage());
				}
			}
			
			@Override
			public void onFinish() {
				// The same request serves the first load, header refresh and footer refresh, so
				// both indicators are ended whichever one started it.
				lodingUtil.cancelAlertDialog();
				mAbPullToRefreshView.onHeaderRefreshComplete();
				mAbPullToRefreshView.onFooterRefreshComplete();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A failed request leaves list and page unchanged; only a toast is shown.
				ToastUtil.showShort(WyPayrecordsActivity.this, error.getMessage());
			}
		});
	}
}
