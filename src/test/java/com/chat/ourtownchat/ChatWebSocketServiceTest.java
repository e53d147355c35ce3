/*
 * Robolectric tests of ChatWebSocketService with the test backend and ChatSocket as the other
 * party. They check that messages queued offline before login are stored in the local DbService
 * and removed from the backend. They check that messages then flow both ways once the socket is
 * up. They check that the backend takes the sender from the session rather than from the message
 * and hands each user only their own offline messages. They check that a second login moves the
 * socket onto the new session. Each waits with Screens.await on conditions polled until true, not
 * on fixed delays.
 */
package com.chat.ourtownchat;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.chat.ourtownchat.db.DbService;
import com.chat.ourtownchat.http.HttpUtil;
import com.dralaza.myhouse.Screens;
import com.dralaza.myhouse.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ChatWebSocketServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void afterLoginTheSocketConnectsAndTheOfflineMessagesAreStored() throws Exception {
		final String manager = ChatSocket.managerId();
		ChatSocket managerSocket = ChatSocket.as(manager);
		managerSocket.say("1", SocketMessage.TYPE_TEXT, "明天上午停水");
		// No socket for user 1 is open yet, so the message lands in offlineMessages.
		assertEquals(1, Backend.shared().table("offlineMessages").length());

		Screens.logIn("13800000001", "123456");
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return db().getMessages(manager).size() == 1;
			}
		});
		assertEquals("明天上午停水", db().getMessages(manager).get(0).getContent());
		assertEquals(0, Backend.shared().table("offlineMessages").length());

		// The first broadcast after login is the reconnect request, carrying 1000 under the key
		// connect.
		Intent reconnect = Shadows.shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(ChatWebSocketService.RECONNECT_ACTION, reconnect.getAction());
		assertEquals(1000, reconnect.getIntExtra("connect", 0));
		ChatSocket.startedService();
		final SocketMessage question = text(manager, "几点恢复？");
		// send is retried until it returns true, that is, until the service's socket accepts the
		// message.
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return ChatWebSocketService.send(question);
			}
		});
		assertEquals("几点恢复？", managerSocket.next().getString("content"));
		managerSocket.say("1", SocketMessage.TYPE_TEXT, "中午十二点");
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// Three messages: the offline one, the sent question and the reply, with the reply
				// last.
				return db().getMessages(manager).size() == 3;
			}
		});
		assertEquals("中午十二点", db().getMessages(manager).get(2).getContent());
		// Messages delivered live leave nothing in offlineMessages.
		assertEquals(0, Backend.shared().table("offlineMessages").length());
	}

	@Test
	public void theSenderIsTheSessionsUserAndEachKeepsOnlyItsOwnOfflineMessagesWithTheNewestFriendRequest() throws Exception {
		ChatSocket neighbour = ChatSocket.as("2");
		neighbour.say("1", SocketMessage.TYPE_APPLY, "我是小李");
		// This message claims fromUserId 1, but the assert below shows the backend stored it from
		// 2, the session's user.
		neighbour.deliver(new JSONObject().put("messageId", "m2").put("fromUserId", "1").put("toUserId", "1")
				.put("content", "加个好友吧").put("messageType", SocketMessage.TYPE_APPLY));
		// With user 2 closed, the manager's message to 2 also stays offline.
		neighbour.closeBlocking();
		ChatSocket.as(ChatSocket.managerId()).say("2", SocketMessage.TYPE_TEXT, "给小李的");
		assertEquals("2", Backend.shared().find("offlineMessages", "messageId", "m2").getString("fromUserId"));

		Screens.logIn("13800000001", "123456");
		// After user 1 logs in, only the message meant for user 2 is left in the backend.
		Screens.await(new Screens.Condition() {
			public boolean met() throws Exception {
				return Backend.shared().table("offlineMessages").length() == 1;
			}
		});
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return db().getApplySocketMessages().size() == 1;
			}
		});
		// Of the two friend requests from user 2, only the newer one is kept locally.
		assertEquals("加个好友吧", db().getApplySocketMessages().get(0).getContent());
		assertEquals("给小李的", Backend.shared().table("offlineMessages").getJSONObject(0).getString("content"));
	}

	@Test
	public void aSecondLoginReconnectsTheRunningSocketOnItsNewSession() throws Exception {
		final String manager = ChatSocket.managerId();
		ChatSocket managerSocket = ChatSocket.as(manager);
		Screens.logIn("13800000001", "123456");
		ChatSocket.startedService();
		// The first session is dropped from the backend after the second login. Messages still
		// flowing both ways then show the socket is on the new session.
		String firstSession = HttpUtil.getJSESSIONID();
		Screens.logIn("13800000001", "123456");
		Backend.shared().sessions.remove(firstSession);
		final SocketMessage hello = text(manager, "我换了个会话");
		Screens.await(new Screens.Condition() {
			public boolean met() {
				return ChatWebSocketService.send(hello);
			}
		});
		assertEquals("我换了个会话", managerSocket.next().getString("content"));
		managerSocket.say("1", SocketMessage.TYPE_TEXT, "收到");
		Screens.await(new Screens.Condition() {
			public boolean met() {
				// Two messages: the sent greeting and the reply.
				return db().getMessages(manager).size() == 2;
			}
		});
		assertEquals(0, Backend.shared().table("offlineMessages").length());
	}

	private DbService db() {
		return DbService.getInstance(app);
	}

	/**
	 * Builds a text message from user 1 with a fresh id and the current time.
	 */
	private SocketMessage text(String to, String content) {
		SocketMessage message = new SocketMessage();
		message.setId(UUID.randomUUID().toString());
		message.setFromUserId("1");
		message.setToUserId(to);
		message.setContent(content);
		message.setType(SocketMessage.TYPE_TEXT);
		message.setTime(System.currentTimeMillis());
		return message;
	}
}
