/*
 * Shows the signed-in user's own posts as a paged, pull-to-refresh list, filtered by post type
 * through a drop-down, and opens a detail screen for a tapped row. Creation, a header pull or a
 * filter pick requests page 1, and a footer pull requests the next page. The fields page,
 * clearFlag and houseType are set by those listeners and read again inside the asynchronous
 * response, so they carry state from request to callback. When a detail screen returns RESULT_OK
 * with a position, that row is dropped from the local list without reloading.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.dralaza.myhouse.entity.SaleActivityEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.viewcomponent.PublishAdapter;
import com.dralaza.myhouse.widget.SpinerAdapter;
import com.dralaza.myhouse.widget.SpinerAdapter2;
import com.dralaza.myhouse.widget.SpinerPopWindow;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发布
 */
public class MyPublishActivity extends BaseActivity implements View.OnClickListener, SpinerAdapter.IOnItemSelectListener{

	@ViewInject(R.id.back_btn) private LinearLayout backBtn;
	@ViewInject(R.id.publish_list) private ListView pList;
	@ViewInject(com.dt.mybase.R.id.title) private TextView title;
	@ViewInject(R.id.trigonLinear) private LinearLayout trigonLinear;
	@ViewInject(R.id.on) private RelativeLayout onTitle;
	@ViewInject(R.id.mPullRefreshView) private AbPullToRefreshView mAbPullToRefreshView; 
	/**
	 * The index of each label is sent as oprateType through houseType, so the order of these
	 * labels decides which type the server filters on; index 0 is the first label added.
	 */
	private List<String> stylelist = new ArrayList<String>();
	private SpinerPopWindow mSpinerPopWindow;
	private SpinerAdapter2 mAdapter;
	private boolean clickFlag = true;
	
//  进度显示
	private  LodingWaitUtil lodUtil;
//  发布-activity
	private List<SaleActivityEntity> list;
	/**
	 * The adapter keeps this same list instance, so rows are cleared, appended and removed in
	 * place and then handed back to the adapter.
	 */
	private List<SaleActivityEntity> saleList = new ArrayList<SaleActivityEntity>();
//  上拉加载下拉刷新
	private boolean clearFlag = false; 
	/**
	 * Number of the last page requested; it is 1-based.
	 */
	private int page = 1;
	private PublishAdapter pu;
//   跳转发布详情页面
	public static final int REQUEST_SYCS = 1;
//   缓存的userId
	private SharePreferenceUtil spData;
//   房屋类型
	private int houseType = 0;
	
	/**
	 * Views must be injected before initListener touches them, and spData must exist before the
	 * first request reads the userId. The first load runs with clearFlag false into the
	 * still-empty list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_activity);
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		initListener();
		sendRequestForFindList(page);
	}
	private void initListener() {
		title.setText("我的发布");
		backBtn.setOnClickListener(this);
		trigonLinear.setOnClickListener(this);
		stylelist.add("全部");
		stylelist.add("活动");
		stylelist.add("求助");
		stylelist.add("转让二手");
		stylelist.add("求购二手");
		stylelist.add("出租");
		stylelist.add("求租");
		stylelist.add("出售");
		stylelist.add("求购");
		mAdapter = new SpinerAdapter2(this);
		mAdapter.refreshData(stylelist, 0);
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);
		
		// Bound once to saleList; later loads change the list contents rather than replacing the
		// list.
		pu = new PublishAdapter(this, saleList);
		pList.setAdapter(pu);
		
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Pull-down restarts at page 1 and sets clearFlag so the response replaces the
				// rows instead of appending.
				page = 1;
				clearFlag = true;
				sendRequestForFindList(page);
			}
		});
		mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				clearFlag = false;
				// Page advances before the request is sent, steps back when that page brings no
				// rows, and is reset to 1 only by a header refresh or a filter change.
				page++;
				sendRequestForFindList(page);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.trigonLinear:
			mSpinerPopWindow.showAsDropDown(onTitle);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(int pos) {
		// The chosen drop-down index becomes houseType. Like a header pull, it reloads from page 1
		// with clearFlag set, so only rows of the new type remain.
		if (clickFlag && pos >= 0 && pos <= stylelist.size()) {
			title.setText(stylelist.get(pos).toString());
			houseType = pos;
			page = 1;
			clearFlag = true;
			sendRequestForFindList(page);
		}
	}
	/**
	 * 点击发布列表项，进入详情
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.publish_list)
	public void onImageItemClick(AdapterView<?> parent, View view, int position,long id) {
		// oprateType "1" opens MyPublishDetailActivity and any other value opens
		// MyPublishCommonDetailActivity. Integer.parseInt throws NumberFormatException if the
		// stored text is not a number. The row position travels along so a deletion can be
		// reported back.
		Intent intent = new Intent();
		String oprateType = saleList.get(position).getOprateType();
		if (Integer.parseInt(oprateType) == 1) {
			intent.setClass(this, MyPublishDetailActivity.class);
			intent.putExtra("id", saleList.get(position).getId());
			intent.putExtra("time", saleList.get(position).getTime());
			intent.putExtra("HOUSETYPE", saleList.get(position).getOprateType());
			intent.putExtra("position", position);
			startActivityForResult(intent, REQUEST_SYCS);
		}else {
			intent.setClass(this, MyPublishCommonDetailActivity.class);
			intent.putExtra("id", saleList.get(position).getId());
			intent.putExtra("time", saleList.get(position).getTime());
			intent.putExtra("HOUSETYPE", saleList.get(position).getOprateType());
			intent.putExtra("position", position);
			startActivityForResult(intent, REQUEST_SYCS);
		}
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for REQUEST_SYCS that come back with RESULT_OK and data are handled; the
		// detail screen sets that result after a successful delete.
		if(resultCode == RESULT_OK && REQUEST_SYCS == requestCode) {
			if(data != null){
				int position = data.getIntExtra("position", 0);
				// Removes by index, falling back to row 0 when the extra is absent.
				saleList.remove(position);
				pu.refreshAdapter(saleList);
			}
		}
	}	
	
	/**
	 * 发布列表
	 */
	private void sendRequestForFindList(final int page) {
		// The page here is the final parameter captured by the callback, not the field. The
		// callback compares this requested number and writes the field back when it rolls back.
		RequestParam rp = new RequestParam();
		rp.put("page", String.valueOf(page));
		rp.put("maxResult", Macro.PAGESIZE);
		rp.put("userId", spData.getUserId());
		rp.put("oprateType", String.valueOf(houseType));
		AbHttpUtil.getInstance(MyPublishActivity.this).post(
				DConfig.getUrl("operation/operationController/findByType.do"), rp, 
				new AbStringHttpResponseListener() {
					
					@Override
					public void onStart() {
						super.onStart();
						lodUtil.showAlertDialog();
					}
					@Override
					public void onFinish() {
						super.onFinish();
						lodUtil.cancelAlertDialog();
						// Both indicators are completed whichever pull started the request, so
						// neither spinner is left running.
						mAbPullToRefreshView.onHeaderRefreshComplete();
						mAbPullToRefreshView.onFooterRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// A fresh list is made for every response, so it stays empty when the
						// status is non-zero, the body is empty or JSON parsing fails.
						list = new ArrayList<SaleActivityEntity>();
						try {
							if(!StringUtils.isEmpty(content)){
								JSONObject jsonObject = new JSONObject(content);
								int status = jsonObject.optInt("status");
								if (status == 0) {
										
									JSONArray jsonArr = jsonObject.optJSONArray("result");
									if(null != jsonArr){
										for (int i = 0; i < jsonArr.length(); i++) {
											JSONObject jsonObj = jsonArr.optJSONObject(i);
											SaleActivityEntity entity = new SaleActivityEntity();
											entity.setId(jsonObj.optString("operationId"));
											entity.setName(StringUtils.replaceHtmlTag(jsonObj.optString("theme")));
											entity.setTime(jsonObj.optString("createTime"));
											entity.setOprateType(jsonObj.optString("oprateType"));
											list.add(entity);
										}
										// clearFlag is read when the response arrives, so the
										// latest listener decides whether rows are replaced or
										// appended.
										if(clearFlag){
											saleList.clear();
										}
										saleList.addAll(list);
										pu.refreshAdapter(saleList);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyPublishActivity.this.showToast(e.getMessage());
						}
						// For example, a footer pull from page 2 requests page 3. If page 3 yields
						// no rows, the field goes back to 2, so the next pull asks for 3 again.
						// Page 1 is never rolled back.
						if (list.isEmpty() && page > 1) {
							MyPublishActivity.this.page = page - 1;
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						MyPublishActivity.this.showToast(error.getMessage());
						// A failed request rolls back the page the same way, so the page number
						// does not move past pages that never loaded.
						if (page > 1) {
							MyPublishActivity.this.page = page - 1;
						}
					}
		});
	}
}
