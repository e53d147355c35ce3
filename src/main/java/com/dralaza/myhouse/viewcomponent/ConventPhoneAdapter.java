/*
 * Backs a list view with ConventPhoneEntity rows. getView inflates convent_phone_item only when no
 * recycled row is passed in, finds its children through AbViewHolder, which caches them in the
 * row's tag, and binds the current entity. refreshAdapter replaces the list reference and calls
 * notifyDataSetChanged, so the view asks getCount and getView again.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralaza.myhouse.entity.ConventPhoneEntity;
import com.dralaza.myhouse.utils.StringUtils;
import com.telretec.myhouse.R;

import java.util.List;

/**
 * Convenience service phone list. Each row shows the service name, number and address, and the
 * phone button opens the dialer with that number.
 */
public class ConventPhoneAdapter extends BaseAdapter {

	private List<ConventPhoneEntity> list;
	private Context context;

	public ConventPhoneAdapter(Context context, List<ConventPhoneEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never calls getItem or getView against it.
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
		// Ids are positions, so they are not stable across refreshAdapter calls.
		return position;
	}

	public synchronized void refreshAdapter(List<ConventPhoneEntity> items) {
		// Stores the given list itself, not a copy; later changes to it show up on the next
		// redraw.
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.convent_phone_item, null);
		}
		TextView name = AbViewHolder.get(convertView, R.id.name);
		TextView phoneNo = AbViewHolder.get(convertView, R.id.phoneNo);
		TextView address = AbViewHolder.get(convertView, R.id.address);
		View phoneBtn = AbViewHolder.get(convertView, R.id.phoneBtn);

		// Read into a final local so that the click listener, which is created anew on each bind,
		// dials this row's number even after the view is recycled.
		final String phone = list.get(position).getPhone();
		name.setText(list.get(position).getName());
		phoneNo.setText(phone);
		address.setText(list.get(position).getAddress());
		phoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty number makes the tap do nothing. ACTION_DIAL only opens the dialer with
				// the number filled in, and the user still places the call.
				if (!StringUtils.isEmpty(phone)) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + phone));
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
