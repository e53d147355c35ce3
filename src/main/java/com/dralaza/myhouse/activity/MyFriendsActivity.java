/*
 * Shows a friends list filled with ten identical sample entries, and wires pull-to-refresh
 * gestures that only adjust paging state. initView binds the views and listeners, then initData
 * builds the list and the adapter. The header and footer listeners set isUpOrDown before calling
 * commonRequest, which reads it to decide whether to advance pageNum or reset it. The title bar's
 * back button closes the screen, and its right button opens AddFriendsActivity.
 */
package com.dralaza.myhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.dralaza.myhouse.entity.MyFriendsEntity;
import com.dralaza.myhouse.utils.ListUtils;
import com.dralaza.myhouse.viewcomponent.MyFrinedsAdapter;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友
 */
public class MyFriendsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private AbPullToRefreshView mAbPullToRefreshView;
	private static final String TAG = "MyFriendsActivity";
	private ListView myfriendListView;
	private MyFrinedsAdapter adapter;
	private List<MyFriendsEntity> list;
	private String message;
	private int pageNum = 1;
	/**
	 * Holds -1 until the first pull, then 1 for a header pull or 0 for a footer pull;
	 * commonRequest acts only on 0 and 1.
	 */
	private int isUpOrDown = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_friends_activity);
		// initView must run first, because initData gives the adapter to myfriendListView, which
		// initView looks up.
		initView();
		initData();
	}

	private void initView() {
		
		final LinearLayout backBtn = (LinearLayout) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		// The title id comes from the com.dt.mybase resource class, not from this app's R.
		TextView title = (TextView) findViewById(com.dt.mybase.R.id.title);
		title.setText("我的好友");
		ImageButton rightBtn =  (ImageButton) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.tianjiahaoyou);
		rightBtn.setOnClickListener(this);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		myfriendListView = (ListView) findViewById(R.id.myfriendListView);
		
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(
							AbPullToRefreshView abPullToRefreshView) {
						isUpOrDown = 1;
						commonRequest();
					}
				});
		mAbPullToRefreshView
				.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(
							AbPullToRefreshView abPullToRefreshView) {
						isUpOrDown = 0;
						commonRequest();
					}
				});
	}

	/**
	 * A footer pull moves to the next page, so pageNum 1 becomes 2. A header pull resets pageNum
	 * to 1 and empties list. Any other isUpOrDown value, such as the initial -1, changes nothing.
	 * Only this state is updated: nothing is sent and the adapter is not told.
	 */
	private void commonRequest() {
		if (isUpOrDown == 0) {
			pageNum++;
		} else if (isUpOrDown == 1) {
			pageNum = 1;
			if (ListUtils.isNotEmpty(list)) {
				list.clear();
			}
		}
	}

	/**
	 * Posts the adapter update to the UI thread, so this can be called from a background callback.
	 */
	private void refreshAdapter(final List<MyFriendsEntity> items) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.refreshAdapter(items);
			}
		});
	}

	private void initData() {
		list = new ArrayList<MyFriendsEntity>();
		// The adapter receives this same list object, which commonRequest later clears on a header
		// pull.
		for (int i = 0; i < 10; i++) {
			MyFriendsEntity myFriendsEntity = new MyFriendsEntity();
			myFriendsEntity.setImgUrl("http://img1.imgtn.bdimg.com/it/u=2361368355,3995409722&fm=90&gp=0.jpg");
			myFriendsEntity.setName("坦克大战");
			myFriendsEntity.setSeayContent("欢迎大家和我一起来玩坦克大战!UIGjefskeghdyhkfh;;mtgds;lmkgfoserijtrojgsorjtgtr");
			list.add(myFriendsEntity);
		}
		adapter = new MyFrinedsAdapter(this, list);
		myfriendListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
        // The intent is built on every click but used only for the right button.
        Intent intent = new Intent();
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
        case R.id.right_btn:
            intent.setClass(this,AddFriendsActivity.class);
            startActivity(intent);
            break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
