/*
 * Feeds a ListView from a list of PhoneModel rows. Rows 0 and 1 hold the located and the selected
 * city, and rows from 2 on are sorted by group letter. getView shows a header above both pinned
 * rows and above the first row of each letter. getPositionForSection lets a letter index jump to a
 * group. updateListView swaps in a new list reference and refreshes.
 */
package com.dralaza.myhouse.pinyin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telretec.myhouse.R;

import java.util.List;

/**
 * 
 * @ClassName: SortAdapter 
 * @Description: 按字母分组的城市列表；前两行是定位城市和已选城市
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Held by reference, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<PhoneModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<PhoneModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<PhoneModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the layout params on the item's XML root are not
			// applied.
			view = LayoutInflater.from(mContext).inflate(R.layout.city_select_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		PhoneModel model = list.get(position);

		// The activity keeps the located city at row 0 and the chosen city at row 1.
		if (position == 0) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContext.getString(R.string.city_dingwei));
		} else if (position == 1) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContext.getString(R.string.city_select));
		} else if (position == 2 || !model.getSortLetters().equals(list.get(position - 1).getSortLetters())) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(model.getSortLetters());
		} else {
			// A recycled view may still show a header from its last row, so the header is hidden
			// explicitly here.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(model.getName());

		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the char code of the first letter as the section, e.g. "B" gives 66, the same
		// value getPositionForSection compares against.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first sorted row (after the two pinned ones) whose letter is the given one, or -1.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Starts at 2 to skip the pinned rows. Letters are uppercased before comparing, so section
		// 66 matches "B" or "b".
		for (int i = 2; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section array; callers pass char codes directly.
		return null;
	}
}
