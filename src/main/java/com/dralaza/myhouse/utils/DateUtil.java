/*
 * Compares a "yyyy-MM-dd HH:mm" time, read in the device's default time zone, with the current
 * time.
 */
package com.dralaza.myhouse.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * "yyyy-MM-dd HH:mm" 的时间晚于现在返回 1，早于现在返回 -1，相等或无法解析返回 0。
	 */
	public static int compare_date(String date) {
		try {
			// A new formatter is made on each call, so concurrent callers share no formatter
			// state.
			Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date);
			long now = System.currentTimeMillis();
			if (time.getTime() > now) {
				return 1;
			} else if (time.getTime() < now) {
				return -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
