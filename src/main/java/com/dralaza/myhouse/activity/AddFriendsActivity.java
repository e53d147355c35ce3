/*
 * Shows the add-friend screen with a list generated locally. `initData` builds ten placeholder
 * neighbors, each with the default avatar, names 邻居1 to 邻居10 and the same greeting, and hands them
 * to AddFrinedsAdapter. No request is made. The back button just finishes.
 */
package com.dralaza.myhouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.entity.MyFriendsEntity;
import com.dralaza.myhouse.viewcomponent.AddFrinedsAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友（与我的好友一样，列表在本地生成，没有服务器接口）
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.addFriendListView)
	private ListView addFriendListView;

	private AddFrinedsAdapter adapter;
	private List<MyFriendsEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friends_activity);
		ViewUtils.inject(this);
		title.setText("添加好友");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		initData();
	}

	private void initData() {
		list = new ArrayList<MyFriendsEntity>();
		for (int i = 0; i < 10; i++) {
			MyFriendsEntity myFriendsEntity = new MyFriendsEntity();
			myFriendsEntity.setImgUrl("drawable://" + R.drawable.default_avatar);
			// `i + 1` makes the names run from 1 to 10 instead of 0 to 9.
			myFriendsEntity.setName("邻居" + (i + 1));
			myFriendsEntity.setSeayContent("欢迎大家和我一起玩！");
			list.add(myFriendsEntity);
		}
		adapter = new AddFrinedsAdapter(this, list);
		addFriendListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
