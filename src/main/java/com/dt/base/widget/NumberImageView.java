/*
 * An ImageView that paints a round count badge in its top-right corner and darkens its image while
 * touched. setCountNum stores the count and redraws. onDraw draws the image, then draws the badge
 * only when counting is enabled and the count is positive. drawCount draws the circle and then the
 * number with one shared AntiAliasPaint, resetting it before each step so settings do not leak
 * between them. onTouchEvent swaps a color filter on the drawable before passing the event on.
 */
package com.dt.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 右上角带数量角标的Image
 *
 */
public class NumberImageView extends ImageView {
  /*
  格式如下:
  -------------
  |           ●|
  |              |
  |              |
  |              |
  --------------
   */

  //---------------------------- variable

  private static final int COUNT_BG_COLOR = Color.rgb(0xf1, 0x65, 0x64);

  private static final int COUNT_NUM_COLOR = Color.rgb(0xff, 0xff, 0xff);

  /**
   * When false, no badge is drawn whatever the count.
   */
  private boolean isCountable = true;

  private int countNum = 0;

  /**
   * 所有的值需要根据 dp 进行 px 转换
   */
  private final float density = getContext().getResources().getDisplayMetrics().density;

  /**
   * 12 dp px 的转换
   */
  private final float dp12 = (12 * density);

  /**
   * 大家共享一个 Paint 工具比较方便
   */
  private final Paint mPaint = new AntiAliasPaint();

  //---------------------------- constructor

  public NumberImageView(Context context) {
    this(context, null);
  }

  public NumberImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NumberImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  //---------------------------- setter/getter

  private boolean isCountable() {
    return isCountable;
  }

  public void setCountable(boolean p_isCountable) {
    isCountable = p_isCountable;
    // Only disabling forces a redraw; enabling shows the badge at the next invalidate, for example
    // from setCountNum.
    if (!p_isCountable) invalidate();
  }

  public void setCountNum(int p_countNum) {
    countNum = p_countNum;
    invalidate();
  }

  public int getCountNum() {
    return countNum;
  }

  //---------------------------- override

  @Override
  protected void onDraw(Canvas canvas) {
    final Drawable _drawable = getDrawable();
    // A NinePatchDrawable is drawn here, stretched to the padded area; any other image is drawn
    // by the parent as usual.
    if (_drawable != null && _drawable instanceof NinePatchDrawable) {
      _drawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
          getHeight() - getPaddingBottom());
      _drawable.draw(canvas);
    } else {
      super.onDraw(canvas);
    }
    // The badge is drawn after the image so it appears on top; a count of zero or below draws
    // nothing.
    if (isCountable() && getCountNum() > 0) drawCount(canvas, mPaint);
  }

  //---------------------------- function

  /**
   * 绘制数量
   */
  private void drawCount(final Canvas p_canvas, final Paint p_drawPaint) {
    drawCountBackground(p_canvas, p_drawPaint);
    drawCountNumText(p_canvas, p_drawPaint);
  }

  /**
   * 绘制数量的背景
   */
  private void drawCountBackground(final Canvas p_canvas, final Paint p_drawPaint) {
    p_drawPaint.reset();
    p_drawPaint.setColor(COUNT_BG_COLOR);
    p_drawPaint.setStyle(Paint.Style.FILL);
    // The circle's center is (width − dp12, dp12) and its radius is dp12, so it touches the top
    // and right edges; at density 2, dp12 is 24 px, and on a 200 px wide view the center is (176,
    // 24).
    p_canvas.drawCircle(getWidth() - dp12, dp12, dp12, p_drawPaint);
  }

  /**
   * 绘制数量的文本
   */
  private void drawCountNumText(final Canvas p_canvas, final Paint p_drawPaint) {
    p_drawPaint.reset();
    p_drawPaint.setTextSize(dp12);
    p_drawPaint.setTextAlign(Paint.Align.CENTER);
    p_drawPaint.setColor(COUNT_NUM_COLOR);
    final String c_numStr;
    // Counts above 99 are capped in the label, so 150 shows "99+" while 99 shows "99".
    if (getCountNum() > 99) c_numStr = "99+";
    else c_numStr = String.valueOf(getCountNum());
    p_drawPaint.setTextAlign(Paint.Align.CENTER);
    // Moves the baseline below the circle's center by half the text size minus 2 px; with dp12 =
    // 24 px the baseline lands at 24 + 10 = 34 px.
    final float c_textYOffset = (p_drawPaint.getTextSize() / 2) - 2;
    p_canvas.drawText(c_numStr, getWidth() - dp12, dp12 + c_textYOffset, p_drawPaint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN
        || event.getAction() == MotionEvent.ACTION_MOVE) {
      // The matrix keeps each channel's scale and subtracts 50 from red, green and blue, which
      // darkens the image while it is pressed or dragged; every other action removes the filter.
      float[] mMatrix = new float[]{
          1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0,};
      ColorMatrix mColorMatrix = new ColorMatrix();
      mColorMatrix.set(mMatrix);
      ColorMatrixColorFilter filter = new ColorMatrixColorFilter(mColorMatrix);
      getDrawable().setColorFilter(filter);
    } else {
      getDrawable().setColorFilter(null);
    }
    invalidate();
    invalidate();
    return super.onTouchEvent(event);
  }

}
