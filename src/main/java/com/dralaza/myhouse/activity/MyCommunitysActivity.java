/*
 * Lists the communities saved in the local LitePal database and lets the user pick one as the
 * current community. onCreate builds the views and adapter, then loads every stored MyCellEntity
 * into the list the adapter shows and toggles between the list and an empty view. A tap copies the
 * chosen entry's ids, names and coordinates into the shared preferences and returns to
 * MainActivity; the action button opens city selection to add another.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dt.base.frame.ActionButton;
import com.dt.base.frame.ActionButtonType;
import com.dt.base.frame.DTActivity;
import com.dt.base.frame.ViewInject;
import com.dralaza.myhouse.entity.MyCellEntity;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.viewcomponent.MyCellSelectAdapter;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MyCommunitysActivity extends DTActivity{
	
	@ViewInject
	private TextView complalntsNum;
	/**
	 * The same list instance is given to the adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<MyCellEntity> cellList=new ArrayList<MyCellEntity>();
	private MyCellSelectAdapter csAdapter;
	@ViewInject
	private ListView all_list;
	@ViewInject
	private LinearLayout empty;
	private SharePreferenceUtil spData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycommunity_activity);
		// initView must run before sendRequestCell, which uses the adapter created there; spData
		// is set afterwards but before any item can be tapped.
		initView();
		sendRequestCell();
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
	}

	private void initView(){
		setTitle("我的小区");
		clearActionMenu();
		ActionButton mActionButton=new ActionButton();
		mActionButton.setType(ActionButtonType.ICON);
		mActionButton.setResId(R.drawable.title_add_button_bg);
		mActionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyCommunitysActivity.this, CitySelectActivity.class);
				startActivity(intent);
			}
		});
		addActionMenuButton(mActionButton);

		csAdapter = new MyCellSelectAdapter(this, cellList, screenWidth);
		all_list.setAdapter(csAdapter);
		all_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				MyCellEntity mMyCellEntity = cellList.get(position);
				spData.setCellCode(mMyCellEntity.getHouseId());
				spData.setCellName(mMyCellEntity.getHouseName());
				spData.setCellLat(mMyCellEntity.getLat());
				spData.setCellLng(mMyCellEntity.getLng());
				spData.setCityCode(mMyCellEntity.getCityCode());
				spData.setCityName(mMyCellEntity.getCityName());
				Intent intent = new Intent();
				// CLEAR_TOP removes any activities above an existing MainActivity in the task, so
				// the user lands back on the main tabs with the newly stored community.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(MyCommunitysActivity.this, MainActivity.class);

				startActivity(intent);
				finish();
			}
		});

		all_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Returning false leaves the long press unhandled, so it has no effect of its own
				// here.
				return false;
			}
		});
	}
	private void sendRequestCell() {
		cellList.clear();
		List<MyCellEntity> allNews = DataSupport.findAll(MyCellEntity.class);
		cellList.addAll(allNews);
		csAdapter.refreshAdapter(cellList);
		// With no saved rows only the empty view is shown; otherwise only the list is.
		if (cellList.size() > 0) {
			all_list.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
		} else {
			all_list.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		}
		// The count comes from the loaded rows, which equals the list size after the refill, so
		// zero rows give a count of 0.
		complalntsNum.setText("您目前添加了"+allNews.size()+"个小区");

		
	}

}
