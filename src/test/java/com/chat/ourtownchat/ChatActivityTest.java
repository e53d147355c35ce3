/*
 * Robolectric tests of the chat screen against the test backend, with ChatSocket playing the other
 * party. The first test goes from the property tab's grid to the manager's card and into the chat,
 * then sends a message. It checks that the manager's socket receives it and that the backend
 * stores it from user 1. It then has the manager reply and checks the reply survives reopening the
 * chat from the same intent. The second test stops the chat service first and checks that sending
 * shows a toast, keeps the typed text and stores nothing.
 */
package com.chat.ourtownchat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.activity.MainActivity;
import com.dralaza.myhouse.activity.WuyeActivity;
import com.dralaza.myhouse.activity.WyManagerActivity;
import com.dralaza.myhouse.server.Backend;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test
	public void chatWithThePropertyManagerRelaysStoresAndKeepsTheReply() throws Exception {
		ChatSocket manager = ChatSocket.as(ChatSocket.managerId());
		WuyeActivity wuye = Screens.ownerTab(MainActivity.TAB_WUYE, WuyeActivity.class);
		// Creates the chat service from the next queued start intent, asserting it is
		// ChatWebSocketService, so the chat screen has a connection to send through.
		ChatSocket.startedService();
		((AdapterView<?>) wuye.findViewById(R.id.wuyeGridView)).performItemClick(null, 0, 0);
		final WyManagerActivity card = Screens.next(wuye, WyManagerActivity.class);
		// The card fills in the manager's name later, so the test waits for it instead of reading
		// it at once.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return "李建国".equals(((TextView) card.findViewById(R.id.employee_name)).getText().toString());
			}
		});
		card.findViewById(R.id.employee_mess).performClick();
		// The intent is peeked before Screens.next takes the activity, so the same intent can
		// reopen the chat at the end.
		final Intent chatIntent = Shadows.shadowOf(card).peekNextStartedActivity();
		final ChatActivity chat = Screens.next(card, ChatActivity.class);
		assertEquals("李建国", ((TextView) chat.findViewById(R.id.title)).getText().toString());

		final TextView input = (TextView) chat.findViewById(R.id.et_sendmessage);
		input.setText("楼道灯坏了");
		// The click repeats inside the wait because the input only empties once a send goes
		// through; a failed send keeps the text, as the second test shows.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				chat.findViewById(R.id.btn_send).performClick();
				return input.getText().length() == 0;
			}
		});
		assertEquals("楼道灯坏了", manager.next().getString("content"));
		assertEquals("1", Backend.shared().find("chatMessages", "content", "楼道灯坏了").getString("fromUserId"));

		manager.say("1", SocketMessage.TYPE_TEXT, "今天下午来修");
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// Two rows: the sent message and the manager's reply.
				return ((ListView) chat.findViewById(R.id.list)).getCount() == 2;
			}
		});
		chat.finish();
		// The reopened chat must rebuild both rows from storage, with the reply second and from
		// the manager's id.
		ChatActivity again = Screens.open(chatIntent, ChatActivity.class);
		ListView list = (ListView) again.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertEquals("今天下午来修", ((SocketMessage) list.getItemAtPosition(1)).getContent());
		assertEquals(ChatSocket.managerId(), ((SocketMessage) list.getItemAtPosition(1)).getFromUserId());
	}

	@Test
	public void afterTheChatServiceStopsNothingIsSentOrStored() throws Exception {
		Screens.logIn("13800000001", "123456");
		// Destroying the service before the chat opens leaves nothing to send through.
		ChatSocket.startedService().destroy();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("receiver", ChatSocket.managerId()).putExtra("name", "李建国");
		ChatActivity chat = Screens.open(intent, ChatActivity.class);
		((TextView) chat.findViewById(R.id.et_sendmessage)).setText("在吗");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("聊天未连接，发送失败", Screens.toast());
		assertEquals("在吗", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());
		assertEquals(0, ((ListView) chat.findViewById(R.id.list)).getCount());
		// Neither the local list nor the backend's chatMessages gains a row.
		assertEquals(0, Backend.shared().table("chatMessages").length());
	}
}
