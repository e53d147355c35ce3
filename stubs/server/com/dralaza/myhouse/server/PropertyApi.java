/*
 * Part of the backend stand-in (see Backend): the property tab: bills and their payment, the manager, complaints, service bookings.
 */
package com.dralaza.myhouse.server;

public class PropertyApi {

	static void register(final Backend b) {
	}
}
