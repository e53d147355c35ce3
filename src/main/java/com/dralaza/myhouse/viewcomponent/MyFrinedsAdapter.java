/*
 * Backs a list view with my_friends_item rows, one per MyFriendsEntity. getView reuses a recycled
 * row when it is given one, reaches its picture and two text views through AbViewHolder's tag
 * cache and hands the image address to BaseApplication.mInstance.display. refreshAdapter replaces
 * the list and makes the view bind its rows again.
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
import com.dralaza.myhouse.entity.MyFriendsEntity;
import com.telretec.myhouse.R;

import java.util.List;

/**
 * Rows of the friends list: picture, name and what each friend said.
 */
public class MyFrinedsAdapter extends BaseAdapter {

	private List<MyFriendsEntity> list;
	private Context context;

	public MyFrinedsAdapter(Context context, List<MyFriendsEntity> list) {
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

	public synchronized void refreshAdapter(List<MyFriendsEntity> items) {
		// Keeps the given list itself, not a copy; notifyDataSetChanged triggers the rebind.
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_friends_item, null);
		}
		ImageView peoplePic = AbViewHolder.get(convertView, R.id.people_pic);
		TextView peopleName = AbViewHolder.get(convertView, R.id.people_name);
		TextView peopleContent = AbViewHolder.get(convertView, R.id.people_content);
		// display is called on every bind, including for recycled rows, so each row is asked to
		// show its own friend's picture.
		BaseApplication.mInstance.display(list.get(position).getImgUrl(), peoplePic);
		peopleName.setText(list.get(position).getName());
		peopleContent.setText(list.get(position).getSayContent());
		return convertView;
	}
}
