/*
 * Shows the user's group-buy orders as a paged list that can be pulled to refresh, loaded from the
 * server with the user id kept in preferences. onCreate injects the views, sends the request for
 * page 1 and then lets initView set up the adapter and the pull listeners. Each pull sets
 * clearFlag and page before sendRequestForFindGroupList posts the request. The request parses the
 * reply into TuangouInfoEntity items, then replaces or extends list and refreshes the adapter on
 * the UI thread. Results returned from other screens change one entry's count or evaluation flag
 * in place, and tapping an entry opens its order details.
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
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.MyGroupItemAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static String TAG = "MyGroupActivity";

    @ViewInject(R.id.back_btn)
    private LinearLayout backBtn;
    @ViewInject(R.id.mPullRefreshView)
    private AbPullToRefreshView mAbPullToRefreshView;
    @ViewInject(R.id.groupBuyListView)
    private ListView listView;
    @ViewInject(R.id.group_btn)
    private ImageButton group_btn;
    @ViewInject(com.dt.mybase.R.id.title)
    private TextView title;

    private MyGroupItemAdapter adapter;
    private List<TuangouInfoEntity> list = new ArrayList<TuangouInfoEntity>();
    private SharePreferenceUtil spData;
    private LodingWaitUtil lodUtil;
    /**
     * Holds only the items parsed from the latest successful response and is rebuilt on each
     * onSuccess.
     */
    private List<TuangouInfoEntity> group;
    /**
     * True on first load and on a header pull, so the next successful response replaces list. A
     * footer pull sets it to false so the results are appended, unless a failed first or header
     * load left page 0.
     */
    private boolean clearFlag = true;
    /**
     * The last page requested. It can drop to 0 after a failed first or header load, as set in
     * onFailure.
     */
    private int page = 1;
	private TuangouInfoEntity entity;

    /**
     * These request codes are matched in onActivityResult. The leading zero makes them octal
     * literals, but they still equal 1, 2 and 3.
     */
    public static final int REQUEST_SYCS = 01;
    public static final int REQUEST_PJ = 02;
    public static final int REQUEST_CANCEL = 03;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupbuy_layout);
        // The preferences named DATA_MYHOUSE supply the user id for each request and are also
        // handed to the adapter.
        spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		// Injection fills the @ViewInject fields, so it must come before initView, which reads
		// them.
		ViewUtils.inject(this);
		lodUtil = new LodingWaitUtil(this);
		sendRequestForFindGroupList(page);
		initView();
    }

	private void initView() {
		group_btn.setVisibility(View.GONE);
		// getSerializableExtra gives null when the launching intent has no "entity" extra.
		entity = (TuangouInfoEntity) getIntent().getSerializableExtra("entity");
		title.setText("我的团购");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		// The adapter shares list, so a change to list followed by refreshAdapter updates the
		// rows.
		adapter = new MyGroupItemAdapter(this,list,spData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				clearFlag = true;
				page = 1;
				sendRequestForFindGroupList(page);
			}
		});
		mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				// Example: on page 2 this gives clearFlag false and requests page 3, to be
				// appended. After a failed header load page is 0, so clearFlag becomes true and
				// page 1 replaces the list.
				clearFlag = page == 0;
				page++;
				sendRequestForFindGroupList(page);
			}
		});
	}

    /**
     * Posts to the UI thread because it is called from the network callback as well as from
     * onActivityResult.
     */
    private void refreshAdapter(final List<TuangouInfoEntity> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.refreshList(items);
            }
        });
    }

	/**
	 * The parameter page shadows the field: callbacks read the requested number from the parameter
	 * and change the field through MyGroupActivity.this.page. Page size comes from Macro.PAGESIZE,
	 * and orderType is fixed to "1".
	 */
	private void sendRequestForFindGroupList(final int page) {
		RequestParam rp = new RequestParam();
		rp.put("userId",spData.getUserId());
		rp.put("orderType","1");
		rp.put("page", String.valueOf(page));
		rp.put("maxResult", Macro.PAGESIZE);
		AbHttpUtil.getInstance(MyGroupActivity.this).post(DConfig.getUrl("shop/groupBuyController/myGroupBuyList.do"), rp,new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				super.onStart();
				lodUtil.showAlertDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				lodUtil.cancelAlertDialog();
				mAbPullToRefreshView.onHeaderRefreshComplete();
				mAbPullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Only a non-empty body with status 0 and a "result" array changes list or page.
				// Any other reply leaves both as they were.
				group = new ArrayList<TuangouInfoEntity>();
				try {
					if (!TextUtils.isEmpty(content)) {
						JSONObject jsonObject = new JSONObject(content);
						int status = jsonObject.optInt("status");
						if (status == 0) {
							JSONArray jsonArr = jsonObject.optJSONArray("result");
							if(jsonArr != null) {
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject jsonObj = jsonArr.optJSONObject(i);
									// Keys that are missing become empty strings or 0 through
									// optString and optInt.
									TuangouInfoEntity entity = new TuangouInfoEntity();
									entity.setTuangouId(jsonObj.optString("orderId"));
									entity.setTuangouTitle(jsonObj.optString("title"));
									entity.setNum(jsonObj.optInt("productNum"));
									entity.setOrginalPrice(jsonObj.optString("originalPrice"));
									entity.setGroupPrice(jsonObj.optString("groupBuyPrice"));
									entity.setDisCount(jsonObj.optString("discount"));
									entity.setOrdertime(jsonObj.optString("createTime"));
									entity.setOrderStatus(jsonObj.optString("orderStatus"));
									entity.setSmallPic(jsonObj.optString("smallPicPath"));
									entity.setEndTime(jsonObj.optString("endTime"));
									entity.setCount(jsonObj.optInt("distributionSurplusNum"));
									entity.setIsEvaluate(jsonObj.optInt("isComment"));
									group.add(entity);
								}
								// An empty footer page is asked for again by the next pull.
								if (!clearFlag && group.isEmpty()) {
									MyGroupActivity.this.page--;
								}
								// Example: a header pull returning 5 items clears list so it holds
								// those 5, while a footer page of 5 is added after the rows
								// already shown.
								if (clearFlag && list.size() > 0) {
									list.clear();
								}
								list.addAll(group);
								refreshAdapter(list);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				super.onFailure(statusCode, content, error);
				// A failed footer pull asks for the same page next time; a failed first or
				// header load leaves page 0.
				MyGroupActivity.this.page = clearFlag ? 0 : page - 1;
				// Shows the error's message as a short toast.
				ToastUtil.showShort(MyGroupActivity.this, error.getMessage());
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
        }
    }

	/**
	 * Each result carries the row index in the "position" extra, which defaults to 0. An
	 * evaluation result marks that row as commented, REQUEST_SYCS lowers its count by one and
	 * REQUEST_CANCEL raises it by one, and then the rows are redrawn.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode== RESULT_OK){
			if(REQUEST_PJ==requestCode){
				int position = data.getIntExtra("position", 0);
				list.get(position).setIsEvaluate(1);
				refreshAdapter(list);
			}
			if(REQUEST_SYCS==requestCode){
				int position = data.getIntExtra("position", 0);
				int count = list.get(position).getCount();
				list.get(position).setCount(count-1);
				refreshAdapter(list);
			}
			if(REQUEST_CANCEL==requestCode){
				int position = data.getIntExtra("position", 0);
				int count = list.get(position).getCount();
				list.get(position).setCount(count+1);
				refreshAdapter(list);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the tapped entry whole under "groupEntity". The click position indexes list
		// directly.
		Intent intent = new Intent();
		intent.setClass(this,GroupOrderDetailsActivity.class);
		intent.putExtra("groupEntity",list.get(position));
		startActivity(intent);
	}

}
