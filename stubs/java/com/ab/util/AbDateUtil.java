/* Replaces AndBase's com.ab.util.AbDateUtil (not served by any registry): date parsing by pattern. */
package com.ab.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AbDateUtil {

	public static Date getDateByFormat(String strDate, String format) {
		try {
			return new SimpleDateFormat(format).parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}
}
