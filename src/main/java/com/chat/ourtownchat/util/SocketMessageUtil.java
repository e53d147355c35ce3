/*
 * Turns one JSON object from the server into a SocketMessage; missing string fields become empty
 * strings, a missing type becomes text and a missing time becomes the current time.
 */
package com.chat.ourtownchat.util;

import com.chat.ourtownchat.SocketMessage;

import org.json.JSONObject;

/**
 * Builds messages from the backend's JSON: messageId, fromUserId, fromUserName, toUserId,
 * content, messageType and createTime (milliseconds).
 */
public class SocketMessageUtil {

	public static SocketMessage createSocketMessage(JSONObject json) {
		SocketMessage message = new SocketMessage();
		message.setId(json.optString("messageId"));
		message.setFromUserId(json.optString("fromUserId"));
		message.setFromUserName(json.optString("fromUserName"));
		message.setToUserId(json.optString("toUserId"));
		message.setContent(json.optString("content"));
		message.setType(json.optInt("messageType", SocketMessage.TYPE_TEXT));
		message.setTime(json.optLong("createTime", System.currentTimeMillis()));
		return message;
	}
}
