/*
 * Draws a ring that fills the shorter side of the view: a full gray track with an orange arc over
 * it. setRadius stores the sweep and calls invalidate. onDraw recomputes the stroke width and
 * bounds from the current size each time, so the ring follows size changes.
 */
package com.dralaza.myhouse.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telretec.myhouse.R;

/**
 * 
 * @ClassName: DrawCircle 
 * @Description: 圆环进度：灰色底环上从顶部顺时针画出 radius 度的圆弧，由 ObjectAnimator 的 "Radius" 属性驱动
 */
public class DrawCircle extends View {

	private Paint trackPaint;
	private Paint arcPaint;
	private RectF oval = new RectF();
	/**
	 * 圆弧扫过的角度（0-360）
	 */
	private float radius;

	public DrawCircle(Context context) {
		super(context);
		init();
	}

	public DrawCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawCircle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(getResources().getColor(R.color.draw_gray));
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(getResources().getColor(R.color.orange));
	}

	/**
	 * A property named "Radius" resolves to this setter, so renaming it breaks the animation.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		trackPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		// Insetting by half the stroke keeps the thick line inside the view. Example: a 200 by 100
		// view gives a size of 100, a stroke of about 8.3, and an oval from (54.2, 4.2) to (145.8,
		// 95.8).
		float left = (getWidth() - size) / 2 + stroke / 2;
		float top = (getHeight() - size) / 2 + stroke / 2;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawArc(oval, 0, 360, false, trackPaint);
		// Starting at -90 degrees puts the arc's start at the top, and positive sweeps run
		// clockwise.
		canvas.drawArc(oval, -90, radius, false, arcPaint);
	}
}
