/*
 * A Gallery that steps through its items on a 3000 ms timer, bouncing between the first and last
 * item, and keeps a row of indicator dots in step with the selection. Every constructor starts the
 * timer: MyRunnable sends a timerAnimation message to mHandler and reposts itself, and the handler
 * moves one item by faking a left or right key press unless paused. refresh(count) resets the
 * selection, restarts the timer only for two or more items, and rebuilds the dots in the
 * LinearLayout given to setPointViews, which must be set first for dots to appear. Flings become
 * single steps, and Pause, start and destroy control the timer.
 */
package com.dralaza.myhouse.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telretec.myhouse.R;

public class MySelfGallery extends Gallery {
	private static final int timerAnimation = 1;
	private static final int delayTime = 3000;
	private boolean isPause = false;
	private boolean turnRight = true;
	private LinearLayout pointViews;
	private int count;
	/**
	 * Set by refresh when there is exactly one item; it makes onTouchEvent drop move events.
	 */
	boolean flag;
	private Context context;
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case timerAnimation:
				// While paused the timer keeps firing, but no step is taken. The steps turn back
				// at the last item and again at the first.
				if (!isPause) {
					int position = getSelectedItemPosition();
					// Example with 3 items: 0, 1, 2, then the end turns it back to 1, 0, and the
					// start turns it right again.
					if (position >= getCount() - 1) {
						turnRight = false;
					} else if (position <= 0) {
						turnRight = true;
					}
					if (!turnRight) {
						onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					} else {
						onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					}
				}
				break;
			}
		}
	};
	MyRunnable myRunnable = new MyRunnable();

	public MySelfGallery(Context context) {
		super(context);
		this.context = context;
		mHandler.postDelayed(myRunnable, delayTime);
		this.setOnItemSelectedListener(new OnMyItemSelectedListener());
	}

	public MySelfGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mHandler.postDelayed(myRunnable, delayTime);
		this.setOnItemSelectedListener(new OnMyItemSelectedListener());
	}

	public MySelfGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		mHandler.postDelayed(myRunnable, delayTime);
		this.setOnItemSelectedListener(new OnMyItemSelectedListener());
	}

	public void setPointViews(LinearLayout pointViews) {
		this.pointViews = pointViews;
	}

	// 改写touch事件，注意要确保调用到父类的onTouch方法
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/*
		 * 如果是移动事件则直接拦掉不继续分发 因为移动事件会触发fling从而导致gallery多次滚动现象
		 */
		if (event.getAction() == MotionEvent.ACTION_MOVE && flag) {
			return false;
		}
		return super.onTouchEvent(event);
	};

	// 设置数字个数
	public void refresh(int count) {
		this.count = count;
		// Removing first keeps a single timer chain alive; with count 0 the timer stays stopped
		// and the selection is left as it was.
		mHandler.removeCallbacks(myRunnable);
		// 设置初始化图片
		if (count > 0) {
			// gallery有图片
			setSelection(0);
			if (count == 1) {
				flag = true;
			} else {
				flag = false;
				mHandler.postDelayed(myRunnable, delayTime);
			}
		}
		addPointView();
	}

	private void addPointView() {
		if (pointViews != null) {
			pointViews.removeAllViews();
			if (count != 1) {// 数量不等于1才添加指示点布局
				for (int i = 0; i < count; i++) {
					ImageView imageView = new ImageView(context);
					// Each dot's id is its index; the first gets the drawable that onItemSelected
					// uses for the selected dot.
					imageView.setId(i);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					int c_w = (int) getResources().getDimension(
							R.dimen.gallery_circle_w);
					int c_h = (int) getResources().getDimension(
							R.dimen.gallery_circle_h);
					int cp = (int) getResources().getDimension(
							R.dimen.gallery_circle_padding);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							c_w, c_h);
					imageView.setLayoutParams(layoutParams);
					imageView.setPadding(cp, cp, cp, cp);
					if (i == 0) {
						imageView
								.setImageResource(R.drawable.shouye_2_06_0703);// 注意：设置指示图片必须在后面
					} else {
						imageView
								.setImageResource(R.drawable.shouye_2_04_0703);// 注意：设置指示图片必须在后面
					}
					pointViews.addView(imageView);
				}
			}
		}
	}

	class OnMyItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			if (count != 0 && pointViews != null) {
				// Position 7 with count 5 lights dot 2.
				int pos = position % count;
				for (int i = 0; i < count; i++) {
					ImageView imageView = (ImageView) pointViews.getChildAt(i);
					// With a single item no dots are added, so the first lookup is null and the
					// method returns.
					if (imageView == null) {
						return;
					} else {
						if (pos == i) {
							imageView
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.shouye_2_06_0703));
						} else {
							imageView
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.shouye_2_04_0703));
						}
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	class MyRunnable implements Runnable {
		public void run() {
			mHandler.sendEmptyMessage(timerAnimation);
			// Reposting itself keeps the chain running until destroy or refresh removes it.
			mHandler.postDelayed(this, delayTime); // 每三秒执行一次runnable.
		}
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		// e2 to the right of e1 means the finger moved right, which shows the previous item;
		// either way one fling moves exactly one item, whatever its velocity.
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}

	public void destroy() {
		mHandler.removeCallbacks(myRunnable);
	}

	public void Pause() {
		// Only stops the steps; the timer keeps posting until destroy.
		isPause = true;
	}

	public void start() {
		isPause = false;
	}
}
