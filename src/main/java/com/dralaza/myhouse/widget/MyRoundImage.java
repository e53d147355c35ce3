/*
 * An ImageView that shows a bitmap cropped to a circle on a white disc. setImageDrawable and
 * setImageBitmap keep only the bitmap, set flag and invalidate without handing the image to
 * ImageView. onDraw then paints the disc and, once a bitmap is kept, a circular copy of it inset
 * from the edge.
 */
package com.dralaza.myhouse.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.dralaza.myhouse.utils.DeviceInfoUtils;

public class MyRoundImage extends ImageView {
	public static final String TAG = "MyRoundImage";
	Bitmap bitmap;
	boolean flag;
	public MyRoundImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyRoundImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRoundImage(Context context) {
		super(context);
	}

	@Override
	public void setImageResource(int resid) {
		super.setImageResource(resid);
		Log.d(TAG, "setImageResource");
	}

	public void setImageDrawable(Drawable drawable) {
		Log.d(TAG, "setImageDrawable");
		// The drawable must be a BitmapDrawable, or this cast throws.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		bitmap = bd.getBitmap();
		flag = true;
		invalidate();
	}

	public void setImageBitmap(Bitmap bm) {
		Log.d(TAG, "setImageBitmap");
		bitmap = bm;
		flag = true;
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.d(TAG, "onDraw" + flag);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		// Both the disc's radius and the bitmap's size come from the height alone.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2,
				paint);
		// The flag stays set once a bitmap is given, so every redraw paints it again.
		if (flag && bitmap != null) {
			int dot = DeviceInfoUtils.dpToPx(1);
			// With height 100 and a dot of 3, the copy is 94 px square drawn at (3, 3), leaving a
			// 3 px white ring.
			canvas.drawBitmap(createCircleImage(bitmap, getHeight() - dot * 2),
					dot, dot, null);
		}
	}

	private Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		// The opaque circle is drawn first; SRC_IN then keeps the source only where that circle
		// is, and the source is stretched to the min-by-min square without keeping its aspect
		// ratio.
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, null, new Rect(0, 0, min, min), paint);
		return target;
	}
}
