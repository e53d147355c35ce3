/*
 * Backs a list view with near_common_item rows, one per SaleActivityEntity, showing name and time
 * without the kind label that PublishAdapter adds. getView reuses a recycled row when it is given
 * one and finds its text views through AbViewHolder's tag cache. refreshAdapter replaces the list
 * and redraws.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralaza.myhouse.entity.SaleActivityEntity;
import com.telretec.myhouse.R;

import java.util.List;

/**
 * Neighbourhood posts (activities, help requests, second-hand and rental offers): theme and
 * creation time of each.
 */
public class SaleAdapter extends BaseAdapter {

	private List<SaleActivityEntity> list;
	private Context context;

	public SaleAdapter(Context context, List<SaleActivityEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called against it.
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public synchronized void refreshAdapter(List<SaleActivityEntity> items) {
		// Keeps the given list itself; notifyDataSetChanged makes the view call getView again for
		// visible rows.
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.near_common_item, null);
		}
		TextView salename = AbViewHolder.get(convertView, R.id.salename);
		TextView saleTime = AbViewHolder.get(convertView, R.id.saleTime);
		salename.setText(list.get(position).getName());
		saleTime.setText(list.get(position).getTime());
		return convertView;
	}
}
