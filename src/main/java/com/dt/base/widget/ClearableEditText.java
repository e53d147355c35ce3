/*
 * Text field that puts a clear icon in the right compound-drawable slot while it has focus and
 * holds text, and empties the field when that icon is tapped. Both text and focus callbacks
 * recompute the icon's visibility, and the other three drawable slots keep whatever they held.
 * setRightError shows an error message next to a custom icon.
 */
package com.dt.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dt.mybase.R;

/**
 * 输入框：有内容且获得焦点时右侧显示清除按钮，点按清空内容。
 */
public class ClearableEditText extends EditText {

	private Drawable clearDrawable;

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		clearDrawable = getResources().getDrawable(R.drawable.edittext_delete_all);
		// Drawables passed to setCompoundDrawables need explicit bounds, otherwise they are drawn
		// at zero size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		// onTextChanged can fire from the EditText constructor before init has loaded the
		// drawable, hence this check.
		if (clearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null,
				drawables[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only on release, while the icon is shown, and with x between the icon's
		// left edge (width minus total right padding, which includes the icon) and the plain right
		// padding. For example, width 600, total right padding 80 and padding 16 give x from 520
		// to 584.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] == clearDrawable
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			// Clearing fires onTextChanged, which hides the icon. Returning true keeps this tap
			// from reaching the normal text handling.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 以右侧错误图标显示错误提示 */
	public void setRightError(String error) {
		Drawable icon = getResources().getDrawable(R.drawable.edit_right_error);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		setError(error, icon);
	}
}
