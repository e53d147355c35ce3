/*
 * Displays a bitmap through an image matrix that touch gestures edit. A pinch scales around the
 * fingers, kept between fitScale and four times fitScale. A double tap either zooms in twice
 * around the tap or returns to the fitted view, a drag pans, and a confirmed single tap calls
 * OneClickListener. fitImage works out the fitted scale and centres the picture whenever a bitmap
 * is set or the view size changes. After each gesture change, fixBounds centres a
 * smaller-than-view axis or pulls a larger one's edges back to the view edges. Until setImage is
 * called, touches go to plain ImageView handling.
 */
package com.dralaza.myhouse.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 
 * @ClassName: ZoomImageView 
 * @Description: 可缩放的图片：双指缩放、双击放大/还原、放大后拖动，单击回调 OneClickListener
 */
public class ZoomImageView extends ImageView {

	public interface OneClickListener {
		public void onClick();
	}

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private Matrix matrix = new Matrix();
	private Bitmap bitmap;
	/**
	 * 图片适应控件时的缩放比例
	 */
	private float fitScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private OneClickListener oneClickListener;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps the factor so the result lands exactly on a limit. For example, with
				// fitScale 0.5, scale 1.8 and a pinch factor of 1.25, the result would be 2.25,
				// which is above 2.0, so the factor becomes 2.0 / 1.8 ≈ 1.11.
				if (scale * factor < fitScale) {
					factor = fitScale / scale;
				} else if (scale * factor > fitScale * MAX_ZOOM) {
					factor = fitScale * MAX_ZOOM / scale;
				}
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixBounds();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (oneClickListener != null) {
					oneClickListener.onClick();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1.01 margin treats float drift around fitScale as not zoomed. A double tap
				// from the fitted view reaches about twice fitScale, inside the four-times limit.
				if (getScale() > fitScale * 1.01f) {
					fitImage();
				} else {
					matrix.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, e.getX(), e.getY());
					fixBounds();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// GestureDetector gives distance as previous minus current position, so negating
				// it moves the picture with the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				fixBounds();
				return true;
			}
		});
	}

	public void setOneClickListener(OneClickListener oneClickListener) {
		this.oneClickListener = oneClickListener;
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Setting the MATRIX scale type is what makes setImageMatrix take effect.
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(bitmap);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (bitmap != null) {
			fitImage();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed in, drags move the picture instead of the pager holding it.
		getParent().requestDisallowInterceptTouchEvent(getScale() > fitScale * 1.01f);
		return true;
	}

	/**
	 * Scales the picture to fit the view and centres it.
	 */
	private void fitImage() {
		int width = getWidth();
		int height = getHeight();
		// Before layout the size is zero. onSizeChanged calls fitImage again once the view has a
		// size.
		if (width == 0 || height == 0) {
			return;
		}
		// Uses the smaller ratio so the whole picture fits. For example, a 1080×1920 view and a
		// 2000×1000 bitmap give min(0.54, 1.92) = 0.54, which is a 1080×540 image offset down by
		// (1920 − 540) / 2 = 690.
		fitScale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((width - bitmap.getWidth() * fitScale) / 2, (height - bitmap.getHeight() * fitScale) / 2);
		setImageMatrix(matrix);
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Only MSCALE_X is read, since the matrix is only built from equal x and y scales plus
		// translations.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Keeps the picture centred on an axis where it is smaller than the view, and edge to edge
	 * where it is larger.
	 */
	private void fixBounds() {
		// Reads the bitmap unchecked; it is only reached from gestures, which onTouchEvent runs
		// only once a bitmap is set.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		int width = getWidth();
		int height = getHeight();
		float dx = 0;
		float dy = 0;
		// Example: view width 1000 and mapped picture from −50 to 1400 means it is wider than the
		// view and covers both edges, so dx stays 0. If left were 30 instead, dx = −30 would pull
		// it to the edge.
		if (rect.width() <= width) {
			dx = width / 2f - rect.centerX();
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		if (rect.height() <= height) {
			dy = height / 2f - rect.centerY();
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}
}
