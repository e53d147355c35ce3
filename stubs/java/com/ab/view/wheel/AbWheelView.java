/* Replaces AndBase's com.ab.view.wheel.AbWheelView (not served by any registry): a vertical wheel of text items
 * that is turned by dragging; the item in the middle, drawn over the centre drawable, is the current one. */
package com.ab.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are drawn one item height apart around the vertical centre, shifted by the drag offset. A
 * move that pushes the offset past half an item steps the current item. With items 40 px high, a
 * 50 px drag down selects the previous item and leaves an offset of 10 px. At either end of the
 * list the offset is held at 0, and a release snaps it back to 0. The view measures five items
 * high.
 */
public class AbWheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private List<String> mItems = new ArrayList<String>();
	private int mCurrentItem;
	private Drawable mCenterSelectDrawable;
	private Paint mPaint;
	private int mItemHeight;
	private float mLastY;
	/** How far the items are dragged from their rest position, in pixels. */
	private float mOffset;
	private OnItemChangedListener mOnItemChangedListener;

	public AbWheelView(Context context) {
		super(context);
		init();
	}

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
	}

	public void setCenterSelectDrawable(Drawable drawable) {
		mCenterSelectDrawable = drawable;
		invalidate();
	}

	public void setItems(List<String> items) {
		mItems = items;
		requestLayout();
		setCurrentItem(mCurrentItem);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Selects index, kept within the items. */
	public void setCurrentItem(int index) {
		int item = Math.max(0, Math.min(index, mItems.size() - 1));
		mOffset = 0;
		if (item != mCurrentItem) {
			mCurrentItem = item;
			if (mOnItemChangedListener != null) {
				mOnItemChangedListener.onItemChanged(this, item);
			}
		}
		invalidate();
	}

	public void setOnItemChangedListener(OnItemChangedListener listener) {
		mOnItemChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (String item : mItems) {
			textWidth = Math.max(textWidth, mPaint.measureText(item));
		}
		int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
		int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		if (mCenterSelectDrawable != null) {
			mCenterSelectDrawable.setBounds(0, centerY - mItemHeight / 2, getWidth(), centerY + mItemHeight / 2);
			mCenterSelectDrawable.draw(canvas);
		}
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2;
		for (int i = 0; i < mItems.size(); i++) {
			float y = centerY + (i - mCurrentItem) * mItemHeight + mOffset;
			if (y < -mItemHeight || y > getHeight() + mItemHeight) {
				continue;
			}
			mPaint.setColor(i == mCurrentItem ? Color.BLACK : Color.GRAY);
			canvas.drawText(mItems.get(i), getWidth() / 2f, y + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			int item = mCurrentItem;
			while (mOffset > mItemHeight / 2f && item > 0) {
				item--;
				mOffset -= mItemHeight;
			}
			while (mOffset < -mItemHeight / 2f && item < mItems.size() - 1) {
				item++;
				mOffset += mItemHeight;
			}
			if ((item == 0 && mOffset > 0) || (item == mItems.size() - 1 && mOffset < 0)) {
				mOffset = 0;
			}
			float offset = mOffset;
			setCurrentItem(item);
			mOffset = offset;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	public interface OnItemChangedListener {
		void onItemChanged(AbWheelView wheelView, int item);
	}
}
