/*
 * Email check that forwards to EditCheckUtil.isEmail and returns the same result.
 */
package com.dralaza.myhouse.utils;

public class CommonEditCheckUtil {

	public static boolean isEmail(String email) {
		return EditCheckUtil.isEmail(email);
	}
}
