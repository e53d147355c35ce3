/*
 * Shows a paged list of reverse group-buy entries for the stored community, loaded from the server
 * in pages of Macro.PAGESIZE. The first load and every header pull ask for page 1, and a footer
 * pull asks for the next page. Each response adds to saleList, which the adapter shares, or
 * replaces it when clearFlag is set. The page and clearFlag fields are shared between the refresh
 * listeners and the response callback, and a failed request moves page back. The publish button
 * opens another screen, and the entry it returns is put at the top of the list.
 */
package com.dralaza.myhouse.activity;

import android.app.Activity;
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

/**
 * <p>
 * Title : InversionGrouponActivity
 * </p>
 * <p>
 * Description : 反向团购列表
 * </p>
 */
public class InversionGrouponActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Built once in initListener over saleList; refreshAdapter is called after every change to
	 * that list.
	 */
	private InversionGrouponAdapter inver;//适配器
	/**
	 * Rebuilt for each successful response and holds only that response's entries until they are
	 * merged into saleList.
	 */
	private List<InversionGrouponEntity> list;//列表数据
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;//返回
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;
	@ViewInject(R.id.in_list)
	private ListView in_list;//列表数据
	@ViewInject(R.id.p_btn)
	private Button p_btn;//发布按钮
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	private LodingWaitUtil lodUtil;//加载
	private SharePreferenceUtil spData;//存储
	private static final int DEPLOY_IVSERVION = 0x01;//发布
	/**
	 * Read when a response arrives: true replaces saleList, false appends to it. Header pulls set
	 * it, and footer pulls set it only when page is 0.
	 */
	private boolean clearFlag = false;// 是否清空控制标志
	/**
	 * The last page requested; a failed request moves it back so the next footer pull asks again.
	 * Example: a failed footer pull for page 3 leaves 2, so the next pull requests 3 again.
	 */
	private int page = 1;// 当前页
	/**
	 * Backing list passed to the adapter and indexed by item clicks, so its order must match the
	 * rows shown.
	 */
	private List<InversionGrouponEntity> saleList = new ArrayList<InversionGrouponEntity>();//接收数据集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inversion_groupon_activity);
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		initListener();
		// The first load uses page 1 with clearFlag false, so it appends to the still empty list.
		sendRequestForFindList(page);
	}

	private void initListener() {
		title.setText("反向团购");
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		p_btn.setOnClickListener(this);
		// Publishing is hidden when the certification flag is "2" or when the stored cell code no
		// longer equals the house id; login saves both from the same houseId.
		if("2".equals(spData.getCertificationFlag())||
				spData.getCellCode()!=spData.getHouseId()){
			p_btn.setVisibility(View.GONE);
		}
		inver = new InversionGrouponAdapter(this, saleList);
		in_list.setAdapter(inver);
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Page 1 with clearFlag set makes the response replace the current rows instead of
				// adding to them.
				page = 1;
				clearFlag = true;
				sendRequestForFindList(page);
			}
		});
		mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				// Page 0 is left by a failed first or header load; page 1 then replaces the list.
				clearFlag = page == 0;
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
		case R.id.p_btn://发布
			Intent intent=new Intent();
			intent.setClass(this, InversionBugActivity.class);
			// The entry returned under DEPLOY_IVSERVION is added in onActivityResult.
			startActivityForResult(intent, DEPLOY_IVSERVION);
			break;

		default:
			break;
		}
	}
	/**
	 * 打开团购详情
	 */
	@OnItemClick(R.id.in_list)
	public void onImageItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		// position indexes saleList directly, which matches the rows because the adapter was built
		// over the same list.
		intent.putExtra("entity", saleList.get(position));
		intent.setClass(this, InversionDetailActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case DEPLOY_IVSERVION:
				// A cancelled result or a null Intent leaves the list unchanged.
				if (data != null) {
					InversionGrouponEntity entity=(InversionGrouponEntity) data.getSerializableExtra("entity");
					// The new entry goes to the head locally; page and clearFlag are not changed.
					saleList.add(0,entity);
					inver.refreshAdapter(saleList);
					
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * @Description :请求团购列表
	 * @param page:当前页
	 * @return void
	 */
	private void sendRequestForFindList(int page) {
		RequestParam rp = new RequestParam();
		// Inside this method page is the parameter, not the field; the callbacks below use it as
		// the requested page.
		rp.put("page", String.valueOf(page));// 当前页
		rp.put("maxResult", Macro.PAGESIZE);
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		AbHttpUtil.getInstance(this).post(DConfig.getUrl("shop/revGroupBuyController/list.do"), rp,
				new AbStringHttpResponseListener() {
					public void onStart() {
						super.onStart();
						lodUtil.showAlertDialog();
					}

					public void onFinish() {
						super.onFinish();
						lodUtil.cancelAlertDialog();
						// One request serves first, header and footer loads, so both refresh
						// indicators are closed whichever one started it.
						mAbPullToRefreshView.onHeaderRefreshComplete();
						mAbPullToRefreshView.onFooterRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// A fresh list for each response; empty content, or a status of 0 with no
						// result array, leaves saleList untouched.
						list = new ArrayList<InversionGrouponEntity>();
						try {
							if (!StringUtils.isEmpty(content)) {
								JSONObject jsonObject = new JSONObject(content);
								int status = jsonObject.optInt("status");
								if (status == 0) {
									JSONArray jsonArr = jsonObject.optJSONArray("result");
									if (jsonArr != null) {
										for (int i = 0; i < jsonArr.length(); i++) {
											JSONObject jsonObj = jsonArr.optJSONObject(i);
											InversionGrouponEntity entity = new InversionGrouponEntity();
											entity.setRevGroupBuyId(jsonObj.optString("revGroupBuyId"));
											entity.setRevGroupBuyName(jsonObj.optString("revGroupBuyName"));
											entity.setRevGroupBuyPrice(jsonObj.optString("revGroupBuyPrice"));
											entity.setRevGroupBuyNum(jsonObj.optString("revGroupBuyNum"));
											entity.setEndTime(jsonObj.optString("endTime"));
											entity.setCurrentNum(jsonObj.optString("activityCount"));
											list.add(entity);
										}
										// clearFlag is read when the response arrives, not when
										// the request was sent.
										if (clearFlag) {
											saleList.clear();
										}
										saleList.addAll(list);
										inver.refreshAdapter(saleList);
									}
								} else {
									// A non-zero status moves page back as a network failure does:
									// to 0 after a header or first load, else to the requested
									// page minus one.
									InversionGrouponActivity.this.page = clearFlag ? 0 : page - 1;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(e.getMessage());
							// A malformed body is shown in a toast, and page moves back as it does
							// on failure.
							InversionGrouponActivity.this.page = clearFlag ? 0 : page - 1;
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						super.onFailure(statusCode, content, error);
						// A failed footer pull asks for the same page next time; a failed first or
						// header load leaves page 0.
						InversionGrouponActivity.this.page = clearFlag ? 0 : page - 1;
						ToastUtil.showShort(InversionGrouponActivity.this, error.getMessage());
					}
				});
	}
	
	
}
