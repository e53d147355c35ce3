package com.chat.ourtownchat;

import java.io.Serializable;

/**
 * One chat message, as the websocket and the offline message list deliver it and as the
 * per-user database keeps it. An apply message is a friend request shown among the notices.
 */
public class SocketMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_TEXT = 1;
	public static final int TYPE_PICTURE = 2;
	public static final int TYPE_VOICE = 3;
	public static final int TYPE_APPLY = 4;

	private String id;
	private String fromUserId;
	private String fromUserName;
	private String toUserId;
	private String content;
	private int type;
	/** 发送时间（毫秒） */
	private long time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
