/*
 * Builds request parameters that carry mobileType and systemType set to "1" before callers add
 * their own.
 */
package com.dralaza.myhouse.net;

import com.ab.http.AbRequestParams;

public class RequestParam extends AbRequestParams {
	public RequestParam() {
		put("mobileType", "1");
		put("systemType", "1");
	}
}
