/*
 * Lists one row per person the user has dealt with, showing the newest stored message with that
 * person, whether a chat message or an apply. onResume rebuilds notices from DbService each time
 * the screen shows, so messages stored while elsewhere appear. Tapping a row opens ChatActivity
 * with that person's id and name. otherParty and otherName work both out from the row's message.
 */
package com.chat.ourtownchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.ourtownchat.db.DbService;
import com.chat.ourtownchat.util.AccountUtil;
import com.dralaza.myhouse.BaseActivity;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 我的消息：每个联系人一行（最后一条消息和时间），点开进入聊天
 */
public class MyNoticeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.list)
	private ListView list;

	private String userId;
	private List<SocketMessage> notices = new ArrayList<SocketMessage>();
	private NoticeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynotice);
		ViewUtils.inject(this);
		title.setText("我的消息");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		userId = AccountUtil.getUserId(this);
		adapter = new NoticeAdapter();
		list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DbService db = DbService.getInstance(this);
		// Conversations give the newest chat message per person; applies are added so requests
		// show as rows too.
		List<SocketMessage> all = new ArrayList<SocketMessage>(db.getConversations());
		all.addAll(db.getApplySocketMessages());
		Collections.sort(all, new Comparator<SocketMessage>() {
			@Override
			public int compare(SocketMessage lhs, SocketMessage rhs) {
				// Compares rhs to lhs, so the newest message comes first.
				return Long.valueOf(rhs.getTime()).compareTo(lhs.getTime());
			}
		});
		Set<String> parties = new HashSet<String>();
		notices.clear();
		for (SocketMessage message : all) {
			// Set.add is true only the first time a person is seen, which after the sort is the
			// newest message with them; an apply and a chat from the same person make a single
			// row.
			if (parties.add(otherParty(message))) {
				notices.add(message);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@OnItemClick(R.id.list)
	public void onImageItemClick(AdapterView<?> parent, View view, int position, long id) {
		SocketMessage message = notices.get(position);
		Intent intent = new Intent(this, ChatActivity.class);
		Bundle bundle = new Bundle();
		// The other party becomes the chat's receiver.
		bundle.putString("receiver", otherParty(message));
		bundle.putString("name", otherName(message));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private String otherParty(SocketMessage message) {
		// If this user sent the message, the other party is its recipient; otherwise it is its
		// sender.
		return userId.equals(message.getFromUserId()) ? message.getToUserId() : message.getFromUserId();
	}

	/**
	 * 对方的名字：取对方发来的消息上的名字，没有时用对方编号
	 */
	private String otherName(SocketMessage message) {
		String other = otherParty(message);
		// A message from the other person carries their name directly.
		if (other.equals(message.getFromUserId())) {
			return message.getFromUserName();
		}
		// For a message this user sent, the name comes from the first message the other person
		// sent in the conversation; when there is none, the id is shown.
		for (SocketMessage m : DbService.getInstance(this).getMessages(other)) {
			if (other.equals(m.getFromUserId())) {
				return m.getFromUserName();
			}
		}
		return other;
	}

	class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyNoticeActivity.this).inflate(R.layout.row_notice, null);
			}
			// otherName may query the database for each row drawn.
			SocketMessage message = notices.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(otherName(message));
			((TextView) convertView.findViewById(R.id.message)).setText(message.getContent());
			((TextView) convertView.findViewById(R.id.time)).setText(ChatActivity.formatTime(message.getTime()));
			return convertView;
		}
	}
}
