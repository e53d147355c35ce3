/*
 * Lists the delivery records of one order, identified by the TuangouInfoEntity passed in the
 * PSENTITY extra, with pull-to-refresh paging. initView reads the intent extras and wires up the
 * adapter and the pull listeners, and onCreate then requests page 1. sendRequestPsRecord parses
 * each reply into PeiSongEntity rows and appends them to list or replaces it, as clearFlag
 * decides. Unlike the order list, a footer pull advances page before sending, and onFailure rolls
 * it back. Tapping a row opens the logistics screen unless that record's status is 1 or 4.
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
import com.dralaza.myhouse.entity.PeiSongEntity;
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.MyPsRecordItemAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPeiSoRecordActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;
	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;
	@ViewInject(R.id.group_btn)
	private ImageButton group_btn;
	private LodingWaitUtil lodUtil;
	private SharePreferenceUtil spData;
	/**
	 * 下拉 刷新上拉加载 控件
	 */
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;
 
	@ViewInject(R.id.groupBuyListView)
	private ListView listView;
	/**
	 * Built with list and the position extra; refreshAdapter hands list to it again after each
	 * change.
	 */
	private MyPsRecordItemAdapter adapter;
	
	public  static  String TAG="MyPeiSoRecordActivity";
	private List<PeiSongEntity> list = new ArrayList<PeiSongEntity>();
	/**
	 * Starts true, unlike the order list, so the first reply replaces the list. A pull-up after a
	 * failed first or header load (page 0) replaces it too.
	 */
	private boolean clearFlag = true;
	/**
	 * Page most recently requested, not most recently received: a footer pull raises it before
	 * sending, and onFailure lowers it again, or sets it to 0 after a failed first or header load.
	 */
	private  int page=1;
	/**
	 * Supplies the orderId sent with every request, so initView must set it from the intent before
	 * any request is made.
	 */
	private TuangouInfoEntity psEntity;
	/**
	 * Holds only the rows parsed from the latest successful reply; it is rebuilt on each success.
	 */
	private List<PeiSongEntity> group;
	/**
	 * Index taken from the starting intent and passed unchanged to the adapter.
	 */
	private int position=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupbuy_layout);
		spData = new SharePreferenceUtil(MyPeiSoRecordActivity.this, "DATA_MYHOUSE");
		ViewUtils.inject(this);
		lodUtil=new LodingWaitUtil(MyPeiSoRecordActivity.this);
		initView();
		// Runs after initView so that psEntity already holds the order being requested.
		sendRequestPsRecord(page);
	}
	private void initView(){
		// Both extras are read once here; position defaults to 0 when absent.
		position=getIntent().getIntExtra("position", 0);
		psEntity=(TuangouInfoEntity) getIntent().getSerializableExtra("PSENTITY");
		title.setText("配送记录");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		group_btn.setVisibility(View.GONE);
		adapter=new MyPsRecordItemAdapter(this, list,lodUtil,position);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
				
				@Override
				public void onHeaderRefresh(AbPullToRefreshView view) {
					clearFlag=true;
					page=1;
					sendRequestPsRecord(page);
				}
			});
			mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
				
				@Override
				public void onFooterRefresh(AbPullToRefreshView view) {
					// With page 2 loaded, this sets clearFlag to false and requests page 3. If the
					// first load had failed, page is 0, so clearFlag turns true and page 1 is
					// requested and replaces the list.
					clearFlag=page==0;
					page=page+1;
					sendRequestPsRecord(page);
				}
			});
	}
	private void refreshAdapter(final List<PeiSongEntity> items) {
		// runOnUiThread runs the update at once when already on the UI thread and posts it
		// otherwise, so refreshAdapter can be called from either.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.refreshList(items);
			}
		});
	}

	/**
	 * 请求配送记录列表
	 */
	private void sendRequestPsRecord(int page) {
		// At every call here the parameter equals the field page, because onCreate and both pull
		// listeners pass the field after setting it; onFailure relies on this to roll back.
		RequestParam rp = new RequestParam();
		rp.put("orderId", psEntity.getTuangouId());
		rp.put("page", String.valueOf(page));
		rp.put("maxResult", Macro.PAGESIZE);
		AbHttpUtil.getInstance(this).post(
				DConfig.getUrl("distribution/distributionController/list.do"),
				rp,new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						super.onStart();
						lodUtil.showAlertDialog();
					}
					@Override
					public void onFinish() {
						super.onFinish();
						lodUtil.cancelAlertDialog();
						// Ends both indicators whichever one started the request, after success or
						// failure alike.
						mAbPullToRefreshView.onHeaderRefreshComplete();
						mAbPullToRefreshView.onFooterRefreshComplete();
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// A non-zero status or a missing result array leaves list unchanged while
						// page stays advanced, so the next pull-up skips past that page.
						group = new ArrayList<PeiSongEntity>();
						PeiSongEntity entity=null;
						try {
							if (!TextUtils.isEmpty(content)) {
								JSONObject jsonObject = new JSONObject(content);
								int status = jsonObject.optInt("status");
								if(status == 0) {
									JSONArray jsonArr = jsonObject.optJSONArray("result");
									if(jsonArr != null) {
										for (int i = 0; i < jsonArr.length(); i++) {
											JSONObject jsonObj = jsonArr.optJSONObject(i);
											entity = new PeiSongEntity();
											entity.setOrderId(jsonObj.optString("orderId")); 
											entity.setTitle(jsonObj.optString("title"));
											entity.setDistributionId(jsonObj.optString("distributionId"));
											entity.setSendDate(jsonObj.optString("sendDate"));
											entity.setSendStartTime(jsonObj.optString("sendStartTime"));
											entity.setSendEndTime(jsonObj.optString("sendEndTime"));
											entity.setCreateTime(jsonObj.optString("createTime"));
											entity.setDistributionStatus(jsonObj.optInt("distributionStatus"));
											entity.setIsComment(jsonObj.optInt("isComment"));
											group.add(entity);
										}
										// Clearing happens only after the whole page has parsed,
										// so the old rows stay if parsing throws partway.
										if(clearFlag&&list.size()>0){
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
						// Here page is the parameter. A pull-up that requested page 3 and fails
						// sets the field back to 2. A failed header reload sets it to 0, so the
						// next pull-up reloads page 1 and replaces the list.
						super.onFailure(statusCode, content, error);
						// A failed pull-up asks for the same page next time; a failed first or
						// header load leaves page 0.
						MyPeiSoRecordActivity.this.page = clearFlag ? 0 : page - 1;
						ToastUtil.showShort(MyPeiSoRecordActivity.this, error.getMessage());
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
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {     
		  super.onActivityResult(requestCode, resultCode, data);  
		  if (resultCode == RESULT_OK) {  
			  switch (requestCode) {  
			  case 2:  
				  // 评论返回后更新该条记录  
				 int position=  data.getIntExtra("position", 0);
				 list.get(position).setIsComment(1);//标记为已评论
				 refreshAdapter(list);
				 break;
				 default:  
			  } 
		  } 
	 } 
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// Statuses 1 and 4 only show a toast; every other status opens GroupPsWuliuActivity with
		// the tapped PeiSongEntity as the PSENTITY extra.
		int status=list.get(position).getDistributionStatus();
		if(status==1||status==4){//用户取消订单，或者不配送的订单，不能查看配送情况
			showToast("取消订单或未配送订单不能查看配送详情！");
		}else{
			//进入物流界面
			Intent intent=new Intent(this,GroupPsWuliuActivity.class);
			intent.putExtra("PSENTITY", list.get(position));
			startActivity(intent);
		}
	}
}
