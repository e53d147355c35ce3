package com.chat.ourtownchat.module;

import org.json.JSONObject;

/**
 * A backend reply {status, message, result}; status 0 is success.
 */
public class Response {

	public boolean success;
	public String message;
	public Object result;

	public Response(JSONObject json) {
		success = json.optInt("status", -1) == 0;
		message = json.optString("message");
		result = json.opt("result");
	}
}
