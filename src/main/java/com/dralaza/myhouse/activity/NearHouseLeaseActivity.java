/*
 * Shows a grid of rental categories from Macro.getHomeLease() and opens NearCommonActivity for the
 * tapped one. The back button finishes the screen.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.CommonEntity;
import com.dralaza.myhouse.viewcomponent.HomeAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;
import com.telretec.myhouse.R;

import java.util.List;

/**
 * 房屋租赁
 * 
 * @Class Name NearHouseLeaseActivity
 */
public class NearHouseLeaseActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.back_btn)
	private LinearLayout backBtn;

	@ViewInject(com.dt.mybase.R.id.title)
	private TextView title;

	@ViewInject(R.id.homeLeaseGridView)
	private GridView homeLeaseGridView;

	private HomeAdapter hAdapter;

	/**
	 * Category list from Macro.getHomeLease(), shown by HomeAdapter with screenWidth from
	 * BaseActivity to size the grid cells.
	 */
	List<CommonEntity> homeLease;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_lease_activity);
		ViewUtils.inject(this);
		initListener();
	}

	private void initListener() {
		title.setText("房屋租赁");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		homeLease = Macro.getHomeLease();
		hAdapter = new HomeAdapter(this, homeLease, screenWidth);
		homeLeaseGridView.setAdapter(hAdapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@OnItemClick(R.id.homeLeaseGridView)
	public void onImageItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		// Grid positions 0 to 3 open NearCommonActivity with HOUSETYPE 5 to 8, so position 2 sends
		// 7. Any other position starts nothing.
		Intent intent = new Intent();
		switch (index) {
		case 0:
			intent.putExtra("HOUSETYPE", 5);
			intent.setClass(this, NearCommonActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent.putExtra("HOUSETYPE", 6);
			intent.setClass(this, NearCommonActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent.putExtra("HOUSETYPE", 7);
			intent.setClass(this, NearCommonActivity.class);
			startActivity(intent);
			break;
		case 3:
			intent.putExtra("HOUSETYPE", 8);
			intent.setClass(this, NearCommonActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
