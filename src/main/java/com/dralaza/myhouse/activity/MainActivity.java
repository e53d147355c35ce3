/*
 * Hosts the app's five main screens as tabs of a TabActivity and drives them from a row of radio
 * buttons, and turns push back on at start-up when the stored settings allow it. In onCreate the
 * tabs and the radio listener are built first, then the shared preferences are read for the push
 * alias and flags. Each radio check highlights its button's text and switches the TabHost to the
 * matching tab tag. The alias callback keeps re-registering the alias while the push service
 * reports the timeout code and the device is online.
 */
package com.dralaza.myhouse.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.utils.ExampleUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.telretec.myhouse.R;

import java.util.Set;

public class MainActivity extends TabActivity {

	private static final String TAB_HOME = "TAB_HOME";
	/**
	 * Static, so one TabHost reference is held per class rather than per instance, and it is
	 * overwritten by each new MainActivity's initView.
	 */
	public static TabHost tabHost;
	public RadioGroup radioGroup;
	public static final String TAB_WUYE = "TAB_WUYE";

	public static final String TAB_ZHOUBIAN = "TAB_ZHOUBIAN";
	public static final String TAB_LINLIQUAN = "TAB_LINLIQUAN";
	public static final String TAB_ZHUYE = "TAB_ZHUYE";

	private SharePreferenceUtil spData;
	private String ailas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_activity);
		initView();
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		ailas = spData.getPushAilas();

		BaseApplication.mInstance.isOpen = true;
		// 启动极光推送
		if (spData.getPushFlag() && spData.getIS_PUSH()) {
			JPushInterface.resumePush(this);
			JPushInterface.setAliasAndTags(getApplicationContext(), ailas, null, mAliasCallback);
		}

	}

	private void initView() {
		tabHost = getTabHost();
		// Each tab's tag is also its indicator text, and the radio listener below selects tabs by
		// these same tags, so the tag constants must stay in sync with the switch cases.
		TabHost.TabSpec ts1 = tabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME);
		Intent intent = new Intent(this, HomeActivity1.class);
		ts1.setContent(intent);
		tabHost.addTab(ts1);

		TabHost.TabSpec ts2 = tabHost.newTabSpec(TAB_WUYE).setIndicator(TAB_WUYE);
		ts2.setContent(new Intent(this, WuyeActivity.class));
		tabHost.addTab(ts2);

		TabHost.TabSpec ts3 = tabHost.newTabSpec(TAB_ZHOUBIAN).setIndicator(TAB_ZHOUBIAN);
		ts3.setContent(new Intent(this, NearShopActivity.class));
		tabHost.addTab(ts3);

		TabHost.TabSpec ts4 = tabHost.newTabSpec(TAB_LINLIQUAN).setIndicator(TAB_LINLIQUAN);
		ts4.setContent(new Intent(this, NearCircleActivity.class));
		tabHost.addTab(ts4);

		TabHost.TabSpec ts5 = tabHost.newTabSpec(TAB_ZHUYE).setIndicator(TAB_ZHUYE);
		ts5.setContent(new Intent(this, HomePageActivity.class));
		tabHost.addTab(ts5);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The case order fixes the index passed to setTextColor, so view1..view5 must be
				// the group's children 0..4 in that order.
				switch (checkedId) {
				case R.id.view1:
					setTextColor(0);
					tabHost.setCurrentTabByTag(TAB_HOME);
					break;
				case R.id.view2:
					setTextColor(1);
					tabHost.setCurrentTabByTag(TAB_WUYE);
					break;
				case R.id.view3:
					setTextColor(2);
					tabHost.setCurrentTabByTag(TAB_ZHOUBIAN);
					break;
				case R.id.view4:
					setTextColor(3);
					tabHost.setCurrentTabByTag(TAB_LINLIQUAN);
					break;
				case R.id.view5:
					setTextColor(4);
					tabHost.setCurrentTabByTag(TAB_ZHUYE);
					break;
				}
			}
		});

		setBound();

	}

	/**
	 * Paints all five buttons grey first, then the chosen one blue, so exactly one highlighted
	 * button remains; it assumes the group's first five children are RadioButtons.
	 */
	private void setTextColor(int position) {
		for (int i = 0; i < 5; i++) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
			rb.setTextColor(Color.rgb(103, 116, 135));
		}

		RadioButton rb = (RadioButton) radioGroup.getChildAt(position);
		rb.setTextColor(Color.rgb(79, 158, 189));
	}

	private void setBound() {
		for (int i = 0; i < 5; i++) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
			Drawable[] drawables = rb.getCompoundDrawables();
			// Shrinks each button's top drawable to 80% of its minimum size with integer math,
			// multiplying before dividing, so a 45-pixel width gives 45*8/10 = 36.
			drawables[1].setBounds(0, 0, drawables[1].getMinimumWidth() * 8 / 10, drawables[1].getMinimumHeight() * 8 / 10);
			// Only the top drawable is put back; any left, right or bottom drawable on the button
			// is dropped.
			rb.setCompoundDrawables(null, drawables[1], null, null);

		}
	}

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 6002:
				// Timed out: retry after 60s if the network is available
				if (ExampleUtil.isConnected(getApplicationContext())) {
					// The Handler is bound to the Looper of the thread running gotResult; the
					// retry passes this same callback, so each later timeout schedules another
					// retry one minute (1000*60 ms) after it.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							JPushInterface.setAliasAndTags(getApplicationContext(), ailas, null, mAliasCallback);
						}
					}, 1000 * 60);

				}
				break;

			default:
			}
		}

	};
}
