/* Replaces Chris Banes' pull-to-refresh library class com.handmark.pulltorefresh.library.PullToRefreshBase (served
 * only as an apklib of sources and resources, which this build does not take in): a vertical layout holding the
 * refreshable view between a header and a footer line; dragging down while that view is at its top asks for a
 * refresh, dragging up while it is at its bottom asks for more. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, which moves its header with the finger, takes the release point from the
 * loading layout's size and hides it with an animation, this stub only shows or hides a gray text
 * line. It releases at a fixed 60dp from the down point. Once startPull succeeds,
 * onInterceptTouchEvent claims the drag, and onTouchEvent then updates the label and calls the
 * listener on ACTION_UP.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private int mTouchSlop;
	private float mThreshold;
	private float mDownY;
	private int mPullState = PULL_NONE;
	private boolean mRefreshing;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		mHeaderView = createIndicator(context);
		mFooterView = createIndicator(context);
		mRefreshableView = createRefreshableView(context);
		super.addView(mHeaderView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private TextView createIndicator(Context context) {
		TextView view = new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		view.setVisibility(GONE);
		return view;
	}

	/** Creates the view that scrolls inside this layout. */
	protected abstract T createRefreshableView(Context context);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setVisibility(GONE);
		mFooterView.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev.getY() - mDownY);
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - mDownY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				startPull(dy);
			}
			if (mPullState == PULL_DOWN) {
				mHeaderView.setText(dy > mThreshold ? "松开刷新" : "下拉刷新");
			} else if (mPullState == PULL_UP) {
				mFooterView.setText(-dy > mThreshold ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean released = event.getActionMasked() == MotionEvent.ACTION_UP;
			if (mPullState == PULL_DOWN) {
				if (released && dy > mThreshold) {
					mRefreshing = true;
					mHeaderView.setText("正在刷新...");
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else {
					mHeaderView.setVisibility(GONE);
				}
			} else if (mPullState == PULL_UP) {
				if (released && -dy > mThreshold) {
					mRefreshing = true;
					mFooterView.setText("正在加载...");
					mOnRefreshListener2.onPullUpToRefresh(this);
				} else {
					mFooterView.setVisibility(GONE);
				}
			}
			mPullState = PULL_NONE;
			return true;
		default:
			return mPullState != PULL_NONE;
		}
	}

	/** Starts a pull when the drag passes the touch slop at the matching end of the refreshable view. */
	private boolean startPull(float dy) {
		if (mRefreshing || mOnRefreshListener2 == null) {
			return false;
		}
		if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
			mPullState = PULL_DOWN;
			mHeaderView.setText("下拉刷新");
			mHeaderView.setVisibility(VISIBLE);
			return true;
		}
		// The library's default mode pulls only from the start, so pulling up there needs
		// Mode.BOTH; this stub offers pull-up whenever a listener is set and the view is at its
		// bottom.
		if (dy < -mTouchSlop && !mRefreshableView.canScrollVertically(1)) {
			mPullState = PULL_UP;
			mFooterView.setText("上拉加载更多");
			mFooterView.setVisibility(VISIBLE);
			return true;
		}
		return false;
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
