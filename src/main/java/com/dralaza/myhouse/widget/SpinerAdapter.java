/*
 * Backs a drop-down list with plain strings shown in spiner_text_item rows. refreshData sets the
 * list and a clamped selection index without redrawing, while refreshAdapter sets the list and
 * redraws. getView keeps its own ViewHolder in each inflated row's tag and reads it back for
 * recycled rows.
 */
package com.dralaza.myhouse.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

public class SpinerAdapter extends BaseAdapter {

	/**
	 * Callback interface that receives an entry's position through onItemClick.
	 */
	public interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	class ViewHolder {
		TextView spinerText;
	}

	private Context mContext;
	private List<String> list = new ArrayList<String>();
	/**
	 * Selected index, which refreshData keeps inside the list's range.
	 */
	private int mSelectItem = 0;

	public SpinerAdapter(Context con) {
		mContext = con;
	}

	/**
	 * Clamps selIndex into 0..size-1; an empty list leaves mSelectItem at -1. Does not notify
	 * observers.
	 */
	public void refreshData(List<String> list, int selIndex) {
		this.list = list;
		if (selIndex < 0) {
			selIndex = 0;
		}
		// Example: with a list of size 3, a selIndex of 5 gives 2 and a selIndex of -4 gives 0.
		if (selIndex >= this.list.size()) {
			mSelectItem = this.list.size() - 1;
		} else {
			mSelectItem = selIndex;
		}
	}

	public synchronized void refreshAdapter(List<String> items) {
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int pos) {
		// A null list gives null here instead of throwing.
		return list == null ? null : list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.spiner_text_item, null);
			holder.spinerText = (TextView) convertView
					.findViewById(R.id.spinerText);
			// The holder stored here is what the else branch reads back for recycled rows.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.spinerText.setText(list.get(pos));

		return convertView;
	}
}
