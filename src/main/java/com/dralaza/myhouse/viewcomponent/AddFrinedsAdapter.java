/*
 * Backs a list of people with a picture, a name, a line of text and an icon whose background shows
 * that entity's friend flag. getView inflates each row once, keeps its child views in a ViewHolder
 * stored as the row's tag, and rebinds them on every call, including for recycled rows. Tapping
 * the icon makes MyListenner flip the flag on the entity itself and swap the icon drawable on that
 * row at once, without calling notifyDataSetChanged.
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

public class AddFrinedsAdapter extends BaseAdapter {

	private List<MyFriendsEntity> list;
	/**
	 * Starts at 0 and keeps the last size read, so a list that is null from the start reports no
	 * rows.
	 */
	private int count = 0;
	private Context context;

	public AddFrinedsAdapter(Context context, List<MyFriendsEntity> list) {
		super();
		this.list = list;
		this.context = context;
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
	 * Replaces the list without calling notifyDataSetChanged, so the caller must trigger a redraw;
	 * refreshAdapter does both steps.
	 */
	public void setInfoList(List<MyFriendsEntity> mlist) {
		this.list = mlist;
	}

	public synchronized void refreshAdapter(List<MyFriendsEntity> items) {
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new listener is made and bound on every call because rows are recycled, so a click
		// always acts on the position now shown rather than the position the view was first built
		// for.
		MyListenner myListener = new MyListenner();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_friends_item, null);
			holder.people_pic = (ImageView) convertView
					.findViewById(R.id.people_pic);
			holder.people_name = (TextView) convertView
					.findViewById(R.id.people_name);
			holder.people_content = (TextView) convertView
					.findViewById(R.id.people_content);
			holder.is_friend = (ImageView) convertView
					.findViewById(R.id.is_friend);
			convertView.setTag(holder);

		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.is_friend.setOnClickListener(myListener);
		myListener.setListenner(position, convertView, list);
		BaseApplication.mInstance.display(list.get(position).getImgUrl()	, holder.people_pic);
		holder.people_name.setText(list.get(position).getName());
		holder.people_content.setText(list.get(position).getSayContent());
		// The same mapping is used in onClick: a true flag gives haoyoutianjia_03 and a false flag
		// gives haoyoutianjia_05.
		if (list.get(position).isFriend()) {
			holder.is_friend
					.setBackgroundResource(R.drawable.haoyoutianjia_03);
		} else {
			holder.is_friend
					.setBackgroundResource(R.drawable.haoyoutianjia_05);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView people_pic;
		TextView people_name;
		TextView people_content;
		ImageView is_friend;
	}

	/**
	 * Keeps the position, row view and list captured at bind time, so a click changes that entity
	 * and that row only.
	 */
	class MyListenner implements android.view.View.OnClickListener {
		private int position;
		private View convertView;
		private List<MyFriendsEntity> list;

		public void setListenner(int position, View convertView,
				List<MyFriendsEntity> list) {
			this.position = position;
			this.convertView = convertView;
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			switch (v.getId()) {
			case R.id.is_friend:
				// The flag is changed on the entity in the list, so it lasts when the row is
				// rebound later; for example, false becomes true and the icon switches to
				// haoyoutianjia_03.
				list.get(position).setFriend(!list.get(position).isFriend());
				if (list.get(position).isFriend()) {
					viewHolder.is_friend
							.setBackgroundResource(R.drawable.haoyoutianjia_03);
				} else {
					viewHolder.is_friend
							.setBackgroundResource(R.drawable.haoyoutianjia_05);
				}
				break;

			}
		}

	}
}
