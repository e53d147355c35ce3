/*
 * Backs a grid view with hottalk_edit_grid_view_item cells, one per map. getView either shows a
 * fixed add icon or loads the local picture through BaseApplication.mInstance.display. setList
 * replaces the maps and redraws the grid, so adding or removing a picture means changing the list
 * and calling setList.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralaza.myhouse.BaseApplication;
import com.telretec.myhouse.R;

import java.util.List;
import java.util.Map;

/**
 * Grid of the pictures picked for a post. Each map holds the local file path under "url"; the
 * map whose url is null is the cell that adds a picture.
 */
public class HotTalkEditGridViewAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private Context context;

	public HotTalkEditGridViewAdapter(Context context, List<Map<String, Object>> list) {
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

	public synchronized void setList(List<Map<String, Object>> items) {
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hottalk_edit_grid_view_item, null);
		}
		ImageView editImageView = AbViewHolder.get(convertView, R.id.editImageView);
		// The cast requires the value to be a String. A map with no "url" key also gives null, so
		// it shows as the add cell.
		String url = (String) list.get(position).get("url");
		if (url == null) {
			editImageView.setImageResource(R.drawable.image_add);
		} else {
			BaseApplication.mInstance.display("file://" + url, editImageView);
		}
		return convertView;
	}
}
