/*
 * Part of the backend stand-in (see Backend): neighbourhood posts and activities.
 */
package com.dralaza.myhouse.server;

public class NeighbourApi {

	static void register(final Backend b) {
	}
}
