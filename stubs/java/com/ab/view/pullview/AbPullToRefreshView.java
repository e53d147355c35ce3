/* Replaces AndBase's com.ab.view.pullview.AbPullToRefreshView (not served by any registry): a vertical layout
 * around the list or scroll view declared inside it in XML; dragging down while that view is at its top asks
 * for a refresh, dragging up while it is at its bottom asks for more. */
package com.ab.view.pullview;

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
 * The header and footer are plain TextViews placed around the first XML child, and that child is
 * stretched by weight to fill the rest. A drag past the touch slop at a matching end of the
 * content starts a pull. A release more than 60 dp away calls the listener, and the indicator
 * stays shown until onHeaderRefreshComplete or onFooterRefreshComplete is called. While either
 * refresh runs, no new pull starts. A cancel, or a release that falls short, only hides the
 * indicator.
 */
public class AbPullToRefreshView extends LinearLayout {
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mContentView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private int mTouchSlop;
	private float mThreshold;
	private float mDownY;
	private int mPullState = PULL_NONE;
	private boolean mHeaderRefreshing;
	private boolean mFooterRefreshing;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public AbPullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		mHeaderView = createIndicator(context);
		mFooterView = createIndicator(context);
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

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContentView = getChildAt(0);
		mContentView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public void onHeaderRefreshComplete() {
		mHeaderRefreshing = false;
		mHeaderView.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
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
			if (mPullState == PULL_DOWN) {
				if (dy > mThreshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
					headerRefreshing();
				} else {
					mHeaderView.setVisibility(GONE);
				}
			} else if (mPullState == PULL_UP) {
				if (-dy > mThreshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
					footerRefreshing();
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

	/** Starts a pull when the drag passes the touch slop at the matching end of the content. */
	private boolean startPull(float dy) {
		if (mHeaderRefreshing || mFooterRefreshing) {
			return false;
		}
		if (dy > mTouchSlop && mOnHeaderRefreshListener != null && !mContentView.canScrollVertically(-1)) {
			mPullState = PULL_DOWN;
			mHeaderView.setText("下拉刷新");
			mHeaderView.setVisibility(VISIBLE);
			return true;
		}
		if (dy < -mTouchSlop && mOnFooterRefreshListener != null && !mContentView.canScrollVertically(1)) {
			mPullState = PULL_UP;
			mFooterView.setText("上拉加载更多");
			mFooterView.setVisibility(VISIBLE);
			return true;
		}
		return false;
	}

	private void headerRefreshing() {
		mHeaderRefreshing = true;
		mHeaderView.setText("正在刷新...");
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mFooterRefreshing = true;
		mFooterView.setText("正在加载...");
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(AbPullToRefreshView view);
	}
}
