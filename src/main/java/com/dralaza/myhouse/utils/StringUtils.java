/*
 * Small string helpers: an emptiness test that also counts the text "null" as empty, cutting a
 * timestamp down to its date part, stripping HTML tags and rounding to two decimals.
 */
package com.dralaza.myhouse.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

	/** null、"" 以及文字 "null"（JSON 的 null 和首选项的默认值）都算空 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/** "2015-06-01 12:00:00" → "2015-06-01" */
	public static String cutStrDate(String date) {
		if (isEmpty(date)) {
			return "";
		}
		int index = date.indexOf(' ');
		// Without a space the whole string is returned.
		return index < 0 ? date : date.substring(0, index);
	}

	public static String replaceHtmlTag(String html) {
		if (html == null) {
			return "";
		}
		return html.replaceAll("<[^>]*>", "");
	}

	public static double setDoubleScale(double value) {
		// valueOf uses the double's shortest decimal text, so 2.675 rounds half-up to 2.68.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
}
