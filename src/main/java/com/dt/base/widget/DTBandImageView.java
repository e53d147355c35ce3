/*
 * An ImageView that lays a half-transparent overlay over its whole area while pressed.
 * dispatchTouchEvent sets isDown on ACTION_DOWN, clears it on UP or CANCEL and invalidates each
 * time. draw then paints the rectangle after the normal content whenever isDown is set, and
 * restoreDownEffect lets callers clear the overlay themselves.
 */
package com.dt.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dt.mybase.R;

public class DTBandImageView extends ImageView {

    private Paint mPaint;
    private boolean isDown = false;

    public DTBandImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.half_transparent));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Clears the will-not-draw flag so the view's own drawing pass is not skipped.
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                invalidate();
                break;
        }

        // The event still goes through normal dispatch, so tracking the press does not consume or
        // alter clicks.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isDown) {
            // Drawn in draw rather than onDraw so the overlay sits above everything the super pass
            // painted.
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), mPaint);
        }
    }

    public void restoreDownEffect() {
        isDown = false;
        invalidate();
    }
}
