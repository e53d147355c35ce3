/*
 * Part of the backend stand-in (see Backend): group buys, deliveries and reverse group buys.
 */
package com.dralaza.myhouse.server;

public class GroupBuyApi {

	static void register(final Backend b) {
	}
}
