/*
 * A radio button that, on top of its normal drawing, draws a light-blue underline along its bottom
 * edge while checked and redraws its label centred, light blue when checked and grey when not.
 * setChecked invalidates so both the line and the text colour follow each change of state.
 */
package com.dralaza.myhouse.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralaza.myhouse.utils.DeviceInfoUtils;

public class MyRadioButton extends RadioButton {
	private int lineHeight = 3;
	public static final String TAG = "MyRadioButton";

	public MyRadioButton(Context context) {
		super(context);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		Log.d(TAG, "setChecked:" + checked);
		invalidate();// 来主动更新视图绘制
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		Log.d(TAG, "onDraw:" + isChecked());

		// The value from DeviceInfoUtils.dpToPx is both stroke width and offset; centring the line
		// at getHeight() - dot / 2 keeps the whole stroke inside the view, so dot 9 puts its
		// centre at height - 4.
		if (lineHeight != 0) {
			int dot = DeviceInfoUtils.dpToPx(lineHeight);
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#A9D8EC"));
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(dot);
			if (isChecked()) {
				canvas.drawLine(0, getHeight() - dot / 2, getWidth(),
						getHeight() - dot / 2, paint);
			}
		}
		Rect targetRect = new Rect(0, 0, getWidth(), getHeight());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(3);
		paint.setTextSize(getTextSize());
		String testString = getText().toString();

		if (isChecked()) {
			// RadioButton被checked设置为true时
			paint.setColor(Color.parseColor("#A9D8EC"));
		} else {
			// RadioButton被checked设置为false时
			paint.setColor(Color.parseColor("#8C8C8C"));
		}
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Centres the text box vertically: with height 100, top -30 and bottom 8, (100 - 8 - 30) /
		// 2 = 31, and 31 + 30 gives baseline 61.
		int baseline = targetRect.top
				+ (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top)
				/ 2 - fontMetrics.top;
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(testString, targetRect.centerX(), baseline, paint);
	}

}
