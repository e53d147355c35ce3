/*
 * Shows second-hand trade posts in two tabs, keeping a separate cache and page counter for each
 * tab and copying the selected tab's cache into tempList, the list the adapter draws. onCreate
 * requests the first page with Macro.NEAR_FLEA_THREE. A radio change sets the tab flags through
 * setJustOneTrue, then reuses that tab's cache or requests a page. Pull-down and pull-up both go
 * through commonRequest to reset or advance the page, and sendRequestCellNotice's listener appends
 * parsed entries to the list matching the requested operation type. Posting opens
 * NearComDeployActivity for a result, and onActivityResult puts the returned entity at the top.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.SaleActivityEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.DialogUtil;
import com.dralaza.myhouse.utils.ListUtils;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.NetCheck;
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
import org.json.JSONObject;

/**
 * 周边二手
 * 
 * @Class Name NearFleaActivity
 */

public class NearFleaActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.back_btn)
	LinearLayout back_btn;

	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;

	@ViewInject(R.id.salebtn)
	private Button saleBtn;

	@ViewInject(R.id.localBtn)
	private Button localBtn;

	/**
	 * Request codes for the posting screen; onActivityResult uses them to pick which tab cache
	 * receives the new entry.
	 */
	private static final int DEPLOY_ZR = 1;
	private static final int DEPLOY_QG = 2;

	@ViewInject(R.id.nearFleaListView)
	private ListView nearFleaListView;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.radioGroup1)
	private RadioGroup radioGroup1;

	private LodingWaitUtil lodingUtil;

	private SharePreferenceUtil spData;

	/**
	 * setJustOneTrue never sets both flags true.
	 */
	private boolean isTab1Selected = true;
	private boolean isTab2Selected = false;

	/**
	 * Cache for the first tab (pro4), filled by responses whose operation type is "3" and by
	 * entries returned for DEPLOY_ZR.
	 */
	private List<SaleActivityEntity> wyggList = new ArrayList<SaleActivityEntity>();

	/**
	 * Cache for the second tab (pro5), filled by responses whose operation type is "4" and by
	 * entries returned for DEPLOY_QG.
	 */
	private List<SaleActivityEntity> syttList = new ArrayList<SaleActivityEntity>();

	/**
	 * The list object handed to SaleAdapter; it is cleared and refilled from a tab cache rather
	 * than replaced, so the adapter keeps the same list.
	 */
	private List<SaleActivityEntity> tempList = new ArrayList<SaleActivityEntity>();

	private SaleAdapter sa;

	/**
	 * 上拉或者下拉
	 */
	private int isUpOrDown = -1;
	/**
	 * Next page to request for each tab: pull-down resets it to 1 and pull-up increments it before
	 * the request.
	 */
	private int page1 = 1;
	private int page2 = 1;
	/**
	 * Sent as the "type" request parameter; localBtn toggles it between 0 and 1.
	 */
	private int type = 0;

	/**
	 * ViewUtils.inject must run before initListener, which dereferences the injected views, and
	 * spData must exist before initListener reads the certification flag.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_flea_activity);
		lodingUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		ViewUtils.inject(this);
		initListener();
		sendRequestCellNotice(Macro.NEAR_FLEA_THREE, page1);

	}

	private void initListener() {
		localBtn.setTextSize(12);
		localBtn.setVisibility(View.VISIBLE);
		// The posting button is hidden when the certification flag is "2" or the stored cell code
		// differs from the house id.
		if ("2".equals(spData.getCertificationFlag())
				|| spData.getCellCode() != spData.getHouseId()) {
			saleBtn.setVisibility(View.GONE);
		}
		title.setText("二手交易");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		saleBtn.setOnClickListener(this);
		radioGroup1.setOnCheckedChangeListener(this);
		sa = new SaleAdapter(this, tempList);
		nearFleaListView.setAdapter(sa);

		// 设置监听器
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Header refresh (pull-down) sets 1 so commonRequest reloads from page 1;
						// footer refresh below sets 0 to load the next page.
						isUpOrDown = 1;
						commonRequest();
					}
				});

		mAbPullToRefreshView
				.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(AbPullToRefreshView view) {
						isUpOrDown = 0;
						commonRequest();
					}
				});
	}

	/**
	 * Acts on isUpOrDown and the selected tab. For example, on tab 2 with page2 = 3, pull-up makes
	 * page2 4 and requests with NEAR_FLEA_THOUYR, while pull-down sets page2 to 1 and empties
	 * syttList first. When getJustOneTrue returns 3 or -1, or isUpOrDown is still -1, nothing is
	 * sent.
	 */
	private void commonRequest() {
		if (isUpOrDown == 0) {
			if (getJustOneTrue() == 1) {
				page1++;
				sendRequestCellNotice(Macro.NEAR_FLEA_THREE, page1);
			} else if (getJustOneTrue() == 2) {
				page2++;
				sendRequestCellNotice(Macro.NEAR_FLEA_THOUYR, page2);
			}
		} else if (isUpOrDown == 1) {
			if (getJustOneTrue() == 1) {
				page1 = 1;

				if (ListUtils.isNotEmpty(wyggList)) {
					// The response handler appends to the cache, so without this clear a reload
					// would put page 1 after the old entries.
					wyggList.clear();
				}
				sendRequestCellNotice(Macro.NEAR_FLEA_THREE, page1);
			} else if (getJustOneTrue() == 2) {
				page2 = 1;
				if (ListUtils.isNotEmpty(syttList)) {
					syttList.clear();
				}
				sendRequestCellNotice(Macro.NEAR_FLEA_THOUYR, page2);
			}
		}
	}

	/**
	 * 修改开关值
	 * 
	 * @param position
	 */
	private void setJustOneTrue(int position) {
		// Position 3 clears both flags; any other value leaves them unchanged.
		if (position == 1) {
			isTab1Selected = true;
			isTab2Selected = false;
		} else if (position == 2) {
			isTab1Selected = false;
			isTab2Selected = true;
		} else if (position == 3) {
			isTab1Selected = false;
			isTab2Selected = false;
		}
	}

	/**
	 * 获得标识
	 * 
	 * @return
	 */
	private int getJustOneTrue() {
		// Maps the two flags to 1 (first tab), 2 (second tab), 3 (neither) or -1 (both set).
		int reId = -1;
		if (isTab1Selected && !isTab2Selected) {
			reId = 1;
		} else if (!isTab1Selected && isTab2Selected) {
			reId = 2;
		} else if (!isTab1Selected && !isTab2Selected) {
			reId = 3;
		} else {
			reId = -1;
		}
		return reId;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Looks up the checked button through radioGroup1 instead of using the checkedId argument.
		int radioButtonId = radioGroup1.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) NearFleaActivity.this
				.findViewById(radioButtonId);
		int id = rb.getId();
		switch (id) {
		case R.id.pro4:
			saleBtn.setText("转让二手");
			setJustOneTrue(1);
			// tempList is emptied first. If the tab's cache is empty it stays empty until the
			// response handler refills it and calls refreshAdapter. With no network only a dialog
			// is shown and nothing is requested.
			if (ListUtils.isNotEmpty(tempList)) {
				tempList.clear();
			}

			if (ListUtils.isNotEmpty(wyggList)) {
				tempList.addAll(wyggList);
				sa.refreshAdapter(tempList);
			} else {
				if (NetCheck.isNetworkAvailable(this)) {
					sendRequestCellNotice(Macro.NEAR_FLEA_THREE, page1);
				} else {
					DialogUtil.ShowDialog(this);
				}
			}
			break;
		case R.id.pro5:
			saleBtn.setText("求购二手");
			setJustOneTrue(2);
			if (ListUtils.isNotEmpty(tempList)) {
				tempList.clear();
			}
			if (ListUtils.isNotEmpty(syttList)) {
				tempList.addAll(syttList);
				sa.refreshAdapter(tempList);
			} else {
				if (NetCheck.isNetworkAvailable(this)) {
					sendRequestCellNotice(Macro.NEAR_FLEA_THOUYR, page2);
				} else {
					DialogUtil.ShowDialog(this);
				}
			}
			break;

		}
	}

	/**
	 * 发布二手帖子
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.localBtn:
			if (type == 0) {
				localBtn.setText(getString(R.string.switch_bxq));
				type = 1;
			} else {
				localBtn.setText(getString(R.string.switch_tc));
				type = 0;
			}
			 isUpOrDown = 1;
			 commonRequest();
			break;
		case R.id.salebtn:
			// Tab 1 opens the posting screen with HOUSETYPE 3 and DEPLOY_ZR, tab 2 with HOUSETYPE
			// 4 and DEPLOY_QG; any other flag value does nothing.
			int flag = getJustOneTrue();
			if (flag == 1) {
				Intent intent = new Intent(this, NearComDeployActivity.class);
				intent.putExtra("HOUSETYPE", 3);
				startActivityForResult(intent, DEPLOY_ZR);
			} else if (flag == 2) {
				Intent intent = new Intent(this, NearComDeployActivity.class);
				intent.putExtra("HOUSETYPE", 4);
				startActivityForResult(intent, DEPLOY_QG);
			}
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发布帖子返回
		if (resultCode == RESULT_OK) {
			// The new entry goes at index 0 of the shown list and of its tab's list.
			if (requestCode == DEPLOY_ZR && data != null) {
				// The entity comes from the "entity" extra and is added to the tab cache as well
				// as tempList, so it is still there after switching tabs and back.
				SaleActivityEntity entity = (SaleActivityEntity) data
						.getSerializableExtra("entity");
				wyggList.add(0, entity);
				tempList.add(0, entity);
				sa.refreshAdapter(tempList);
			}
			if (requestCode == DEPLOY_QG && data != null) {
				SaleActivityEntity entity = (SaleActivityEntity) data
						.getSerializableExtra("entity");
				syttList.add(0, entity);
				tempList.add(0, entity);
				sa.refreshAdapter(tempList);
			}
		}
	}

	@OnItemClick(R.id.nearFleaListView)
	public void onImageItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		Intent intent = new Intent(NearFleaActivity.this,
				NearCommonDetailActivity.class);
		// index is used directly as a position in tempList, the same list the adapter shows;
		// HOUSETYPE 3 or 4 follows the selected tab.
		intent.putExtra("time", tempList.get(index).getTime());
		intent.putExtra("id", tempList.get(index).getId());
		if (getJustOneTrue() == 1) {
			intent.putExtra("HOUSETYPE", 3);
		} else if (getJustOneTrue() == 2) {
			intent.putExtra("HOUSETYPE", 4);
		}
		startActivity(intent);
	}

	/**
	 * 发送请求
	 * 
	 * @param status1
	 * @param pageNum
	 */
	private void sendRequestCellNotice(final String status1,int pageNum) {
		// status1 is the operation type sent as "oprateType" and later used to route the response;
		// houseId comes from the stored cell code and the page size from Macro.PAGESIZE.
		int cellCode = spData.getCellCode();
		RequestParam rq = new RequestParam();
		rq.put("houseId", String.valueOf(cellCode));
		rq.put("page", String.valueOf(pageNum));
		rq.put("maxResult", Macro.PAGESIZE);
		rq.put("oprateType", status1);
		rq.put("type", String.valueOf(type));
		String url = DConfig.getUrl("operation/operationController/list.do");
		AbHttpUtil.getInstance(this).post(url, rq,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog shown here is cancelled in onFinish.
						lodingUtil.showAlertDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Log.i("Get 请求返回成功JSON值: ", content);
							// Empty content is ignored. Status 0 means success; any other status
							// shows the server message as a toast.
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObj = new JSONObject(content);
								int status = jsonObj.optInt("status");
								String message = jsonObj.optString("message");
								if (status == 0) {
									// Entries are collected in cneList first, so an exception
									// partway through parsing, which the catch below prints and
									// drops, leaves the cached lists unchanged.
									List<SaleActivityEntity> cneList = new ArrayList<SaleActivityEntity>();
									JSONArray optJSONArray = jsonObj
											.optJSONArray("result");
									for (int j = 0; j < optJSONArray.length(); j++) {
										JSONObject optJSONObject = optJSONArray
												.optJSONObject(j);
										SaleActivityEntity cne = new SaleActivityEntity();
										// The "theme" field becomes the name after replaceHtmlTag
										// strips HTML tags.
										cne.setName(StringUtils
												.replaceHtmlTag(optJSONObject
														.optString("theme")));
										cne.setTime(optJSONObject
												.optString("createTime"));
										cne.setId(optJSONObject
												.optString("operationId"));
										cneList.add(cne);
									}
									// The response is routed by the requested operation type. "3"
									// appends to wyggList and "4" to syttList, then tempList is
									// rebuilt from that whole list if its tab is still the one
									// shown. Any other value changes no list.
									if (status1.equals("3")) {
										wyggList.addAll(cneList);
										if (getJustOneTrue() == 1) {
											tempList.clear();
											tempList.addAll(wyggList);
										}
									} else if (status1
											.equals("4")) {
										syttList.addAll(cneList);
										if (getJustOneTrue() == 2) {
											tempList.clear();
											tempList.addAll(syttList);
										}
									}
									// The adapter is refreshed on every successful status, even
									// when the response's tab is not the one shown.
									sa.refreshAdapter(tempList);
								} else {
									ToastUtil.showShort(NearFleaActivity.this,
											message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String responseBody,
							Throwable e) {
						ToastUtil.showShort(NearFleaActivity.this,
								e.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lodingUtil.cancelAlertDialog();
						// Both refresh indicators are ended because either a header or a footer
						// pull may have started this request.
						mAbPullToRefreshView.onHeaderRefreshComplete();
						mAbPullToRefreshView.onFooterRefreshComplete();
					}
				});
	}
}
