/*
 * Shows group-buy deals, one row per TuangouInfoEntity, with a picture, the title, the group
 * price, the original price and the end time. getView looks up the child views with findViewById
 * on every bind instead of caching them. refreshList replaces the list and calls
 * notifyDataSetChanged.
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
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.dralaza.myhouse.utils.StringUtils;
import com.telretec.myhouse.R;

import java.util.List;

public class GroupBuyAdapter extends BaseAdapter {
	private List<TuangouInfoEntity> list;
	private Context context;

	public GroupBuyAdapter(Context context, List<TuangouInfoEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public synchronized void refreshList(List<TuangouInfoEntity> items) {
		list = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			// Passing the parent with false applies the parent's layout params without attaching
			// the row; the list attaches it itself.
			view = LayoutInflater.from(context).inflate(R.layout.groupbuy_item, parent, false);
		} else {
			view = convertView;
		}

		ImageView storeIcon = (ImageView) view.findViewById(R.id.storeIcon);
		TextView storeName = (TextView) view.findViewById(R.id.storeName);
		TextView newPrice = (TextView) view.findViewById(R.id.new_price);
		TextView oldPrice = (TextView) view.findViewById(R.id.old_price);
		TextView endTime = (TextView) view.findViewById(R.id.endTime);

		// The image address is the fixed DConfig.F_PHOTO_URL prefix followed by the entity's
		// small-picture path.
		BaseApplication.mInstance.display(DConfig.F_PHOTO_URL + list.get(position).getSmallPic(), storeIcon);
		storeName.setText(list.get(position).getTuangouTitle());
		newPrice.setText(list.get(position).getGroupPrice());
		// The original price gets a leading yen sign, so "99" shows as "￥99".
		oldPrice.setText("￥" + list.get(position).getOrginalPrice());
		// The end time is cut by StringUtils.cutStrDate and shown after a Chinese label meaning
		// "group-buy deadline:".
		endTime.setText("团购截止时间：" + StringUtils.cutStrDate(list.get(position).getEndTime()));

		return view;
	}

}
