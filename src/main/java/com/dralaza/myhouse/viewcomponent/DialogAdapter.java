/*
 * Backs a list view with dialog_item rows, one per map in the list. getView reuses a recycled row
 * when it is given one and reaches the row's two text views through the AbViewHolder tag cache.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telretec.myhouse.R;

import java.util.List;
import java.util.Map;

/**
 * Participant list of the reverse group-buy dialog: the name and phone of each map, read under
 * the keys "activityName" and "activityPhone".
 */
public class DialogAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Context context;

	public DialogAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never reached with it.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dialog_item, null);
		}
		TextView dialogTxt = AbViewHolder.get(convertView, R.id.dialogTxt);
		TextView dialogTel = AbViewHolder.get(convertView, R.id.dialogTel);
		// A map without one of these keys gives null from get, and that null is passed straight to
		// setText.
		dialogTxt.setText(list.get(position).get("activityName"));
		dialogTel.setText(list.get(position).get("activityPhone"));
		return convertView;
	}
}
