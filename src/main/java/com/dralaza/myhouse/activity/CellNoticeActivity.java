/*
 * Lists community news of one type, chosen by the "NOTICE" extra: 2 and 3 pick the second and
 * third type, and anything else, including a missing extra, picks the first. Pages come from the
 * cellNotice endpoint. Each successful response appends its entries to `cneList`, which the
 * adapter shares. Pull-down resets to page 1 and clears the list before requesting. Pull-up
 * requests the page after `page`, which advances only after a successful response. Tapping a row
 * passes its CellNoticeEntity to CellNoticeDetailActivity.
 */
package com.dralaza.myhouse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.dralaza.myhouse.viewcomponent.AbViewHolder;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小区资讯：物业公告 / 社区头条 / 促销信息
 */
public class CellNoticeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	LinearLayout back_btn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;

	@ViewInject(R.id.cellNoticeListView)
	private ListView cellNoticeListView;

	/**
	 * Holds the same list instance as `cneList`, so appended entries appear once `refreshAdapter`
	 * notifies.
	 */
	private CellNoticeAdapter cna;

	private LodingWaitUtil lodingUtil;
	private List<CellNoticeEntity> cneList;

	/**
	 * The last page loaded successfully; a failed request leaves it unchanged.
	 */
	private int page = 1;

	/** newsType：Macro.NOTICE_ONE / NOTICE_TWO / NOTICE_THREE */
	private String newsType;

	private SharePreferenceUtil spData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cell_notice_activity);
		ViewUtils.inject(this);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lodingUtil = new LodingWaitUtil(this);
		initListener();
	}

	private void initListener() {
		int notice = getIntent().getIntExtra("NOTICE", 1);
		String titleText = getIntent().getStringExtra("title");
		switch (notice) {
		case 2:
			newsType = Macro.NOTICE_TWO;
			break;
		case 3:
			newsType = Macro.NOTICE_THREE;
			break;
		default:
			newsType = Macro.NOTICE_ONE;
			break;
		}
		// A missing or empty "title" extra falls back to the property-notice title.
		if (StringUtils.isEmpty(titleText)) {
			titleText = "物业公告";
		}
		title.setText(titleText);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		cneList = new ArrayList<CellNoticeEntity>();
		cna = new CellNoticeAdapter(this, cneList);
		cellNoticeListView.setAdapter(cna);

		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// The list is cleared before the request is sent, so the reloaded page 1 is not
				// appended after the old rows.
				page = 1;
				if (ListUtils.isNotEmpty(cneList)) {
					cneList.clear();
				}
				sendRequestCellNotice(newsType, page);
			}

		});
		mAbPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				// Asks for page + 1 without changing `page`. For example, with page 2 it requests
				// 3; if that fails, `page` stays 2 and the next pull retries 3.
				sendRequestCellNotice(newsType, page + 1);
			}
		});
		sendRequestCellNotice(newsType, page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@OnItemClick(R.id.cellNoticeListView)
	public void onImageItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The click position is used directly as an index into `cneList`.
		CellNoticeEntity news = cneList.get(position);
		Intent intent = new Intent(this, CellNoticeDetailActivity.class);
		// The detail screen reads this extra back with `getSerializableExtra("news")`.
		intent.putExtra("news", news);
		startActivity(intent);
	}

	/**
	 * @Method (获取小区资讯列表)
	 */
	private void sendRequestCellNotice(String status1, final int pageNum) {
		// The house id is the cell code saved in preferences. The page size is Macro.PAGESIZE.
		int cellCode = spData.getCellCode();
		RequestParam rq = new RequestParam();
		rq.put("houseId", cellCode + "");
		rq.put("page", String.valueOf(pageNum));
		rq.put("maxResult", Macro.PAGESIZE);
		rq.put("newsType", status1);
		AbHttpUtil.getInstance(CellNoticeActivity.this).post(
				DConfig.getUrl(DConfig.cellNotice), rq,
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
								// On status 0 each result entry becomes an entity, with the image
								// path prefixed by F_PHOTO_URL. An empty array adds nothing but
								// still advances `page`. Other statuses show the server message.
								if (status == 0) {
									JSONArray optJSONArray = jsonObj.optJSONArray("result");
									for (int j = 0; j < optJSONArray.length(); j++) {
										JSONObject optJSONObject = optJSONArray.optJSONObject(j);
										CellNoticeEntity cne = new CellNoticeEntity();
										cne.setId(optJSONObject.optString("newsId"));
										cne.setTitle(optJSONObject.optString("title"));
										cne.setContentIntro(optJSONObject.optString("contentIntro"));
										cne.setImgUrl(DConfig.F_PHOTO_URL + optJSONObject.optString("imgPath"));
										cne.setTime(optJSONObject.optString("createTimeStr"));
										cneList.add(cne);
									}
									// Passing the same list back only triggers
									// `notifyDataSetChanged`.
									cna.refreshAdapter(cneList);
									page = pageNum;
								} else {
									ToastUtil.showShort(CellNoticeActivity.this, message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String responseBody, Throwable e) {
						ToastUtil.showShort(CellNoticeActivity.this, e.getMessage());
					}

					// Runs after both success and failure. It closes the wait dialog and ends both
					// refresh indicators, whichever one started the request.
					@Override
					public void onFinish() {
						super.onFinish();
						lodingUtil.cancelAlertDialog();
						mAbPullToRefreshView.onHeaderRefreshComplete();
						mAbPullToRefreshView.onFooterRefreshComplete();
					}

				});
	}

	/**
	 * 资讯列表：图片、标题、简介、时间
	 */
	static class CellNoticeAdapter extends BaseAdapter {

		private List<CellNoticeEntity> list;
		private Context context;

		CellNoticeAdapter(Context context, List<CellNoticeEntity> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			if (list != null) {
				return list.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Swaps in the given list and redraws. CellNoticeActivity always passes the list it
		 * already holds.
		 */
		public synchronized void refreshAdapter(List<CellNoticeEntity> items) {
			list = items;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused; a new one is inflated only when none is supplied.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.cell_notice_item, null);
			}
			ImageView noticeImg = AbViewHolder.get(convertView, R.id.noticeImg);
			TextView noticeTitle = AbViewHolder.get(convertView, R.id.noticeTitle);
			TextView noticeContent = AbViewHolder.get(convertView, R.id.noticeContent);
			TextView noticeTime = AbViewHolder.get(convertView, R.id.noticeTime);
			BaseApplication.mInstance.display(list.get(position).getImgUrl(), noticeImg);
			noticeTitle.setText(list.get(position).getTitle());
			// The intro may contain HTML, which `replaceHtmlTag` processes before display.
			noticeContent.setText(StringUtils.replaceHtmlTag(list.get(position).getContentIntro()));
			noticeTime.setText(list.get(position).getTime());
			return convertView;
		}
	}
}
