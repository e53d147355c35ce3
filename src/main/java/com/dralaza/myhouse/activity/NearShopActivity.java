/*
 * Shows the life-services screen: a grid of entries from Macro.getNearShopList() under a header of
 * four feature icons. Two icons show badge dots driven by SharePreferenceUtil flags. Tapping
 * either one clears its flag, updates the badges, opens its screen and broadcasts REFRASH, which
 * the receiver registered in onCreate handles by updating the badges again. The receiver is
 * unregistered in onDestroy, and the back key needs two presses within three seconds to exit.
 */
package com.dralaza.myhouse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.base.frame.DTBaseApplication;
import com.dt.base.widget.GridViewWithHeaderAndFooter;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.CommonEntity;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.viewcomponent.HomeAdapter;
import com.dralaza.myhouse.widget.MyHouseFeatureIcon;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 周边商铺
 * 
 * @Class Name NearShopActivity
 */
public class NearShopActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.nearShopGridView)
	private GridViewWithHeaderAndFooter nearShopGridView;

	private HomeAdapter hAdapter;

	List<CommonEntity> nearShopList;

	private MyHouseFeatureIcon zbshView;
	private MyHouseFeatureIcon home_tgView;
	private MyHouseFeatureIcon home_yhqView;
	private MyHouseFeatureIcon home_bmdhView;
	private SharePreferenceUtil spData;
	/**
	 * The action both sent by the header icons and matched by prescriptionReceiver's filter.
	 */
	public static final String REFRASH = "com.dralaza.myhouse.home.activity.refresh";
	/**
	 * 用于接受通告，刷新视图
	 */
	private BroadcastReceiver prescriptionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (REFRASH.equals(action)) {
				updateNotice();
				hAdapter.notifyDataSetChanged();
			}
		}
	};
	private View headerView = null;
	private boolean isWaitingExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_shop_activity);
		ViewUtils.inject(this);
		// spData must be created before setGridTopView, which calls updateNotice, and the header
		// is added to the grid before initListener sets the adapter.
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		setGridTopView();
		initListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(REFRASH);
		this.registerReceiver(prescriptionReceiver, intentFilter);
	}

	private void initListener() {
		title.setText("生活");
		nearShopList = Macro.getNearShopList();

		hAdapter = new HomeAdapter(this, nearShopList, screenWidth);
		nearShopGridView.setAdapter(hAdapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(prescriptionReceiver);
	}

	/**
	 * Each badge shows 1 when its stored flag is true and 0 otherwise.
	 */
	private void updateNotice() {
		if (spData.getyhqPoint()) {
			home_yhqView.setPointNum(1);
		} else {
			home_yhqView.setPointNum(0);
		}
		if (spData.gettgPoint()) {
			home_tgView.setPointNum(1);
		} else {
			home_tgView.setPointNum(0);
		}
	}

	/**
	 * 设置gridview顶部视图
	 */
	private void setGridTopView() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.near_shop_header_layout, null);
		zbshView = (MyHouseFeatureIcon) headerView.findViewById(R.id.zbsh);
		zbshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first icon passes an empty CommonEntity with flag 1 and hasImgFlag true to
				// SpringBoardrActivity.
				CommonEntity commonEntity2 = new CommonEntity(0, "", "");
				Intent intent = new Intent(NearShopActivity.this,
						SpringBoardrActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("hasImgFlag", true);
				intent.putExtra("model", commonEntity2);
				startActivity(intent);
			}
		});

		home_tgView = (MyHouseFeatureIcon) headerView.findViewById(R.id.home_tg);
		home_tgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				spData.settgPoint(false);
				updateNotice();
				Intent intent = new Intent();
				intent.setClass(NearShopActivity.this, GroupBuyActivity.class);
				startActivity(intent);
				Intent intent2 = new Intent(REFRASH);
				DTBaseApplication.getInstance().sendBroadcast(intent2);
			}
		});

		home_yhqView = (MyHouseFeatureIcon) headerView
				.findViewById(R.id.home_yhq);
		home_yhqView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				spData.setyhqPoint(false);
				updateNotice();
				Intent intent = new Intent();
				intent.setClass(NearShopActivity.this, YouHuiQuanActivity.class);
				startActivity(intent);
				Intent intent2 = new Intent(REFRASH);
				DTBaseApplication.getInstance().sendBroadcast(intent2);
			}
		});

		home_bmdhView = (MyHouseFeatureIcon) headerView
				.findViewById(R.id.home_bmdh);
		home_bmdhView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NearShopActivity.this,
						ToolsLifeActivity.class);
				startActivity(intent);
			}
		});

		nearShopGridView.addHeaderView(headerView);
		updateNotice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.nearShopGridView)
	public void onImageItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		// Grid positions include the header row, which fills the first getNumColumns() cells, so
		// the list index is shifted down by that count. With 4 columns, position 5 opens
		// nearShopList.get(1) and positions 0 to 3 do nothing.
		if (index >= nearShopGridView.getNumColumns()) {
			Intent intent = new Intent();
			CommonEntity commonEntity = nearShopList.get(index
					- nearShopGridView.getNumColumns());
			intent = new Intent(NearShopActivity.this, SpringBoardrActivity.class);
			intent.putExtra("model", commonEntity);
			startActivity(intent);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is consumed (returns true) whether it exits or only arms the exit; other
		// keys go to the superclass.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWaitingExit) {
				isWaitingExit = false;
				tack.exit();
			} else {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				isWaitingExit = true;
				// A new Timer per first press clears isWaitingExit after 3000 ms, so the second
				// press must land within that window to reach tack.exit().
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						isWaitingExit = false;
					}
				}, 3000);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
