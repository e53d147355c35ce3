/*
 * Part of the backend stand-in (see Backend): the home tab: banners, notices, news, group-buy list, coupons, convenience phones.
 */
package com.dralaza.myhouse.server;

public class HomeApi {

	static void register(final Backend b) {
	}
}
