/* Replaces Ryan Harter's com.ryanharter.viewpager.PagerAdapter (not served by any registry): the adapter of
 * com.ryanharter.viewpager.ViewPager, which is the support-v4 PagerAdapter. */
package com.ryanharter.viewpager;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
