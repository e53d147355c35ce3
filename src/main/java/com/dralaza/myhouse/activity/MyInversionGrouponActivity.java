/*
 * Lists the user's own reverse group-buys page by page and opens the detail screen for a tapped
 * row. onCreate binds the adapter to saleList and requests page 1; pull-down resets page to 1,
 * pull-up requests the current page, and each successful response parses its result array into
 * entities added to saleList. page and clearFlag are shared between the two refresh listeners and
 * the response handler. Rows open with startActivityForResult, and a RESULT_OK carrying a position
 * removes that row, which is how a delete on the detail screen reaches this list.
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
import com.dralaza.myhouse.entity.InversionGrouponEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.InversionGrouponAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInversionGrouponActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.in_list)
	private ListView in_list;
	@ViewInject(R.id.p_btn)
	private Button p_btn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	private LodingWaitUtil lodUtil;
	private SharePreferenceUtil spData;
	/**
	 * Request code shared by startActivityForResult and onActivityResult.
	 */
	public final static int REQUEST_INVERSION = 0x01;
	private InversionGrouponAdapter inver;
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	// 下拉刷新上拉加载更多
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;
	// 列表数据
	private List<InversionGrouponEntity> saleList = new ArrayList<InversionGrouponEntity>();
	/**
	 * Entities parsed from the latest response only; replaced on every success.
	 */
	private List<InversionGrouponEntity> list;
	/**
	 * Next page to request; it rises after each successful response, so it stays one past the last
	 * page loaded. Example: the first load sends 1 and leaves 2, then a pull-up sends 2 and leaves
	 * 3.
	 */
	private int page = 1;
	/**
	 * When true, the next successful page replaces saleList instead of being appended. It is set
	 * by pull-to-refresh and by a load-more of page 1, which follows a refresh that failed.
	 */
	private boolean clearFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inversion_groupon_activity);
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		initListener();
		sendRequestForFindList();
	}

	private void initListener() {
		title.setText("我的反向团购");
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		p_btn.setOnClickListener(this);
		p_btn.setVisibility(View.GONE);
		inver = new InversionGrouponAdapter(this, saleList);
		in_list.setAdapter(inver);
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// 刷新
						page = 1;
						// Paired with page = 1 so the first page after a refresh replaces the old
						// rows rather than appending duplicates.
						clearFlag = true;
						sendRequestForFindList();
					}
				});
		mAbPullToRefreshView
				.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(AbPullToRefreshView view) {
						// Load-more requests the page counter as left by the last successful
						// response; page 1 replaces the rows kept from before a failed refresh.
						clearFlag = page == 1;
						// 分页加载
						sendRequestForFindList();
					}
				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.in_list)
	public void onImageItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The entity and its row index go to the detail screen; the index comes back after a
		// delete.
		intent.putExtra("entity", saleList.get(position));
		intent.putExtra("position", position);
		intent.setClass(this, MyInversionGroupDetailActivity.class);
		startActivityForResult(intent, REQUEST_INVERSION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页删除后从列表中移除对应项
		if (resultCode == RESULT_OK && REQUEST_INVERSION == requestCode) {
			if (data != null) {
				int position = data.getIntExtra("position", 0);
				// Removes by the index the row had when it was opened, which matches only if
				// saleList has not been reordered or reloaded since.
				saleList.remove(position);
				inver.refreshAdapter(saleList);
			}
		}
	}

	private void sendRequestForFindList() {
		RequestParam rp = new RequestParam();
		rp.put("page", String.valueOf(page));
		// Page size comes from Macro.PAGESIZE.
		rp.put("maxResult", Macro.PAGESIZE);
		rp.put("userId", spData.getUserId());
		AbHttpUtil ahu = AbHttpUtil.getInstance(this);
		ahu.post(DConfig.getUrl("shop/revGroupBuyController/myList.do"), rp,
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
						// Both indicators are closed because the same request serves the first
						// load, pull-down and pull-up.
						mAbPullToRefreshView.onHeaderRefreshComplete();
						mAbPullToRefreshView.onFooterRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);

						// A fresh list on every response so only this response's rows are added
						// below.
						list = new ArrayList<>();
						try {
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObject = new JSONObject(content);
								int status = jsonObject.optInt("status");
								if (status == 0) {
									// 当前页加1
									page++;
									JSONArray jsonArr = jsonObject
											.optJSONArray("result");
									if (jsonArr != null) {
										for (int i = 0; i < jsonArr.length(); i++) {
											JSONObject jsonObj = jsonArr
													.optJSONObject(i);
											InversionGrouponEntity entity = new InversionGrouponEntity();
											entity.setRevGroupBuyId(jsonObj
													.optString("revGroupBuyId"));
											entity.setRevGroupBuyName(jsonObj
													.optString("revGroupBuyName"));
											entity.setRevGroupBuyPrice(jsonObj
													.optString("revGroupBuyPrice"));
											entity.setRevGroupBuyNum(jsonObj
													.optString("revGroupBuyNum"));
											entity.setEndTime(jsonObj
													.optString("endTime"));
											// The detail screen shows this activityCount as its
											// participant count.
											entity.setCurrentNum(jsonObj
													.optString("activityCount"));
											list.add(entity);
										}

										// The first load has clearFlag false and an empty
										// saleList, so appending there gives the same rows as
										// replacing.
										if (clearFlag) {
											saleList.clear();
										}
										saleList.addAll(list);
										// saleList is the list the adapter was built on; passing
										// it back makes the adapter redraw.
										inver.refreshAdapter(saleList);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						super.onFailure(statusCode, content, error);
						ToastUtil.showShort(MyInversionGrouponActivity.this,
								error.getMessage());
					}
				});
	}

}
