/* Replaces Ryan Harter's com.ryanharter.viewpager.ViewPager (not served by any registry): hands on to the
 * support-v4 ViewPager, pages moving horizontally. */
package com.ryanharter.viewpager;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
