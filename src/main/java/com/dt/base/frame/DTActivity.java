/*
 * Base activity that installs a custom title bar, runs annotation injection and shows a banner
 * while there is no network. Each setContentView override requests the custom title feature, sets
 * the content, wires the title bar views and injects annotated subclass members. onCreate
 * registers a connectivity receiver that shows or hides the banner, onPostCreate adds the banner
 * over the content, and onDestroy unregisters the receiver. Title helpers switch among three title
 * TextViews and fill the left and right title areas with back and action buttons.
 */
package com.dt.base.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.base.util.ConnectionUtil;
import com.dt.base.util.LodingWaitUtil;
import com.dt.base.widget.NumberImageView;
import com.dt.base.widget.SquareImageView;
import com.dt.mybase.R;

public class DTActivity extends FragmentActivity implements DTBaseApplication.Finder {

	private static long LASTTITLEBACKTIME = 0L;

	protected LayoutInflater mLayoutInflater;
	private Resources mResources;

	/**
	 * 标题栏布局
	 */
	private View customActionbar;
	/**
	 * 标题栏中央文字
	 */
	private TextView titleTextView;
	private TextView centerTitleTextView;
	private TextView centerTitleTextView2;

	/**
	 * 标题栏按钮布局
	 */
	private LinearLayout actionbarLinearLayout;
	private LinearLayout actionbarLeftLayout;
	/**
	 * 标题栏左箭头
	 */
	private View actionbarLeftArrow;
	private LinearLayout topFloatLayout;

	/**
	 * Ten density-independent pixels in physical pixels, used as the horizontal padding of action
	 * buttons, for example 15 at density 1.5. It stays 0 until a setContentView override runs.
	 */
	public int $10dip;

	/**
	 * Screen size in pixels, filled in onCreate.
	 */
	public int screenWidth;
	public int screenHeight;
	/**
	 * Created in onCreate, so the loading dialog helpers need onCreate to have run first.
	 */
	private LodingWaitUtil lodingUtil;

	@Override
	public void setContentView(int layoutResID) {
		mLayoutInflater = LayoutInflater.from(this);
		mResources = getResources();
		// A window feature must be requested before any content is added, which is why this
		// precedes super.setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(layoutResID);
		// Runs after the content is set so that the custom title layout and its views can be
		// found.
		setCustomActionBar(getPackageName());
		// Injection runs only once the content and title bar exist, so annotated ids resolve. It
		// scans only classes below DTActivity.
		DTBaseApplication.init(this, DTActivity.class);
		float density = mResources.getDisplayMetrics().density;
		// The cast truncates, so density 1.33 gives 13.
		$10dip = (int) (10 * density);
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		mLayoutInflater = LayoutInflater.from(this);
		mResources = getResources();
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// Here $10dip is computed before the content is set, unlike the other two overrides; the
		// value is the same.
		float density = mResources.getDisplayMetrics().density;
		$10dip = (int) (10 * density);
		super.setContentView(view, params);
		setCustomActionBar(getPackageName());
		DTBaseApplication.init(this, DTActivity.class);
	}

	@Override
	public void setContentView(View view) {
		mLayoutInflater = LayoutInflater.from(this);
		mResources = getResources();
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(view);
		setCustomActionBar(getPackageName());
		DTBaseApplication.init(this, DTActivity.class);
		float density = mResources.getDisplayMetrics().density;
		$10dip = (int) (10 * density);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 注册一个广播，用于网络变化提醒
		IntentFilter mFilter = new IntentFilter();
		// Time changes are also received, but onReceive acts only on connectivity changes.
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction(Intent.ACTION_TIME_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(netWorkReceiver, mFilter);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		lodingUtil = new LodingWaitUtil(this);
	}

	protected void showLodingDialog() {
		lodingUtil.showAlertDialog();
	}

	protected void cancelLodingDialog() {
		lodingUtil.cancelAlertDialog();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 如果网络断开，则显示提示条幅
		setNetWorkStatusView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netWorkReceiver);
	}

	private void networkForDisconnect() {
		topFloatLayout.setVisibility(View.VISIBLE);
	}

	private void networkForConnection() {
		topFloatLayout.setVisibility(View.GONE);
	}

	private BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				// Any non-null active network counts as connected; null hides nothing and shows
				// the banner.
				if (activeNetInfo != null)
					networkForConnection();
				else
					networkForDisconnect();
			}
		}
	};

	private boolean titleClickable = true;

	public boolean isTitleClickable() {
		return titleClickable;
	}

	public void setTitleClickable(boolean titleClickable) {
		this.titleClickable = titleClickable;
	}

	/**
	 * Each call inflates and adds a new banner and points topFloatLayout at it. The banner stays
	 * as inflated when offline and is hidden only when a connection is found.
	 */
	public void setNetWorkStatusView() {
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		topFloatLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.acitvity_top_networkstatus, null);
		MarginLayoutParams layoutParams = new MarginLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Added to the window's content frame after the activity layout, so it draws over it at
		// full width.
		decorView.addView(topFloatLayout, layoutParams);

		if (ConnectionUtil.isConnectingToInternet(DTActivity.this)) {
			topFloatLayout.setVisibility(View.GONE);
		}
	}

	public void setCustomActionBar(String packageName) {

		// Works only because FEATURE_CUSTOM_TITLE was requested in setContentView; the title
		// layout supplies the views looked up below.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.daotian_activity_actionbar);
		customActionbar = findViewById(R.id.custom_title);
		titleTextView = (TextView) findViewById(R.id.dtactivity_actionbar_title);
		centerTitleTextView = (TextView) findViewById(R.id.dtactivity_actionbar_title_center);
		centerTitleTextView2 = (TextView) findViewById(R.id.dtactivity_actionbar_title_center2);

		actionbarLeftArrow = (View) findViewById(R.id.actionbar_left_arrow);
		actionbarLeftLayout = (LinearLayout) findViewById(R.id.dtactivity_actionbar_left_layout);
		actionbarLinearLayout = (LinearLayout) findViewById(R.id.dtactivity_actionbar_layout);

		// The default left arrow goes back through titleBack, so subclasses can override that one
		// method.
		actionbarLeftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleBack();
			}
		});
	}

	/**
	 * Replaces the left area with a square title_height button that holds the icon at
	 * titlebar_button_height and goes back on click.
	 */
	public void setBackButtonIcon(int resId) {
		actionbarLeftLayout.removeAllViews();

		LinearLayout actionbar_left_arrow = (LinearLayout) mLayoutInflater
				.inflate(R.layout.actionbar_button_layout, null);
		ViewGroup.LayoutParams buttonLayoutParams = new LayoutParams(
				(int) getResources().getDimension(R.dimen.title_height),
				(int) getResources().getDimension(R.dimen.title_height));

		View view = new View(this);
		view.setBackgroundResource(resId);
		ViewGroup.LayoutParams viewLayoutParams = new LayoutParams(
				(int) getResources().getDimension(
						R.dimen.titlebar_button_height),
				(int) getResources().getDimension(
						R.dimen.titlebar_button_height));
		actionbar_left_arrow.addView(view, viewLayoutParams);
		actionbar_left_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleBack();
			}
		});
		actionbarLeftLayout.addView(actionbar_left_arrow, buttonLayoutParams);
	}

	public void clearBackButton() {
		actionbarLeftLayout.removeAllViews();
	}

	public void setBackButtonVisibility(int visible) {
		actionbarLeftLayout.setVisibility(visible);
	}

	/**
	 * Also clears the left area first, so it replaces any icon set by setBackButtonIcon.
	 */
	public void addBackButton() {
		actionbarLeftLayout.removeAllViews();

		ViewGroup.LayoutParams buttonLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		SquareImageView imageView = new SquareImageView(this);
		imageView.setImageResource(R.drawable.common_actionbar_left_arrow);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleBack();
			}
		});
		actionbarLeftLayout.addView(imageView, buttonLayoutParams);
	}

	/**
	 * setTitle and the two setCenterTitle methods each make exactly one of the three title
	 * TextViews visible and put the text there. This one uses centerTitleTextView.
	 */
	@Override
	public void setTitle(CharSequence tltle) {
		centerTitleTextView.setVisibility(View.VISIBLE);
		titleTextView.setVisibility(View.GONE);
		centerTitleTextView2.setVisibility(View.GONE);
		centerTitleTextView.setText(tltle);
	}

	/**
	 * Uses titleTextView and hides the two centre views.
	 */
	public void setCenterTitle(CharSequence tltle) {
		centerTitleTextView.setVisibility(View.GONE);
		titleTextView.setVisibility(View.VISIBLE);
		centerTitleTextView2.setVisibility(View.GONE);
		titleTextView.setText(tltle);
	}

	public void setCenterTitle2(CharSequence tltle) {
		centerTitleTextView2.setVisibility(View.VISIBLE);
		centerTitleTextView.setVisibility(View.GONE);
		titleTextView.setVisibility(View.GONE);
		centerTitleTextView2.setText(tltle);
	}

	public void titleBack() {
		onBackPressed();
	}

	public void clearActionMenu() {

		// The check lets this run before setCustomActionBar has found the layout.
		if (actionbarLinearLayout != null) {
			actionbarLinearLayout.removeAllViews();
		}
	}

	/**
	 * Builds a view for the button's type, appends it to the right title area and returns it.
	 * SWITCH, or any other type not handled below, adds nothing and returns null.
	 */
	public View addActionMenuButton(final ActionButton actionButton) {

		ViewGroup.LayoutParams buttonLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams buttonLayoutParams2 = new LayoutParams(
				(int) getResources().getDimension(R.dimen.title_height),
				(int) getResources().getDimension(R.dimen.title_height));

		final View view;

		if (actionButton.getType() == ActionButtonType.ICON) {

			LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(
					R.layout.actionbar_button_layout, null);
			view = layout;

			View contentView = new View(this);
			contentView.setBackgroundResource(actionButton.getResId());
			ViewGroup.LayoutParams viewLayoutParams = new LayoutParams(
					(int) getResources().getDimension(
							R.dimen.titlebar_button_height),
					(int) getResources().getDimension(
							R.dimen.titlebar_button_height));
			layout.addView(contentView, viewLayoutParams);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view is disabled while the listener runs and enabled again afterwards; a
					// button without a listener does nothing.
					if (actionButton.getOnClickListener() != null) {
						v.setEnabled(false);
						actionButton.getOnClickListener().onClick(v);
						v.setEnabled(true);
					}
				}
			});

			// ICON buttons use a fixed square of title_height, while the other types wrap their
			// width.
			actionbarLinearLayout.addView(view, buttonLayoutParams2);
		} else if (actionButton.getType() == ActionButtonType.STRING) {

			Button mText = new Button(this);
			mText.setBackgroundResource(R.drawable.layout_down_transparent_bg);

			// 设置文字颜色
			if (actionButton.getTextColor() != 0) {
				mText.setTextColor(actionButton.getTextColor());
			} else {
				mText.setTextColor(Color.rgb(255, 255, 255));
			}

			// 设置文字大小
			if (actionButton.getTextSize() != 0) {
				// The size is in scaled pixels; 0 falls back to 20.
				mText.setTextSize(actionButton.getTextSize());
			} else {
				mText.setTextSize(20f);
			}

			// 设置文字内容
			if (actionButton.getResId() != 0) {
				mText.setText(getResources().getString(actionButton.getResId()));
			} else {
				mText.setText(actionButton.getButtonText());
			}

			mText.setPadding($10dip, 0, $10dip, 0);

			mText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionButton.getOnClickListener() != null) {
						v.setEnabled(false);
						actionButton.getOnClickListener().onClick(v);
						v.setEnabled(true);
					}
				}
			});

			view = mText;
			actionbarLinearLayout.addView(view, buttonLayoutParams);
		} else if (actionButton.getType() == ActionButtonType.ICON_STRING) {

			LinearLayout layout = new LinearLayout(this);
			layout.setBackgroundResource(R.drawable.common_actionbutton_bg);
			layout.setPadding($10dip, 0, $10dip, 0);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionButton.getOnClickListener() != null) {
						v.setEnabled(false);
						actionButton.getOnClickListener().onClick(v);
						v.setEnabled(true);
					}
				}
			});
			layout.setGravity(Gravity.CENTER);

			TextView mText = new TextView(this);
			// The text view gets this fixed id.
			mText.setId(100000000);

			// 设置icon
			mText.setBackgroundResource(actionButton.getResId());

			// 设置文字颜色
			mText.setTextColor(Color.rgb(255, 255, 255));

			// 设置文字大小
			mText.setTextSize(20f);

			// 设置文字内容
			mText.setText(actionButton.getButtonText());

			ViewGroup.LayoutParams textLayoutParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			layout.addView(mText, textLayoutParams);

			view = layout;
			actionbarLinearLayout.addView(view, buttonLayoutParams);
		} else if (actionButton.getType() == ActionButtonType.ICON_NUM_STRING) {

			NumberImageView imageView = new NumberImageView(this);
			// numText must parse as an int; otherwise parseInt throws and no button is added.
			imageView.setCountNum(Integer.parseInt(actionButton.getNumText()));
			imageView.setBackgroundResource(R.drawable.common_actionbutton_bg);
			imageView.setImageResource(actionButton.getResId());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionButton.getOnClickListener() != null) {
						v.setEnabled(false);
						actionButton.getOnClickListener().onClick(v);
						v.setEnabled(true);
					}
				}
			});

			view = imageView;
			actionbarLinearLayout.addView(view, buttonLayoutParams);

		} else
			view = null;

		return view;
	}

	/**
	 * Appends a caller-built view; null adds nothing and is returned as is. Centre gravity is set
	 * on the whole right area, so it affects buttons already there.
	 */
	public View addActionMenuButton(View actionView) {

		ViewGroup.LayoutParams buttonLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		if (actionView != null) {

			actionbarLinearLayout.setGravity(Gravity.CENTER);

			actionbarLinearLayout.addView(actionView, buttonLayoutParams);
		}

		return actionView;
	}

	public void setcustomTitleVisibility(int visibility) {
		customActionbar.setVisibility(visibility);
	}

	public void showToast(String text) {
		// The concatenation shows null text as the word null rather than throwing.
		Toast.makeText(this, "" + text, Toast.LENGTH_SHORT).show();
	}

}
