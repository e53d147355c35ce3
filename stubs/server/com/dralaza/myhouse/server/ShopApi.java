/*
 * Part of the backend stand-in (see Backend): shops, their reviews, and orders.
 */
package com.dralaza.myhouse.server;

public class ShopApi {

	static void register(final Backend b) {
	}
}
