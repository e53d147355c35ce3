package com.chat.ourtownchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.net.URI;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import com.dralaza.myhouse.server.Backend;

/** Test helper: the other end of a chat (the property manager, a neighbour) on a socket of its own session. */
class ChatSocket extends WebSocketClient {

	final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();

	private ChatSocket(String session) throws Exception {
		super(URI.create("ws://" + Backend.shared().address() + Backend.MESSAGER + ";jsessionid=" + session));
	}

	/** The seeded property manager of community 11: its chat id is the lookup's employeeId. */
	static String managerId() throws Exception {
		return Backend.shared().find("employees", "houseId", "11").getString("employeeId");
	}

	/** Connects as that account, with a session the backend knows. */
	static ChatSocket as(String accountId) throws Exception {
		String session = "s" + UUID.randomUUID().toString().replace("-", "");
		Backend.shared().sessions.put(session, accountId);
		ChatSocket socket = new ChatSocket(session);
		assertTrue(socket.connectBlocking(5, TimeUnit.SECONDS));
		return socket;
	}

	/** Sends as the app does, and waits until the backend has taken it in. */
	JSONObject say(String to, int type, String content) throws Exception {
		return deliver(new JSONObject().put("messageId", UUID.randomUUID().toString()).put("toUserId", to)
				.put("content", content).put("messageType", type).put("createTime", System.currentTimeMillis()));
	}

	JSONObject deliver(JSONObject message) throws Exception {
		int before = Backend.shared().table("chatMessages").length();
		send(message.toString());
		long end = System.currentTimeMillis() + 5000;
		while (Backend.shared().table("chatMessages").length() == before && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		return message;
	}

	JSONObject next() throws InterruptedException {
		return received.poll(5, TimeUnit.SECONDS);
	}

	/** The chat service that login started, created as the system would. */
	static ServiceController<ChatWebSocketService> startedService() {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ChatWebSocketService.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(ChatWebSocketService.class, intent).create();
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
	}

	@Override
	public void onMessage(String text) {
		try {
			received.put(new JSONObject(text));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
	}

	@Override
	public void onError(Exception ex) {
	}
}
