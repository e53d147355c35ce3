/*
 * ImageView that measures as a square. It takes ImageView's measured width as the side, unless
 * only the height is fixed.
 */
package com.dt.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形 ImageView：边长取固定的那一边（宽度优先），否则取测得的宽度。
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int side = getMeasuredWidth();
		// For example, a wrap-content width and an exact 200 px height give 200×200. When both are
		// exact, the width wins.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
				&& MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			side = getMeasuredHeight();
		}
		setMeasuredDimension(side, side);
	}
}
