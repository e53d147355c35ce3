/*
 * Shows the signed-in user's property-service reservations as a paged list with pull-to-refresh.
 * onCreate loads page 1. Pulling the header reloads page 1 and sets clearFalg so the next
 * successful response replaces cneList. Pulling the footer asks for the following page and appends
 * it. Each successful response is parsed into PreServiceEntity rows, merged into cneList and
 * pushed to the adapter on the UI thread. Returning with RESULT_OK from the new-order or rating
 * screen triggers a full reload.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.PreServiceEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.viewcomponent.PreServiceAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreServiceActivity extends BaseActivity implements  View.OnClickListener{

    @ViewInject(R.id.back_btn)
    LinearLayout back_btn;//返回按钮
    @ViewInject(R.id.pre_list)
	private ListView pre_list;
    

    @ViewInject(R.id.newPre)
	private LinearLayout newPre;
    
    @ViewInject(com.dt.mybase.R.id.title)
    private TextView title;	//标题
    
    
    @ViewInject(R.id.mPullRefreshView)
    private AbPullToRefreshView mAbPullToRefreshView;
    /**
     * 数据
     */
    private List<PreServiceEntity> list;
    
    /**
     * This is the same list instance handed to the adapter in initView. It is changed in place
     * with clear and addAll and never replaced, so adapter rows and item-click positions index the
     * same data.
     */
    private List<PreServiceEntity> cneList = new ArrayList<PreServiceEntity>();
    
	private PreServiceAdapter adapter;
	
	private SharePreferenceUtil spData;
	
	private LodingWaitUtil lodingUtil;//等待提醒工具

	/**
	 * Read when a response arrives, not when the request is sent, so it reflects whichever pull
	 * gesture ran last.
	 */
	private boolean clearFalg = false;//控制是否要清空list
	
    /**
     * The last page loaded successfully. It starts at 1 to match the request sent from onCreate.
     */
    int page = 1;
    
    /**本页面索要处理的请求*/
	public static final int REQUEST_LIST = 1;
	/**
	 * Both request codes lead to the same reload in onActivityResult.
	 */
	public static final int REQUEST_LIST2 = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_service_activity);
        ViewUtils.inject(this);
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
        lodingUtil = new LodingWaitUtil(this);
        initView();
        // cneList is still empty and clearFalg is false, so appending here gives the same result
        // as replacing.
        sendRequestForPreList(1);
    }
    
    private void initView(){
        title.setText("物业服务");
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        newPre.setOnClickListener(this);//新增订单布局
        
        adapter = new PreServiceAdapter(this, cneList, lodingUtil, spData);
        pre_list.setAdapter(adapter);
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				clearFalg = true;
				page = 1;
                sendRequestForPreList(page);
			}
        });
        
        mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				clearFalg = false;
                // The field is not changed here. If page is 2, this requests 3, and the field
                // becomes 3 only when that response has status 0, so a failed load retries the
                // same page next time.
                sendRequestForPreList(page + 1);
			}
		});
    }
    
    
    /**
     * 向服务引发送列表请求
     */
	private void sendRequestForPreList(int page) {
		RequestParam rp = new RequestParam();
		rp.put("userId", spData.getUserId());
		rp.put("page", String.valueOf(page));
        rp.put("maxResult", Macro.PAGESIZE);
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.post(DConfig.getUrl("reservationServ/reservationServController/find.do"), rp, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				// 开始执行前
				super.onStart();
				lodingUtil.showAlertDialog();
			}

			@Override
			public void onFinish() {
				// 开始执行后
				super.onFinish();
				lodingUtil.cancelAlertDialog();
				// Both indicators are completed whatever the outcome, so whichever pull is active
				// always stops spinning, including after a failure.
				mAbPullToRefreshView.onHeaderRefreshComplete();
				mAbPullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// A fresh list for each response holds only this page's rows, which are then
				// merged into cneList.
				list  = new ArrayList<PreServiceEntity>();
				super.onSuccess(statusCode, content);
				
				try {
					Log.i("Get 请求返回成功JSON值: ", content);
					if(!StringUtils.isEmpty(content)){
						JSONObject jsonObj = new JSONObject(content);
						int status = jsonObj.optInt("status");
						String message = jsonObj.optString("message");
						if(0 == status){
							// The right-hand page is the method parameter. The field advances only
							// on status 0.
							PreServiceActivity.this.page = page;
							JSONObject resultObject = jsonObj.optJSONObject("result");
							// help is read once per response and copied into every row as its
							// operate phone.
							String help = resultObject.optString("help");
							JSONArray resultArr = resultObject.optJSONArray("info");
							
							// If info is missing, cneList is left as it was and the adapter is not
							// refreshed, even after a header pull.
							if(resultArr != null){
								for(int i = 0; i<resultArr.length(); i++){
									JSONObject jsonObject = resultArr.getJSONObject(i);
									PreServiceEntity entity = new PreServiceEntity();
									entity.setServiceId(jsonObject.optString("reservId"));
									entity.setServiceName(jsonObject.optString("reservType"));
									entity.setOperatePhone(help);
									entity.setServicePrice(jsonObject.optString("reservCost"));
									entity.setServiceAddr(jsonObject.optString("address"));
									entity.setServiceContent(jsonObject.optString("reservMsg"));
									entity.setServiceTime(jsonObject.optString("reservTime"));
									entity.setServiceStatuCode(jsonObject.optInt("reservStatusCode"));
									entity.setServiceStatu(jsonObject.optString("reservStatus"));
			                        entity.setServiceLevel(jsonObject.optDouble("starLevel"));
									entity.setShow(false);
									list.add(entity);
								}
								
								// Header pull: clear, then add page 1. Footer pull: keep the
								// existing rows and append the new page.
								if(clearFalg){
									cneList.clear();
								}
								cneList.addAll(list);
								refreshAdapter(cneList);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
			}
		});
	}
	
	/**
	 * 刷新列表，在UI线程进行刷新
	 */
	private void refreshAdapter(final List<PreServiceEntity> items){
		// Posting through runOnUiThread keeps the adapter update on the main thread, whichever
		// thread delivers the callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.refreshList(items);
			}
		});
	}
	
	
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn://返回按钮
                this.finish();
                break;
            case R.id.newPre://点击新增订单
            	intent.setClass(PreServiceActivity.this, PreOrderActivity.class);
            	// Uses REQUEST_LIST so that a RESULT_OK return reloads the list from page 1.
            	startActivityForResult(intent, REQUEST_LIST);
            	break;
        }
    }
    
    @OnItemClick(R.id.pre_list)
    public void onImageItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A finished service waiting for its rating (status 3, 评价) opens the rating screen.
        if (cneList.get(position).getServiceStatuCode() == 3) {
            Intent intent = new Intent(this, EvaluateActivity.class);
            // The reservation id lets the rating screen identify which service is being rated.
            intent.putExtra("reservId", cneList.get(position).getServiceId());
            startActivityForResult(intent, REQUEST_LIST2);
        }
    }
    
    /* 
     * Activity 跳转返回时调用，处理数据的更新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any other result, such as a cancelled return, leaves the list untouched.
    	if(resultCode == RESULT_OK && (REQUEST_LIST == requestCode || REQUEST_LIST2 == requestCode)){
    		//重新下单返回后 刷新请求
    		clearFalg = true;
    		page = 1;
    		sendRequestForPreList(page);
        }
    }
}
