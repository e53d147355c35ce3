/* Stand-in for the app's Alipay result parser (part of the Alipay client kit, not to be had here):
 * reads resultStatus out of "resultStatus={..};memo={..};result={..}"; 9000 means paid. */
package com.alipay;

public class Result {

	private static final String STATUS_KEY = "resultStatus={";

	private final String resultStatus;

	public Result(String raw) {
		int from = raw.indexOf(STATUS_KEY);
		int end = from < 0 ? -1 : raw.indexOf('}', from);
		resultStatus = end < 0 ? null : raw.substring(from + STATUS_KEY.length(), end);
	}

	public boolean isPaySuccess() {
		return "9000".equals(resultStatus);
	}
}
