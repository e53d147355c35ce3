/*
 * Shows one conversation and lets the user send text into it. onCreate reads the other user's id
 * and display name from the intent extras and loads the stored conversation from DbService into
 * messages. It then registers for the service's new-message broadcast. messages is the list
 * MessageAdapter draws; both sending and an incoming broadcast append to it and scroll to the end.
 * Sending goes through ChatWebSocketService.send, which also stores the message.
 */
package com.chat.ourtownchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.ourtownchat.db.DbService;
import com.chat.ourtownchat.util.AccountUtil;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 聊天：与 receiver 的对话（存表的消息，旧的在前），发送文字，显示新到的消息
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout back_btn;

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.list)
	private ListView list;

	@ViewInject(R.id.et_sendmessage)
	private EditText et_sendmessage;

	@ViewInject(R.id.btn_send)
	private Button btn_send;

	/**
	 * Id of the other user, taken from the receiver extra; it is the recipient of sent messages
	 * and the filter for incoming ones.
	 */
	private String receiver;
	private String userId;
	private List<SocketMessage> messages;
	private MessageAdapter adapter;

	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SocketMessage message = (SocketMessage) intent.getSerializableExtra("message");
			// Apply messages and messages from anyone else are ignored, so only the open
			// conversation grows.
			if (message.getType() != SocketMessage.TYPE_APPLY && receiver.equals(message.getFromUserId())) {
				messages.add(message);
				adapter.notifyDataSetChanged();
				// Scrolls to the newest message at the bottom.
				list.setSelection(messages.size() - 1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		receiver = bundle.getString("receiver");
		title.setText(bundle.getString("name"));
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		userId = AccountUtil.getUserId(this);
		messages = DbService.getInstance(this).getMessages(receiver);
		adapter = new MessageAdapter();
		list.setAdapter(adapter);
		list.setSelection(messages.size() - 1);
		// Registered after messages and adapter exist, since onReceive uses both; onDestroy
		// unregisters it.
		registerReceiver(newMessageReceiver, new IntentFilter(ChatWebSocketService.NEW_MESSAGE_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(newMessageReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_send:
			sendText();
			break;
		}
	}

	private void sendText() {
		String content = et_sendmessage.getText().toString().trim();
		// Blank or whitespace-only input sends nothing.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		SocketMessage message = new SocketMessage();
		// A random UUID becomes the message id, which DbService uses as the primary key.
		message.setId(UUID.randomUUID().toString());
		message.setFromUserId(userId);
		message.setFromUserName(new SharePreferenceUtil(this, "DATA_MYHOUSE").getRealName());
		message.setToUserId(receiver);
		message.setContent(content);
		message.setType(SocketMessage.TYPE_TEXT);
		message.setTime(System.currentTimeMillis());
		// When the socket is not open, the text stays in the box and nothing is added to the list
		// or stored.
		if (!ChatWebSocketService.send(message)) {
			showToast("聊天未连接，发送失败");
			return;
		}
		et_sendmessage.setText("");
		messages.add(message);
		adapter.notifyDataSetChanged();
		list.setSelection(messages.size() - 1);
	}

	static String formatTime(long time) {
		// Minute precision in the device time zone; a new formatter is built on each call.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * 发出的消息在右，收到的在左
	 */
	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two row kinds, so a recycled view is only handed back for a row on the same side.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// 0 for messages this user sent, drawn with the sent layout; 1 for received ones.
			return userId.equals(messages.get(position).getFromUserId()) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled view already has the right layout, because the list only returns
				// views of this row's type.
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						getItemViewType(position) == 0 ? R.layout.row_sent_message : R.layout.row_received_message,
						null);
			}
			SocketMessage message = messages.get(position);
			((TextView) convertView.findViewById(R.id.timestamp)).setText(formatTime(message.getTime()));
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getContent());
			return convertView;
		}
	}
}
