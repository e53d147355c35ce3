/*
 * Shows a list of CellEntity rows, each with an address, a name and an image that BaseApplication
 * loads from the entity's image URL. Rows are inflated once and reused through a ViewHolder tag.
 * refreshAdapter swaps the list and redraws, while setInfoList only swaps it.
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
import com.dralaza.myhouse.entity.CellEntity;
import com.telretec.myhouse.R;

import java.util.List;

public class CellSelectAdapter extends BaseAdapter {

	private List<CellEntity> list;
	private int width;
	/**
	 * Starts at 0 and keeps the last size read, so a list that is null from the start reports no
	 * rows.
	 */
	private int count = 0;
	private Context context;

	public CellSelectAdapter(Context context, List<CellEntity> list, int width) {
		super();
		this.list = list;
		this.context = context;
		this.width = width;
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
	 * Replaces the list without notifying, so rows redraw only after a later notifyDataSetChanged
	 * or refreshAdapter.
	 */
	public void setInfoList(List<CellEntity> mlist) {
		this.list = mlist;
	}

	public synchronized void refreshAdapter(List<CellEntity> items) {
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are cached in a ViewHolder stored as the view
		// tag; a recycled row reads them back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cell_select_item, null);
			holder.cellAddress = (TextView) convertView
					.findViewById(R.id.cellAddress);
			holder.cellImg = (ImageView) convertView.findViewById(R.id.cellImg);
			int margin = (int) context.getResources().getDimension(
					R.dimen.t_margin_thirty);
			holder.cellName = (TextView) convertView
					.findViewById(R.id.cellName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, so a recycled row never keeps text or an image
		// from the entry it showed before.
		holder.cellAddress.setText(list.get(position).getHouseAddress());
		holder.cellName.setText(list.get(position).getHouseName());
		BaseApplication.mInstance.display(list.get(position).getImgUrl(),
				holder.cellImg);

		return convertView;
	}

	class ViewHolder {
		ImageView cellImg;
		TextView cellName;
		TextView cellAddress;
	}
}
