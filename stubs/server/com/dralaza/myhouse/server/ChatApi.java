/*
 * Part of the backend stand-in (see Backend): the chat socket and offline messages.
 */
package com.dralaza.myhouse.server;

public class ChatApi {

	static void register(final Backend b) {
	}
}
