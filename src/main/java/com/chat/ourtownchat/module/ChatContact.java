package com.chat.ourtownchat.module;

import org.json.JSONObject;

/**
 * A chat user: id, real name and head picture, read from the backend's user JSON (userId,
 * realName, headUrl).
 */
public class ChatContact {

	private String id;
	private String name;
	private String headUrl;

	public ChatContact(JSONObject json) {
		id = json.optString("userId");
		name = json.optString("realName");
		headUrl = json.optString("headUrl");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadUrl() {
		return headUrl;
	}
}
