/*
 * Keeps one websocket to the chat server while the service runs. onCreate stores the service in
 * the static instance, which send uses to reach the client, and then connects to DConfig.wsuri
 * followed by HttpUtil's session id. Incoming text is moved to the main thread, parsed, stored
 * through DbService and broadcast as NEW_MESSAGE_ACTION, which ChatActivity listens for. A
 * RECONNECT_ACTION broadcast with the right extra replaces the client with a new connection.
 */
package com.chat.ourtownchat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.chat.ourtownchat.db.DbService;
import com.chat.ourtownchat.http.HttpUtil;
import com.chat.ourtownchat.util.SocketMessageUtil;
import com.dralaza.myhouse.app.DConfig;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

/**
 * 聊天长连接：连到 DConfig.wsuri + 会话号，收到的消息存表并广播给界面；收到重连广播时重新连接
 */
public class ChatWebSocketService extends Service {

	public static final String RECONNECT_ACTION = "com.chat.ourtownchat.ReconnectWebSocketBroadcastAction";
	public static final String NEW_MESSAGE_ACTION = "com.chat.ourtownchat.NewMessageBroadcastAction";

	/**
	 * Set in onCreate and cleared in onDestroy; send reports failure while it is null.
	 */
	private static ChatWebSocketService instance;

	private WebSocketClient client;
	/**
	 * Handler on the main thread that incoming messages are posted to.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a connect extra of exactly 1000 reconnects; a missing extra reads as 0 and is
			// ignored.
			if (intent.getIntExtra("connect", 0) == 1000) {
				connect();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerReceiver(reconnectReceiver, new IntentFilter(RECONNECT_ACTION));
		connect();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reconnectReceiver);
		if (client != null) {
			client.close();
		}
		instance = null;
	}

	private void connect() {
		// Any previous client is closed before being replaced, so the service holds at most one
		// client.
		if (client != null) {
			client.close();
		}
		// The session id is read at each connect, so a reconnect picks up the id from the latest
		// reply.
		client = new WebSocketClient(URI.create(DConfig.wsuri + HttpUtil.getJSESSIONID())) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				Log.i("ChatWebSocketService", "connected");
			}

			@Override
			public void onMessage(final String text) {
				// Client callbacks run on the library's own thread; posting moves parsing, storage
				// and the broadcast onto the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						receive(text);
					}
				});
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				Log.i("ChatWebSocketService", "closed " + code + " " + reason);
			}

			@Override
			public void onError(Exception ex) {
				Log.e("ChatWebSocketService", "error", ex);
			}
		};
		client.connect();
	}

	private void receive(String text) {
		try {
			SocketMessage message = SocketMessageUtil.createSocketMessage(new JSONObject(text));
			// Older applies from this sender are deleted before saving, so one apply per sender
			// and recipient remains; other types pass straight through.
			DbService.getInstance(this).deleteApplySocketMessage(message);
			DbService.getInstance(this).saveSocketMessage(message);
			Intent intent = new Intent(NEW_MESSAGE_ACTION);
			intent.putExtra("message", message);
			sendBroadcast(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送消息并存表；未连接时返回 false
	 */
	public static boolean send(SocketMessage message) {
		// Returns false when the service isn't running, has no client yet, or the socket is not
		// open.
		if (instance == null || instance.client == null || !instance.client.isOpen()) {
			return false;
		}
		// These keys match the ones SocketMessageUtil reads, so both sides use the same JSON form.
		JSONObject json = new JSONObject();
		try {
			json.put("messageId", message.getId());
			json.put("fromUserId", message.getFromUserId());
			json.put("fromUserName", message.getFromUserName());
			json.put("toUserId", message.getToUserId());
			json.put("content", message.getContent());
			json.put("messageType", message.getType());
			json.put("createTime", message.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		instance.client.send(json.toString());
		// Stored only after the text has been handed to the open client.
		DbService.getInstance(instance).saveSocketMessage(message);
		return true;
	}
}
