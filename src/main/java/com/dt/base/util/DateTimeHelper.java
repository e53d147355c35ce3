/*
 * Formats dates with fixed patterns in the Chinese locale. fd creates a new SimpleDateFormat on
 * each call, so a shared Formatter keeps no formatter state between calls.
 */
package com.dt.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeHelper {

	/** 形如 2015-06-01 12:00 */
	public static final Formatter minus = new Formatter("yyyy-MM-dd HH:mm");

	public static class Formatter {

		private final String pattern;

		public Formatter(String pattern) {
			this.pattern = pattern;
		}

		public String fd(Date date) {
			return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		}
	}
}
