/*
 * Part of the backend stand-in (see Backend): the chat socket and offline messages.
 * The socket (Java-WebSocket, behind Backend's front at MESSAGER;jsessionid=<session>) knows its user by
 * the session; a message from it goes to every open socket of its toUserId, or is kept in
 * "offlineMessages" until that user fetches them. Every message is kept in "chatMessages". A chat
 * account is a user (userId) or an employee (employeeId, the id the property manager lookup gives).
 */
package com.dralaza.myhouse.server;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatApi {

	static void register(final Backend b) {
		final CountDownLatch started = new CountDownLatch(1);
		final WebSocketServer socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			@Override
			public void onStart() {
				started.countDown();
			}

			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
				if (userOf(b, conn) == null) {
					conn.close(CloseFrame.POLICY_VALIDATION, "请先登录");
				}
			}

			@Override
			public void onMessage(WebSocket conn, String text) {
				synchronized (b) {
					try {
						String from = userOf(b, conn);
						JSONObject message = new JSONObject(text).put("fromUserId", from).put("fromUserName", nameOf(b, from));
						b.table("chatMessages").put(message);
						boolean relayed = false;
						for (WebSocket to : getConnections()) {
							if (to.isOpen() && message.optString("toUserId").equals(userOf(b, to))) {
								to.send(message.toString());
								relayed = true;
							}
						}
						if (!relayed) {
							b.table("offlineMessages").put(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			}

			@Override
			public void onError(WebSocket conn, Exception ex) {
				ex.printStackTrace();
			}
		};
		socket.start();
		try {
			started.await();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		b.socketPort = socket.getPort();

		b.on("message/messageController/list.do", new Backend.Endpoint() {
			public Object answer(Backend.Request r) throws Exception {
				String userId = b.user(r).getString("userId");
				JSONArray kept = b.table("offlineMessages");
				JSONArray messages = new JSONArray();
				JSONArray rest = new JSONArray();
				for (int i = 0; i < kept.length(); i++) {
					JSONObject message = kept.getJSONObject(i);
					(message.optString("toUserId").equals(userId) ? messages : rest).put(message);
				}
				b.state.put("offlineMessages", rest);
				r.setField("messages", messages);
				return null;
			}
		});
	}

	/** The user of the socket's session (the jsessionid in its path), or null. */
	static String userOf(Backend b, WebSocket conn) {
		String path = conn.getResourceDescriptor();
		return b.sessions.get(path.substring(path.indexOf(";jsessionid=") + 12));
	}

	/** The real name of the chat account (a user or an employee), or its petname when it has none. */
	static String nameOf(Backend b, String id) {
		JSONObject account = b.find("users", "userId", id);
		if (account == null) {
			account = b.find("employees", "employeeId", id);
		}
		if (account == null) {
			return "";
		}
		return account.optString("realName").isEmpty() ? account.optString("petname") : account.optString("realName");
	}
}
