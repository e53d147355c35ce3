/*
 * Lists coupons in rows from youhuiquan_item, each with a shop image, name, address, end date and
 * creation time. refreshList swaps the list and redraws, and a null list counts as empty.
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
import com.dralaza.myhouse.entity.YouhuiInfoEntity;
import com.dralaza.myhouse.utils.StringUtils;
import com.telretec.myhouse.R;

import java.util.List;

public class YouHuiQuanAdapter extends BaseAdapter {

	private List<YouhuiInfoEntity> list;
	private Context context;

	public YouHuiQuanAdapter(Context context, List<YouhuiInfoEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		if(list!=null){
			return list.size();
		}else{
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

	public synchronized void refreshList(List<YouhuiInfoEntity> items) {
		list = items;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.youhuiquan_item, null);
		}
		ImageView storeIcon = AbViewHolder.get(convertView,
				R.id.storeIcon);
		TextView storeName=AbViewHolder.get(convertView,
				R.id.storeName);
		TextView  youhuiInfo =AbViewHolder.get(convertView,
				R.id.youhuiInfo);
		TextView storeTime=AbViewHolder.get(convertView,
				R.id.storeTime);
		TextView storeCreatTime=AbViewHolder.get(convertView,
				R.id.storeCreatTime);

		// Every image path is joined to F_PHOTO_URL with no empty check, unlike
		// SpringBoardrAdapter, so an empty path requests the bare base URL.
		BaseApplication.mInstance.display(DConfig.F_PHOTO_URL+list.get(position).getImgPath(), storeIcon);
		storeName.setText(list.get(position).getYouhuiName());
		youhuiInfo.setText(list.get(position).getAddress());
		// The end time goes through StringUtils.cutStrDate before the label is added.
		storeTime.setText("截止时间："+StringUtils.cutStrDate(list.get(position).getEndTime()));
		// The creation time is shown as stored, with no date formatting.
		storeCreatTime.setText(list.get(position).getCreateTime());
		return convertView;
	}


}
