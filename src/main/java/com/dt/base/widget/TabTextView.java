/*
 * A tab label that shows whether it is selected. setSelect stores the flag, and refreshText
 * switches the text color between two fixed colors and redraws. onDraw then adds a strip along the
 * bottom edge, in the selected text color, only while the tab is selected.
 */
package com.dt.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TabTextView extends TextView {

  private static final int STRIP_HEIGHT = 2;

  private Paint mPaint;
  private int   mStripHeight;

  private boolean select = false;

  public TabTextView(Context context) {
    super(context, null);
    init();
  }

  public TabTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public boolean isSelect() {
    return select;
  }

  public void setSelect(boolean select) {
    this.select = select;
    refreshText();
  }

  private void init() {
    mPaint = new Paint();
    mPaint.setColor(0xFFAAD7EC);
    mPaint.setAntiAlias(true);
    // Converts the 2 dp strip to pixels, rounding to the nearest pixel: at density 1.5, 2 × 1.5 +
    // 0.5 = 3.5 truncates to 3 px.
    mStripHeight = (int) (STRIP_HEIGHT * getResources().getDisplayMetrics().density + 0.5f);
    setBackgroundColor(Color.WHITE);
    refreshText();
  }

  private void refreshText() {
    if (select) {
      setTextColor(0xFFAAD7EC);
    } else {
      setTextColor(0xFF8C8C8C);
    }
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (select) {
      int height = getHeight();
      // The strip spans the full width and the bottom mStripHeight pixels, painted over the text.
      canvas.drawRect(0, height - mStripHeight, getWidth(), height, mPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

}
