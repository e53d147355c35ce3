/*
 * Backs a list view with near_common_item rows for SaleActivityEntity items, the same layout
 * SaleAdapter uses. getView reuses a recycled row when it is given one and finds its two text
 * views through AbViewHolder. It puts a bracketed kind label taken from TYPES in front of the
 * name. refreshAdapter swaps the list and redraws.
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
 * The user's own posts of every kind: the theme after the kind's name (oprateType 1 to 8, as in
 * MyPublishActivity's filter), and the creation time.
 */
public class PublishAdapter extends BaseAdapter {

	/**
	 * Indexed by oprateType. Index 0 is never used as a label, since getView only accepts values
	 * from 1 to TYPES.length - 1.
	 */
	private static final String[] TYPES = { "全部", "活动", "求助", "转让二手", "求购二手", "出租", "求租", "出售", "求购" };

	private List<SaleActivityEntity> list;
	private Context context;

	public PublishAdapter(Context context, List<SaleActivityEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		String type = "";
		try {
			int oprateType = Integer.parseInt(list.get(position).getOprateType());
			// Example: "3" puts "【转让二手】" before the name, while "0", "9" or text that is not a
			// number gives no prefix. A null type also throws NumberFormatException, which is
			// ignored here, leaving the prefix empty.
			if (oprateType > 0 && oprateType < TYPES.length) {
				type = "【" + TYPES[oprateType] + "】";
			}
		} catch (NumberFormatException e) {
		}
		salename.setText(type + list.get(position).getName());
		saleTime.setText(list.get(position).getTime());
		return convertView;
	}
}
