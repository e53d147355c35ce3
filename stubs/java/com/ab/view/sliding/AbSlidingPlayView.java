/* Replaces AndBase's com.ab.view.sliding.AbSlidingPlayView (not served by any registry): a horizontal pager of
 * pages (support-v4 ViewPager) with a row of dots marking the page on screen; addView(View) adds a page. */
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager adapter reads the page list directly, so each addView(View) appends one page and one
 * dot and then repaints every dot: white for the current page and grey for the others. The pager
 * and the dot row are added through super.addView, so they are never taken as pages.
 */
public class AbSlidingPlayView extends FrameLayout {
	private List<View> mPages = new ArrayList<View>();
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	private LinearLayout mNavLayout;

	public AbSlidingPlayView(Context context) {
		super(context);
		init(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mViewPager = new ViewPager(context);
		mAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = mPages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		super.addView(mViewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mNavLayout = new LinearLayout(context);
		mNavLayout.setOrientation(LinearLayout.HORIZONTAL);
		int padding = dp(8);
		mNavLayout.setPadding(padding, padding, padding, padding);
		super.addView(mNavLayout, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/** Adds page as the last page of the pager. */
	@Override
	public void addView(View page) {
		mPages.add(page);
		mAdapter.notifyDataSetChanged();
		View dot = new View(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
		lp.leftMargin = dp(3);
		lp.rightMargin = dp(3);
		mNavLayout.addView(dot, lp);
		selectDot(mViewPager.getCurrentItem());
	}

	public void setNavHorizontalGravity(int horizontalGravity) {
		LayoutParams lp = (LayoutParams) mNavLayout.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | horizontalGravity;
		mNavLayout.setLayoutParams(lp);
	}

	private void selectDot(int position) {
		for (int i = 0; i < mNavLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : Color.GRAY);
			mNavLayout.getChildAt(i).setBackground(dot);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
