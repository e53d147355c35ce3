/*
 * Robolectric test of the my-messages list. A conversation with the property manager and a friend
 * request from user 2 are seeded over sockets. The list opened from the home tab must show both,
 * the conversation row must carry the manager's name and the last text, and tapping that row must
 * open the chat holding that one message.
 */
package com.chat.ourtownchat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.chat.ourtownchat.db.DbService;
import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.activity.HomePageActivity;
import com.dralaza.myhouse.activity.MainActivity;
import com.telretec.myhouse.R;

@RunWith(RobolectricTestRunner.class)
public class MyNoticeActivityTest {

	@Test
	public void myMessagesShowTheStoredConversationsAndNoticesAndOpenTheChat() throws Exception {
		ChatSocket.as(ChatSocket.managerId()).say("1", SocketMessage.TYPE_TEXT, "物业费已出账");
		ChatSocket.as("2").say("1", SocketMessage.TYPE_APPLY, "我是小李，加个好友");
		HomePageActivity me = Screens.ownerTab(MainActivity.TAB_ZHUYE, HomePageActivity.class);
		// Both seeded messages must reach the local store before the list is opened, or it would
		// show fewer rows.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				DbService db = DbService.getInstance(RuntimeEnvironment.getApplication());
				return db.getConversations().size() == 1 && db.getApplySocketMessages().size() == 1;
			}
		});
		me.findViewById(R.id.myMsg).performClick();
		MyNoticeActivity notices = Screens.next(me, MyNoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		// The test does not fix the row order, so it finds the manager's row by content; the other
		// row must be the request.
		int manager = "物业费已出账".equals(((SocketMessage) list.getItemAtPosition(0)).getContent()) ? 0 : 1;
		// The row is built straight from the adapter so its name and message fields can be read.
		View row = list.getAdapter().getView(manager, null, list);
		assertEquals("李建国", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("物业费已出账", ((TextView) row.findViewById(R.id.message)).getText().toString());
		assertEquals("我是小李，加个好友", ((SocketMessage) list.getItemAtPosition(1 - manager)).getContent());

		list.performItemClick(row, manager, manager);
		ChatActivity chat = Screens.next(notices, ChatActivity.class);
		assertEquals("李建国", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		// The chat opened from the list shows the single stored message.
		assertEquals(1, ((ListView) chat.findViewById(R.id.list)).getCount());
	}
}
