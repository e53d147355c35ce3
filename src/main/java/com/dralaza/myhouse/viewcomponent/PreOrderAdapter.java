/*
 * Backs a list view with preorder_item rows, one per PreServiceEntity, whose text views are found
 * through AbViewHolder's tag cache. refresh replaces the list and calls notifyDataSetChanged so
 * the view binds its rows again.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralaza.myhouse.entity.PreServiceEntity;
import com.telretec.myhouse.R;

import java.util.List;

/**
 * Service types that can be booked: name and price of each.
 */
public class PreOrderAdapter extends BaseAdapter {

	private List<PreServiceEntity> list;
	private Context context;

	public PreOrderAdapter(Context context, List<PreServiceEntity> list) {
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
		// Ids are positions and change when the list is replaced.
		return position;
	}

	public synchronized void refresh(List<PreServiceEntity> items) {
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.preorder_item, null);
		}
		TextView preName = AbViewHolder.get(convertView, R.id.pre_name);
		TextView prePrice = AbViewHolder.get(convertView, R.id.pre_price);
		preName.setText(list.get(position).getServiceName());
		// The price is shown as the entity returns it, with the ￥ sign put in front and no
		// formatting.
		prePrice.setText("￥" + list.get(position).getServicePrice());
		return convertView;
	}
}
