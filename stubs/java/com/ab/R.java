/* Replaces the resource class of the AndBase library (com.ab, not served by any registry): its app name and
 * launcher icon are the app's own resources. */
package com.ab;

public final class R {
	public static final class string {
		public static final int app_name = com.telretec.myhouse.R.string.app_name;
	}

	public static final class drawable {
		public static final int ic_launcher = com.telretec.myhouse.R.drawable.ic_launcher;
	}
}
