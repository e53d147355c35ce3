/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh, and opens an order's
 * details when a row is tapped. onCreate binds the views, builds the adapter over slist and loads
 * page 1. A header pull reloads page 1 and replaces the list. A footer pull asks for the page
 * after the last one loaded and appends it. SpringBoardrRequestSet parses each reply into
 * MyOrderEntiy rows, and the field page changes only when a page has arrived. When the detail
 * screen returns OK, the tapped row is marked as rated and given its new star level.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.MyOrderEntiy;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.OrderAdapter;
import com.dralaza.myhouse.widget.SpinerAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener,SpinerAdapter.IOnItemSelectListener{
	
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	

	@ViewInject(R.id.trigonLinear)
	private LinearLayout trigonLinear;
	
	@ViewInject(R.id.oderTitle)
	private TextView oderTitle;
	
	/**
	 * 屏幕上面中间文字按钮
	 */
	@ViewInject(R.id.on)
	private RelativeLayout onTitle;
	
	/**
	 * 下拉 刷新上拉加载 控件
	 */
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;
	
	/**
	 * 订单列表控件
	 */
	@ViewInject(R.id.order_list)
	private ListView listView;
	/**
	 * Built once over slist in initListener; every successful reply and every returned rating
	 * hands slist back to it through refreshAdapter.
	 */
	private OrderAdapter orderAdapter;
	
	/**
	 * listView 的集合
	 */
	private List<MyOrderEntiy> slist = new ArrayList<MyOrderEntiy>();
	/**
	 * Set by the last pull: true after a header pull, so the next reply replaces slist, and false
	 * after a footer pull, so it appends. It starts false, so the first load from onCreate appends
	 * to the still empty list.
	 */
	private boolean clearFlag = false;
	/**
	 * Number of the last page that arrived, starting at 1 for the load in onCreate; a footer pull
	 * requests page + 1 without changing it.
	 */
	private  int page=1;
	private LodingWaitUtil lodingUtil;
	private SharePreferenceUtil spData;
	/**
	 * Holds the server's message text from the latest parsed reply, whatever its status.
	 */
	private String msg;
	
	public static final int REQUEST_LIST = 1;
	/**
	 * Request code used when opening OrderDetailsActivity, and the one onActivityResult matches.
	 */
	public static final int REQUEST_LIST2 = 2;

	

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.order_item_activity);
		spData = new SharePreferenceUtil(MyOrderActivity.this, "DATA_MYHOUSE");
		ViewUtils.inject(this);
		lodingUtil = new LodingWaitUtil(MyOrderActivity.this);
		initListener();
		// Comes after inject and initListener because the request listener uses lodingUtil, the
		// pull view and the adapter.
		SpringBoardrRequestSet(page);
	}
	private void initListener() {
		oderTitle.setText("用户订单");
		backBtn.setOnClickListener(this);
		trigonLinear.setOnClickListener(this);
		orderAdapter = new OrderAdapter(MyOrderActivity.this, slist,lodingUtil,spData);
		listView.setAdapter(orderAdapter);
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Setting page to 1 before the request keeps it at 1 even if this reload fails.
				clearFlag=true;
				page=1;
				SpringBoardrRequestSet(page);
			}
		});
		mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				// Requests the next page without advancing the field. With page 3 loaded this asks
				// for 4, and page becomes 4 only in onSuccess, so a failure leaves 3 and the next
				// pull asks for 4 again.
				clearFlag=false;
				SpringBoardrRequestSet(page+1);
			}
		});
	}
	
	/**
	 * 用户订单请求设置
	 */
	private void SpringBoardrRequestSet(int page){
		// The parameter shadows the field page; it is the page being requested and is written back
		// to the field only on success. orderType is always sent as 2 and maxResult as the shared
		// page size.
		RequestParam rp = new RequestParam();
		rp.put("userId", spData.getUserId());
		rp.put("page", String.valueOf(page));
		rp.put("maxResult", Macro.PAGESIZE);
		rp.put("orderType", "2");
		AbHttpUtil.getInstance(this).post(DConfig.getUrl("orderItem/orderItemController/list.do"),
				rp, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						lodingUtil.showAlertDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						List<MyOrderEntiy> list = new ArrayList<MyOrderEntiy>();
						MyOrderEntiy entity;
						try {
							Log.i("Get 请求放回JSON成功",content);
							// An empty body, a non-zero status or a missing result array leaves
							// slist, the adapter and page unchanged. A parse error is caught and
							// printed with the same effect, since slist is touched only after the
							// loop.
							if (!TextUtils.isEmpty(content)) {
								JSONObject jsonObject = new JSONObject(content);
								int status = jsonObject.optInt("status");
								msg = jsonObject.optString("message");
								if(status == 0) {
									JSONArray jsonArr = jsonObject.optJSONArray("result");
									// An empty array still reaches the page update below, so a
									// footer pull past the last page still moves page forward by
									// one.
									if(jsonArr != null) {
										for (int i = 0; i < jsonArr.length(); i++) {
											JSONObject jsonObj = jsonArr.optJSONObject(i);
											entity = new MyOrderEntiy();
											entity.setId(jsonObj.optString("orderId"));
											entity.setPicture(jsonObj.optString("logoPath"));
											entity.setName(jsonObj.optString("shopName"));
											entity.setStar(jsonObj.optDouble("starLevel"));
											entity.setTotal(jsonObj.optString("totalprice"));
											entity.setDater(jsonObj.optString("createTime"));
											entity.setOrderStatus(jsonObj.optString("orderStatus"));
											list.add(entity);
										}
										// Clearing only after the whole page has parsed keeps the
										// old rows when a reply is rejected or throws partway.
										if(clearFlag){
											slist.clear();
										}
										slist.addAll(list);
										orderAdapter.refreshAdapter(slist);
										// Only a page that arrived counts as loaded.
										MyOrderActivity.this.page = page;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, String content,Throwable error) {
						super.onFailure(statusCode, content, error);
						// Only shows a toast; slist and page stay as they were, so the next pull
						// asks for the same page again.
						ToastUtil.showShort(MyOrderActivity.this, error.getMessage());
					}
					@Override
					public void onFinish() {
						// Runs after success or failure and ends both refresh indicators, because
						// the initial load or either pull could have started this request.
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
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(int pos) {
		
	}
	
	@OnItemClick(R.id.order_list)
    public void onImageItemClick(AdapterView< ?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        intent.setClass(this, OrderDetailsActivity.class);
        // Passes the row index along so the detail screen can hand it back, and onActivityResult
        // then uses it to find the row to update.
        intent.putExtra("myOrderId", slist.get(position).getId());
        intent.putExtra("position", position);
        startActivityForResult(intent, REQUEST_LIST2);
    }
	
	
	 @Override  
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {     
		  super.onActivityResult(requestCode, resultCode, data);  
		  if (resultCode == RESULT_OK) {  
			  switch (requestCode) {  
			  case REQUEST_LIST2:  
				  // 评价返回后更新订单状态和星级  
				 int position=  data.getIntExtra("position", 0);
				 float level=data.getFloatExtra("level", 0);
				 slist.get(position).setOrderStatus("已评价");
				 slist.get(position).setStar(level);
				 orderAdapter.refreshAdapter(slist);
				 break;
				 default:  
			  } 
		  } 
	 } 
}
