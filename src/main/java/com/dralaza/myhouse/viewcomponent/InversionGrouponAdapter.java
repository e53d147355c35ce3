/*
 * Backs a list view with inversion_groupon_item rows, one per InversionGrouponEntity. getView
 * reuses a recycled row when it is given one, reaches the row's six text views through
 * AbViewHolder's tag cache and writes each field behind a fixed label. refreshAdapter replaces the
 * list and makes the view bind its rows again.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralaza.myhouse.entity.InversionGrouponEntity;
import com.dralaza.myhouse.utils.StringUtils;
import com.telretec.myhouse.R;

import java.util.List;

/**
 * Reverse group-buy list: id, name, group price, group size, current participants and deadline
 * of each entry.
 */
public class InversionGrouponAdapter extends BaseAdapter {

	private List<InversionGrouponEntity> list;
	private Context context;

	public InversionGrouponAdapter(Context context, List<InversionGrouponEntity> list) {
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

	/**
	 * Keeps the given list itself; notifyDataSetChanged then makes the list view call getView
	 * again for the visible rows.
	 */
	public synchronized void refreshAdapter(List<InversionGrouponEntity> items) {
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.inversion_groupon_item, null);
		}
		TextView grouponId = AbViewHolder.get(convertView, R.id.grouponId);
		TextView grouponName = AbViewHolder.get(convertView, R.id.grouponName);
		TextView grouponMoney = AbViewHolder.get(convertView, R.id.grouponMoney);
		// grouponNuber receives the group size and grouponNumber the current participant count.
		// The two ids differ by one letter, so keep them apart when editing the layout.
		TextView grouponNuber = AbViewHolder.get(convertView, R.id.grouponNuber);
		TextView grouponNumber = AbViewHolder.get(convertView, R.id.grouponNumber);
		TextView grouponTime = AbViewHolder.get(convertView, R.id.grouponTime);

		InversionGrouponEntity entity = list.get(position);
		grouponId.setText("编号：" + entity.getRevGroupBuyId());
		grouponName.setText(entity.getRevGroupBuyName());
		grouponMoney.setText("团购价格：￥" + entity.getRevGroupBuyPrice());
		grouponNuber.setText("组团人数：" + entity.getRevGroupBuyNum());
		grouponNumber.setText("当前参与人数：" + entity.getCurrentNum());
		// The end time is shown as StringUtils.cutStrDate returns it, not as the raw entity value.
		grouponTime.setText("截止时间：" + StringUtils.cutStrDate(entity.getEndTime()));
		return convertView;
	}
}
