/*
 * Looks up a drawable's resource id by name in this app's package through Resources.getIdentifier.
 */
package com.dralaza.myhouse.utils;

import android.content.Context;

public class GetResIDByNameUtil {

	/** 按名字取 drawable 的资源 id，没有时为 0 */
	public static int getResId(Context context, String drawableName) {
		return context.getResources().getIdentifier(drawableName, "drawable",
				context.getPackageName());
	}
}
