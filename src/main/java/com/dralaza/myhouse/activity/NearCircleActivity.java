/*
 * Shows the neighbourhood-circle menu as a grid built from Macro.getNearCirList(). Taps are routed
 * by each entry's id: ids 2 and 3 open NearCommonActivity with HOUSETYPE 1 or 2, ids 4 and 5 open
 * the flea-market and house-lease screens, and any other id does nothing. Back is captured: the
 * first press only warns, and a second press within three seconds calls tack.exit().
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.CommonEntity;
import com.dralaza.myhouse.viewcomponent.HomeAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 邻里圈
 */
public class NearCircleActivity extends BaseActivity {

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.nearCirGridView)
	private GridView nearCirGridView;

	private HomeAdapter hAdapter;

	/**
	 * Kept as a field so the click handler can map a grid position back to its entity id.
	 */
	List<CommonEntity> nearCirList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_circle_activity);
		ViewUtils.inject(this);
		initListener();
	}

	private void initListener() {
		title.setText("邻里圈");
		nearCirList = Macro.getNearCirList();
		// screenWidth is inherited from BaseActivity and lets the adapter size the grid cells.
		hAdapter = new HomeAdapter(this, nearCirList, screenWidth);
		nearCirGridView.setAdapter(hAdapter);
	}

	@OnItemClick(R.id.nearCirGridView)
	public void onImageItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Switches on the entity's id rather than the position, so reordering the Macro list does
		// not change where each cell leads.
		switch (nearCirList.get(position).getId()) {
		case 2:
			// 发起活动
			intent.putExtra("HOUSETYPE", 1);
			intent.setClass(this, NearCommonActivity.class);
			startActivity(intent);
			break;
		case 3:
			// 发起求助
			intent.putExtra("HOUSETYPE", 2);
			intent.setClass(this, NearCommonActivity.class);
			startActivity(intent);
			break;
		case 4:
			// 二手交易
			intent.setClass(this, NearFleaActivity.class);
			startActivity(intent);
			break;
		case 5:
			// 房租租赁
			intent.setClass(this, NearHouseLeaseActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Set by the first back press and cleared either by the second press or by the three-second
	 * timer.
	 */
	private boolean isWaitingExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCapture = true;
		// Example: a press at 0 s shows the toast and sets the flag, and a press at 2 s exits. A
		// press at 4 s instead counts as a new first press, because the timer cleared the flag at
		// 3 s.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWaitingExit) {
				isWaitingExit = false;
				tack.exit();
			} else {
				Toast.makeText(NearCircleActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				isWaitingExit = true;
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread, not the UI thread.
						isWaitingExit = false;
					}
				};
				timer.schedule(task, 3000);
			}
		} else {
			// Every key other than back gets the default handling and its return value.
			isCapture = super.onKeyDown(keyCode, event);
		}
		return isCapture;
	}
}
