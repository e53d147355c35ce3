/*
 * Regex checks for phone numbers, passwords and email addresses. Each one needs a full match and
 * throws on null input.
 */
package com.dralaza.myhouse.utils;

import java.util.regex.Pattern;

public class EditCheckUtil {

	/**
	 * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits. A number starting with
	 * 12 fails.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 4 到 16 位（昵称的双字节字符由调用方先换成两个字符） */
	private static final Pattern PASSWORD = Pattern.compile("^.{4,16}$");
	/**
	 * Local part of word chars, dots, plus or minus; the domain needs at least one dot.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	public static boolean isPhoneNumber(String phone) {
		return PHONE.matcher(phone).matches();
	}

	public static boolean passwordCheck(String password) {
		return PASSWORD.matcher(password).matches();
	}

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}
}
