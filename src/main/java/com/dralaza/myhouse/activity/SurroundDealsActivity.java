/*
 * Shows the community news of type Macro.NOTICE_THREE as a paged list under the "周边优惠" title. A
 * pull-down empties cneList and requests page 1. A pull-up requests page + 1.
 * sendRequestCellNotice appends each successful page to cneList and only then records its number
 * in page, so a failed load does not skip a page. cneList is shared by the adapter and the row
 * click handler, which opens CellNoticeDetailActivity with the tapped entry.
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
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.CellNoticeEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.ListUtils;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.SurroundDealsAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  周边优惠
 * @FileName:  com.dralaza.myhouse.activity.SurroundDealsActivity.java	
 */
@SuppressWarnings("deprecation")
public class SurroundDealsActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.back_btn)
	LinearLayout back_btn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;	//下拉刷新列表
	
	@ViewInject(R.id.surroundListView)
	private ListView surroundListView;	//公告列表

	private SurroundDealsAdapter cna;
	
	private LodingWaitUtil lodingUtil;
	/**
	 * Same list instance handed to the adapter; responses append to it and refreshAdapter redraws
	 * it.
	 */
	private List<CellNoticeEntity> cneList;	
	
	/**
	 * Number of the last page loaded with status 0.
	 */
	private int page =1;
	
	private SharePreferenceUtil spData;	//用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.surround_deals_activity);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodingUtil = new LodingWaitUtil(this);		
		initListener();
	}
	
	private void initListener() {
		//头部
		title.setText("周边优惠");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);			
		cneList = new ArrayList<CellNoticeEntity>();
		cna = new SurroundDealsAdapter(this, cneList);
		surroundListView.setAdapter(cna);
		
		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				page=1;
				// Emptied before the request, so page 1's entries replace the old ones rather than
				// following them.
				if(ListUtils.isNotEmpty(cneList)){
					cneList.clear();
				}
				sendRequestCellNotice(Macro.NOTICE_THREE,page);	//获取小区提供的通知				
			}
			
		});
		mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				// page advances only when the next page has arrived (status 0).
				sendRequestCellNotice(Macro.NOTICE_THREE,page + 1);
			}
		});
		// Initial load when the screen opens.
		sendRequestCellNotice(Macro.NOTICE_THREE,page);		
	}
	/**
	 * @Method (点击事件)
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();		
		switch (v.getId()) {
			case R.id.back_btn:
				// With the application's isOpen flag set, the screen just closes. Otherwise it
				// starts MainActivity and this activity stays in the stack.
				if (BaseApplication.mInstance.isOpen) {
					finish();
				} else {
					intent.setClass(SurroundDealsActivity.this, MainActivity.class);
					startActivity(intent);
				}
				break;
		}
	}

	
	@OnItemClick(R.id.surroundListView)
	public void onImageItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes cneList, the list the adapter shows.
		CellNoticeEntity news=cneList.get(position);
		Intent intent = new Intent(this, CellNoticeDetailActivity.class);
		intent.putExtra("news", news);
		startActivity(intent);
	}
	
	/**
	 * @Method (获取小区提供通知 )
	 */
	private void sendRequestCellNotice(String status1,final int pageNum) {
		int cellCode = spData.getCellCode();
		RequestParam rq = new RequestParam();
		rq.put("houseId", cellCode + "");
		rq.put("page", String.valueOf(pageNum));
		rq.put("maxResult", Macro.PAGESIZE);
		rq.put("newsType", status1);
		AbHttpUtil.getInstance(SurroundDealsActivity.this).post(
				DConfig.getUrl("news/newsController/list.do"), rq,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						super.onStart();
						// Shown for every request, including refreshes, and closed in onFinish.
						lodingUtil.showAlertDialog();
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Log.i("Get 请求返回成功JSON值: ", content);
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								String message = jsonObj.optString("message");
								if (status == 0) {
									JSONArray optJSONArray = jsonObj
											.optJSONArray("result");
									for (int j = 0; j < optJSONArray.length(); j++) {
										JSONObject optJSONObject = optJSONArray
												.optJSONObject(j);
										CellNoticeEntity cne = new CellNoticeEntity();
										cne.setId(optJSONObject.optString("newsId"));
										cne.setTitle(optJSONObject.optString("title"));
										cne.setContentIntro(optJSONObject.optString("contentIntro"));
										// The relative image path is prefixed with
										// DConfig.F_PHOTO_URL to form the full URL.
										cne.setImgUrl(DConfig.F_PHOTO_URL+ optJSONObject.optString("imgPath"));
										cne.setTime(optJSONObject.optString("createTimeStr"));
										cneList.add(cne);
									}
									cna.refreshAdapter(cneList);
									// Example: with page 2 loaded, a pull-up sends 3. Only a
									// status-0 reply sets page to 3; otherwise page stays 2 and
									// the next pull-up asks for 3 again.
									page = pageNum;
								} else {
									// A non-zero status only shows the server message; the list
									// keeps its rows, apart from any clearing done by a pull-down.
									ToastUtil.showShort(SurroundDealsActivity.this, message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(int statusCode,String responseBody, Throwable e) {
						ToastUtil.showShort(SurroundDealsActivity.this, e.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lodingUtil.cancelAlertDialog();
						// Both refresh indicators are ended whichever gesture started the request.
						mAbPullToRefreshView.onHeaderRefreshComplete();
						mAbPullToRefreshView.onFooterRefreshComplete();
					}

				});
	}
}
