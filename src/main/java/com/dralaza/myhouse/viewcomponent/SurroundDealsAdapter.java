/*
 * Backs a list view with surround_deals_item rows, one per CellNoticeEntity. getView reuses a
 * recycled row when it is given one, reaches its image and two text views through AbViewHolder's
 * tag cache and passes the image address to BaseApplication.mInstance.display. refreshAdapter
 * replaces the list and makes the view bind its rows again.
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
import com.dralaza.myhouse.entity.CellNoticeEntity;
import com.telretec.myhouse.R;

import java.util.List;

/**
 * Promotion news near the community: picture, title and time of each.
 */
public class SurroundDealsAdapter extends BaseAdapter {

	private List<CellNoticeEntity> list;
	private Context context;

	public SurroundDealsAdapter(Context context, List<CellNoticeEntity> list) {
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

	public synchronized void refreshAdapter(List<CellNoticeEntity> items) {
		// Keeps the given list itself, not a copy.
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.surround_deals_item, null);
		}
		ImageView dealsImg = AbViewHolder.get(convertView, R.id.dealsImg);
		TextView dealsTitle = AbViewHolder.get(convertView, R.id.dealsTitle);
		TextView dealsTime = AbViewHolder.get(convertView, R.id.dealsTime);
		// display is called on every bind, so a recycled row is asked to show this entry's picture
		// instead of keeping the old one.
		BaseApplication.mInstance.display(list.get(position).getImgUrl(), dealsImg);
		dealsTitle.setText(list.get(position).getTitle());
		dealsTime.setText(list.get(position).getTime());
		return convertView;
	}
}
