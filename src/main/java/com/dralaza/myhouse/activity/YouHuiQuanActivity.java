/*
 * Lists the coupons of the user's community in a pull-to-refresh list, one page at a time.
 * initListener binds the adapter to the shared youhuiList and starts the first request. A header
 * pull resets page to 1 and clears the list, while a footer pull asks for page + 1.
 * sendRequestYouhuiList posts the page number, appends the parsed entries to youhuiList, refreshes
 * the adapter and only then records the page number. A failed load therefore leaves page
 * unchanged, and the next footer pull asks for the same page again. Tapping a row opens the detail
 * screen for that entry.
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
import com.dralaza.myhouse.entity.YouhuiInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.YouHuiQuanAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class YouHuiQuanActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	LinearLayout back_btn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;

	@ViewInject(R.id.youhuiListView)
	private ListView youhuiListView;

	/**
	 * Shares the same list object as youhuiList, and refreshList is called with that list after
	 * each load.
	 */
	private YouHuiQuanAdapter adapter;

	private LodingWaitUtil lodingUtil;
	private List<YouhuiInfoEntity> youhuiList;

	/**
	 * Last page that loaded successfully. It starts at 1 and moves only in onSuccess, when the
	 * server status is 0.
	 */
	private int page = 1;

	private SharePreferenceUtil spData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhuiquan_layout);
		ViewUtils.inject(this);
		// The "DATA_MYHOUSE" preferences supply the community code sent as houseId and are opened
		// once here for every request.
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodingUtil = new LodingWaitUtil(this);
		initListener();
	}

	private void initListener() {
		title.setText("优惠券");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		youhuiList = new ArrayList<YouhuiInfoEntity>();
		adapter = new YouHuiQuanAdapter(this, youhuiList);
		youhuiListView.setAdapter(adapter);

		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Example: with pages 1 to 3 loaded (page = 3), a header pull resets page to 1 and
				// empties the list, so the reload starts fresh instead of appending to the old
				// rows.
				page = 1;
				youhuiList.clear();
				sendRequestYouhuiList(page);
			}
		});
		mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				// page is not incremented here. With page = 2 this requests page 3, and page
				// becomes 3 only if that response succeeds.
				sendRequestYouhuiList(page + 1);
			}
		});
		sendRequestYouhuiList(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Opened from a push while the main screen is not open: go to the main screen.
			if (!BaseApplication.mInstance.isOpen) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		}
	}

	@OnItemClick(R.id.youhuiListView)
	public void onImageItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(this, YouHuiQuanDetailActivity.class);
		// position indexes youhuiList directly, which matches the rows because the adapter shows
		// that same list. The detail screen reads the entry back with getSerializableExtra.
		intent.putExtra("entity", youhuiList.get(position));
		intent.putExtra("flag", "YouHuiQuanActivity");
		startActivity(intent);
	}

	/**
	 * @Method (获取本小区的优惠券)
	 */
	private void sendRequestYouhuiList(final int pageNum) {
		RequestParam rq = new RequestParam();
		// Appending "" turns the community code into a String, whatever type getCellCode returns.
		rq.put("houseId", spData.getCellCode() + "");
		rq.put("page", String.valueOf(pageNum));
		rq.put("maxResult", Macro.PAGESIZE);
		AbHttpUtil.getInstance(this).post(DConfig.getUrl(DConfig.findContentList), rq,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						super.onStart();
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
								// Only status 0 adds rows. Any other status shows the server's
								// message and leaves both the list and page untouched.
								if (status == 0) {
									JSONArray jsonArr = jsonObj.optJSONArray("result");
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject obj = jsonArr.optJSONObject(i);
										YouhuiInfoEntity entity = new YouhuiInfoEntity();
										entity.setYouhuiId(obj.optString("privilegeId"));
										entity.setYouhuiName(obj.optString("title"));
										entity.setImgPath(obj.optString("imgPath"));
										entity.setAddress(obj.optString("shopAddress"));
										entity.setEndTime(obj.optString("endTime"));
										entity.setCreateTime(obj.optString("createTime"));
										// Rows are appended. After a header refresh they start
										// from the list cleared there, and footer pages extend the
										// existing rows.
										youhuiList.add(entity);
									}
									adapter.refreshList(youhuiList);
									// Recording the page only here, after parsing, keeps page
									// pointing at the last page that actually loaded.
									page = pageNum;
								} else {
									ToastUtil.showShort(YouHuiQuanActivity.this, message);
								}
							}
						} catch (Exception e) {
							// Parse errors are only logged. The dialog and the refresh indicators
							// still close in onFinish.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						ToastUtil.showShort(YouHuiQuanActivity.this, error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lodingUtil.cancelAlertDialog();
						// Both completes are called because this one method serves the initial
						// load and both kinds of refresh, and it does not track which one started
						// it.
						mAbPullToRefreshView.onHeaderRefreshComplete();
						mAbPullToRefreshView.onFooterRefreshComplete();
					}
				});
	}
}
