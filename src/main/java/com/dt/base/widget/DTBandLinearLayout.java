/*
 * A LinearLayout that shades itself with a half-transparent overlay while pressed. It works like
 * DTBandImageView: touch dispatch toggles isDown and invalidates, and draw paints a full-size
 * rectangle on top when isDown is set. In addition, each press posts a message that clears the
 * overlay after 500 ms, so the shading can end even while the finger is still down.
 */
package com.dt.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dt.mybase.R;

public class DTBandLinearLayout extends LinearLayout {

    private Paint mPaint;
    private boolean isDown = false;

    // 按下 500ms 后自动清除按下效果
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isDown = false;
            invalidate();
        }
    };

    public DTBandLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.half_transparent));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // ViewGroups normally skip their own draw pass; clearing the flag makes the overridden
        // draw run so the overlay appears.
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                invalidate();
                mHandler.sendMessageDelayed(new Message(), 500);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                invalidate();
                break;
        }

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
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), mPaint);
        }
    }

    public void restoreDownEffect() {
        isDown = false;
        invalidate();
    }
}
