/*
 * Shows a paged list of group-buy offers for the house code saved in preferences, with pull-down
 * to reload and pull-up to load more. Each page is fetched by sendRequestForFindGroupList. Its
 * response is parsed into entities, which either replace or are appended to the shared list the
 * adapter displays, depending on clearFlag. The header and footer listeners set clearFlag and page
 * before each request, and the failure callback rewinds page so that the next pull retries.
 * Tapping a row opens the detail screen with that row's entity.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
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
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.GroupBuyAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:团购
 */
public class GroupBuyActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.group_btn)
	private ImageButton groupBtn;
	@ViewInject(R.id.groupBuyListView)
	private ListView listView;

	/**
	 * Rebuilt on every successful response; it holds only the page just parsed before that page is
	 * merged into list.
	 */
	private List<TuangouInfoEntity> group;

	/**
	 * The list the adapter is built on; it is cleared in place and appended to but never
	 * reassigned, and onItemClick indexes into it by row position.
	 */
	private List<TuangouInfoEntity> list = new ArrayList<TuangouInfoEntity>();
	private GroupBuyAdapter adapter;
	/**
	 * clearFlag and page together set the load mode. A header pull means page 1 with replace; a
	 * footer pull means the next page with append, or page 1 with replace when a failed first or
	 * header load left page 0.
	 */
	private boolean clearFlag = true;
	private int page = 1;
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;

	private SharePreferenceUtil spData;
	private LodingWaitUtil lodUtil;
	public static String TAG = "GroupBuyActivity";

	/**
	 * 填充数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupbuy_layout);
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");

		// 进入团购初始化数据
		sendRequestForFindGroupList(1);
		initView();
	}

	private void initView() {
		title.setText("团购");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		groupBtn.setOnClickListener(this);
		adapter = new GroupBuyAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						clearFlag = true;
						page = 1;
						sendRequestForFindGroupList(page);
					}
				});
		mAbPullToRefreshView
				.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(AbPullToRefreshView view) {
						// Example: after pages 1 and 2 have loaded, page is 2, so clearFlag
						// becomes false and page 3 is appended. If the last header load failed,
						// page is 0, so clearFlag becomes true and page 1 replaces the list.
						clearFlag = page == 0;
						page++;
						sendRequestForFindGroupList(page);
					}
				});

	}

	/**
	 * 在UI线程刷新适配器
	 */
	private void refreshAdapter(final List<TuangouInfoEntity> items) {
		// Posts the update to the main thread, as views may only be changed there, whichever
		// thread delivers the response.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.refreshList(items);
			}
		});
	}

	/**
	 * The page argument shadows the field; the request and the onFailure callback both use this
	 * argument.
	 */
	private void sendRequestForFindGroupList(int page) {
		RequestParam rp = new RequestParam();
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		rp.put("page", String.valueOf(page));
		rp.put("maxResult", Macro.PAGESIZE);
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		String url = DConfig.getUrl("shop/groupBuyController/list.do");
		
		mAbHttpUtil.post(url, rp,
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
						// Both refresh indicators are closed whichever pull started the load, so
						// no spinner stays up after either success or failure.
						mAbPullToRefreshView.onHeaderRefreshComplete();
						mAbPullToRefreshView.onFooterRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);

						try {
							group = new ArrayList<TuangouInfoEntity>();
							if (!TextUtils.isEmpty(content)) {
								JSONObject jsonObject = new JSONObject(content);
								int status = jsonObject.optInt("status");
								String msg = jsonObject.optString("message");
								if (status == 0) {
									// 解析JSON对象
									JSONArray jsonArr = jsonObject
											.optJSONArray("result");
									// A missing result array leaves the list and the adapter
									// untouched, even on a header pull.
									if (jsonArr != null) {
										for (int i = 0; i < jsonArr.length(); i++) {
											JSONObject jsonObj = jsonArr
													.optJSONObject(i);
											TuangouInfoEntity entity = new TuangouInfoEntity();
											// 获取商品价格
											String groupPrice = jsonObj
													.optString("groupBuyPrice");
											entity.setGroupPrice(groupPrice);

											// 获取商品名称标题
											String tuangouTitle = jsonObj
													.optString("title");
											entity.setTuangouTitle(tuangouTitle);

											// 原价
											String originalPrice = jsonObj
													.optString("originalPrice");
											entity.setOrginalPrice(originalPrice);

											// 折扣
											String disCount = jsonObj
													.optString("discount");
											entity.setDisCount(disCount);

											// 结束时间
											String endTime = jsonObj
													.optString("endTime");
											entity.setEndTime(endTime);

											// 团购的id
											String tuangouId = jsonObj
													.optString("groupBuyId");
											entity.setTuangouId(tuangouId);
											// 获取图片地址
											String smallPic = jsonObj
													.optString("smallPicPath");
											entity.setSmallPic(smallPic);

											group.add(entity);
										}
										// Clears the same list object that the adapter and
										// onItemClick use. With clearFlag false, an empty page
										// appends nothing and the list stays as it was.
										if (clearFlag) {
											if (list.size() > 0) {
												list.clear();
											}
										}
										list.addAll(group);
										refreshAdapter(list);
									}
								} else {
									// A non-zero status shows the server's message and leaves the
									// list as it was.
									showToast(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Example: a footer request for page 3 fails, so page becomes 2 and the
						// next footer pull asks for page 3 again.
						super.onFailure(statusCode, content, error);
						// A failed footer load asks for the same page next time; a failed
						// first or header load leaves page 0.
						GroupBuyActivity.this.page = clearFlag ? 0 : page - 1;
						ToastUtil.showShort(GroupBuyActivity.this, error.getMessage());
					}
					
				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {

		// 返回
		case R.id.back_btn:
			// The application's isOpen flag decides whether back closes this screen or starts
			// MainActivity; in the second case this screen is not finished.
			if (BaseApplication.mInstance.isOpen) {
				finish();
			} else {
				intent.setClass(this, MainActivity.class);
				this.startActivity(intent);
			}
			break;
		// 我的团购
		case R.id.group_btn:
			intent.setClass(this, MyGroupActivity.class);
			this.startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, GroupBuyDetailActivity.class);
		Bundle bundle = new Bundle();
		// Serializable可以完成对象的序列化传递
		bundle.putSerializable("entity", list.get(position));
		intent.putExtras(bundle);
		// Adds TAG as the "flag" extra alongside the entity.
		intent.putExtra("flag", TAG);
		startActivity(intent);
	}
}
