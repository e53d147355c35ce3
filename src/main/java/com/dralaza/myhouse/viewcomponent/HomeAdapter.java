/*
 * Fills a grid or list of home-screen feature tiles, each one a MyHouseFeatureIcon built in code.
 * Each tile takes its label from the entity name and its image from a resource id looked up from
 * the entity's imgUrl string. For four features named in Chinese, a badge of 1 or 0 comes from a
 * flag in the "DATA_MYHOUSE" shared preferences; every other tile gets 0. The constructor stores
 * only the context and the list.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralaza.myhouse.entity.CommonEntity;
import com.dralaza.myhouse.utils.GetResIDByNameUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.widget.MyHouseFeatureIcon;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private List<CommonEntity> list;
	/**
	 * Starts at 0 and keeps the last size read, so a list that is null from the start reports no
	 * rows.
	 */
	private int count = 0;
	private Context context;

	public HomeAdapter(Context context, List<CommonEntity> list, int width) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getCount() {
		if (list != null) {
			count = list.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list without notifying; refreshAdapter also redraws.
	 */
	public void setInfoList(List<CommonEntity> mlist) {
		this.list = mlist;
	}

	public synchronized void refreshAdapter(List<CommonEntity> items) {
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The tile is built directly instead of inflated, and recycled views are cast back to it,
		// so every view in this list must be a MyHouseFeatureIcon.
		if (convertView == null) {
			convertView = new MyHouseFeatureIcon(context);
		}

		((MyHouseFeatureIcon) convertView)
				.setIconName(list.get(position).getName());
		// This string is passed to GetResIDByNameUtil.getResId to get the drawable id for the
		// icon.
		String imgUrl = list.get(position).getImgUrl();
		((MyHouseFeatureIcon) convertView).setIconImageId(GetResIDByNameUtil
				.getResId(context, imgUrl));

		// show a badge point for features flagged in shared preferences
		if (list.get(position).getName().equals("促销信息")) {
			// The preference flag is read on each bind, so a changed flag shows on the tile only
			// after the list is redrawn. The names matched are promotions, property fee, coupons
			// and group buy, each with its own getter. equals is called on getName(), so the name
			// must not be null.
			SharePreferenceUtil spData = new SharePreferenceUtil(context,
					"DATA_MYHOUSE");
			if (spData.getcxPoint()) {
				((MyHouseFeatureIcon) convertView).setPointNum(1);
			} else {
				((MyHouseFeatureIcon) convertView).setPointNum(0);
			}
		} else if (list.get(position).getName().equals("物业费")) {
			SharePreferenceUtil spData = new SharePreferenceUtil(context,
					"DATA_MYHOUSE");
			if (spData.getwyfPoint()) {
				((MyHouseFeatureIcon) convertView).setPointNum(1);
			} else {
				((MyHouseFeatureIcon) convertView).setPointNum(0);
			}
		} else if (list.get(position).getName().equals("优惠券")) {
			SharePreferenceUtil spData = new SharePreferenceUtil(context,
					"DATA_MYHOUSE");
			if (spData.getyhqPoint()) {
				((MyHouseFeatureIcon) convertView).setPointNum(1);
			} else {
				((MyHouseFeatureIcon) convertView).setPointNum(0);
			}
		} else if (list.get(position).getName().equals("团购")) {
			SharePreferenceUtil spData = new SharePreferenceUtil(context,
					"DATA_MYHOUSE");
			if (spData.gettgPoint()) {
				((MyHouseFeatureIcon) convertView).setPointNum(1);
			} else {
				((MyHouseFeatureIcon) convertView).setPointNum(0);
			}
		} else {
			((MyHouseFeatureIcon) convertView).setPointNum(0);
		}

		return convertView;
	}
}
