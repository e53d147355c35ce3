/*
 * Part of the backend stand-in (see Backend): the profile, about, feedback and the version check.
 */
package com.dralaza.myhouse.server;

public class MeApi {

	static void register(final Backend b) {
	}
}
