/*
 * Shows a paged, pull-to-refresh list of owner reviews, either for a shop or for a group-buy deal,
 * depending on which id the starting intent carries. The title shows the total count passed in as
 * "totalrecord". Pulling down reloads page 1, and pulling up asks for the page after the last one
 * that returned records. Each response is parsed into ShopAppraisal items and added to the
 * adapter. The adapter is cleared first when the response is for the current page, and the empty
 * view replaces the list when no items remain.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dt.base.frame.DTActivity;
import com.dt.base.frame.ViewInject;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.ShopAppraisal;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.ShopAppraisalAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopAppraisalListActivity extends DTActivity {
	@ViewInject
	private PullToRefreshListView mPullRefreshView;
	// 商家评价
	private List<ShopAppraisal> tempShopAppraisals;
	private ShopAppraisalAdapter mShopAppraisalAdapter;
	/**
	 * Last page number that returned at least one record. It starts at 1, and a pull-up asks for
	 * page + 1.
	 */
	private int page = 1;
	private ListView all_list;
	private String msg;
	private String shopId;
	private String groupBuyId;
	private long shop_appraisal_num;
	private String url="";
	
	@ViewInject
	private LinearLayout empty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_appraisal_list_activity);
		all_list = mPullRefreshView.getRefreshableView();
		page = 1;
		shopId = getIntent().getStringExtra("shopId");
		groupBuyId = getIntent().getStringExtra("groupBuyId");
		
		// With both extras present, url points to the group-buy endpoint because it is assigned
		// second, while the request still sends shopId.
		if(shopId!=null)
			url="orderItem/orderItemCommentController/getShopComments.do";
		if(groupBuyId!=null)
			url="orderItem/orderItemCommentController/getGroupBuyCommentData.do";
		// The count is only used in the title and defaults to 0.
		shop_appraisal_num = getIntent().getLongExtra("totalrecord", 0);
		initView();
		shopAppraisalRequest(1);
	}

	private void initView() {
		setTitle("业主评价(" + shop_appraisal_num + ")");
		mShopAppraisalAdapter = new ShopAppraisalAdapter();
		all_list.setAdapter(mShopAppraisalAdapter);

		PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				shopAppraisalRequest(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is not advanced here. It moves only after the response brings records, so a
				// failed or empty load retries the same number on the next pull.
				shopAppraisalRequest(page + 1);
			}
		};
		mPullRefreshView.setOnRefreshListener(mRefreshListener);
	}

	
	private void shopAppraisalRequest(final int tempPage) {
		// Each request gets a fresh list, so items from an earlier response are not added twice.
		tempShopAppraisals = new ArrayList<ShopAppraisal>();
		RequestParam rp=new RequestParam();
		if(shopId!=null)
		rp.put("shopId", shopId);
		else
		rp.put("groupBuyId", groupBuyId);
		rp.put("page",String.valueOf(tempPage));
		rp.put("maxResult", Macro.PAGESIZE);
		rp.put("mobileType", "1");
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(url), rp, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				showLodingDialog();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Log.i("Get 请求返回成功JSON值", content);
					// A response for the page already held replaces the list: the first load and a
					// pull-down both request 1 while page is 1. A pull-up from page 2 asks for 3,
					// and that response is appended.
					if (page == tempPage) {
						mShopAppraisalAdapter.clear();
					}
					if (!TextUtils.isEmpty(content)) {
						JSONObject jsonObject = new JSONObject(content);
						int status = jsonObject.optInt("status");
						msg = jsonObject.getString("message");
						if (status == 0) {
							JSONArray resultArray = jsonObject.optJSONObject("result").optJSONArray("records");
							if (resultArray != null && resultArray.length() > 0) {
								for (int i = 0; i < resultArray.length(); i++) {
									JSONObject optJSONObject = resultArray.optJSONObject(i);
									ShopAppraisal mShopAppraisal = new ShopAppraisal();

									mShopAppraisal.setCommentContent(optJSONObject.optString("commentContent"));
									mShopAppraisal.setCommentTime(optJSONObject.optLong("commentTime"));
									mShopAppraisal.setCommentUser(optJSONObject.optString("commentUser"));
									mShopAppraisal.setOrderId(optJSONObject.optLong("orderId"));
									mShopAppraisal.setFlag(optJSONObject.optLong("flag"));
									mShopAppraisal.setOrderItemCommentId(optJSONObject.optLong("orderItemCommentId"));
									mShopAppraisal.setStarLevel((float)optJSONObject.optDouble("starLevel"));
									tempShopAppraisals.add(mShopAppraisal);
								}
							}
							mShopAppraisalAdapter.addAll(tempShopAppraisals);
							// The count is taken after adding, so an empty page after earlier
							// pages keeps the list visible.
							if (mShopAppraisalAdapter.getCount() <= 0  ) {
								empty.setVisibility(View.VISIBLE);
								mPullRefreshView.setVisibility(View.GONE);
							} else {
								empty.setVisibility(View.GONE);
								mPullRefreshView.setVisibility(View.VISIBLE);
								mShopAppraisalAdapter.notifyDataSetChanged();
								all_list.setVisibility(View.VISIBLE);
							}
							// Example: page 2 returns 20 records, so page becomes 2; page 3
							// returns none, so page stays 2.
							if (tempShopAppraisals.size() > 0) {
								page = tempPage;
							}
						} else {
							showToast(msg);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtil.showShort(ShopAppraisalListActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				// Runs after success or failure and ends the pull gesture in either case.
				cancelLodingDialog();
				mPullRefreshView.onRefreshComplete();
			}
		});
	}
}
