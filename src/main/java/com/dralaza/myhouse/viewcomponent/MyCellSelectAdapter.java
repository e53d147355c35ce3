/*
 * Backs a list view with cell_select_item rows, one per MyCellEntity. Unlike the
 * AbViewHolder-based adapters, it keeps its own ViewHolder in the row tag, created once when a row
 * is inflated. It sizes the picture from the constructor's width at that point only.
 * refreshAdapter swaps the list and makes the view bind again.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.entity.MyCellEntity;
import com.telretec.myhouse.R;

import java.util.List;

/**
 * Rows of the saved communities: image, name and address of each entry, as in CellSelectAdapter.
 */
public class MyCellSelectAdapter extends BaseAdapter {

	private List<MyCellEntity> list;
	/**
	 * Pixel width from which getView derives the picture size.
	 */
	private int width;
	private int count = 0;
	private Context context;

	public MyCellSelectAdapter(Context context, List<MyCellEntity> list, int width) {
		super();
		this.list = list;
		this.context = context;
		this.width = width;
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

	public synchronized void refreshAdapter(List<MyCellEntity> items) {
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cell_select_item, null);
			holder.cellImg = (ImageView) convertView.findViewById(R.id.cellImg);
			holder.cellName = (TextView) convertView.findViewById(R.id.cellName);
			holder.cellAddress = (TextView) convertView.findViewById(R.id.cellAddress);
			// The picture takes a quarter of the screen width, with a 4:3 shape.
			holder.cellImg.getLayoutParams().width = width / 4;
			// Example: a width of 1080 gives a picture of 270 by 202 (1080*3/16 = 202.5, cut by
			// integer division). Only newly inflated rows are sized; recycled rows keep the size
			// they were given.
			holder.cellImg.getLayoutParams().height = width * 3 / 16;
			// The holder stored here is what the else branch reads back, so every row this adapter
			// returns carries one.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cellName.setText(list.get(position).getHouseName());
		holder.cellAddress.setText(list.get(position).getHouseAddress());
		BaseApplication.mInstance.display(list.get(position).getImgUrl(),
				holder.cellImg);
		return convertView;
	}

	/**
	 * Holds the three child views, found once per inflated row.
	 */
	class ViewHolder {
		ImageView cellImg;
		TextView cellName;
		TextView cellAddress;
	}
}
