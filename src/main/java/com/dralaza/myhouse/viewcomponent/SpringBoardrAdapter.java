/*
 * Lists shops with address, distance, name, star rating and, when the hasImgFlag given at
 * construction is set, a picture. getView reuses rows and fetches their child views through
 * AbViewHolder. refreshAdapter swaps the whole list and redraws.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.SpringBoardrEntity;
import com.dralaza.myhouse.utils.StringUtils;
import com.telretec.myhouse.R;

import java.util.List;

public class SpringBoardrAdapter extends BaseAdapter {
	private boolean hasImgFlag;
	private List<SpringBoardrEntity> list;
	private Context context;
	/**
	 * Recomputed on every getCount call, and set to 0 when the list is null.
	 */
	private int count=0;

	public SpringBoardrAdapter(Context context, List<SpringBoardrEntity> list,boolean hasImgFlag) {
		this.context = context;
		this.list = list;
		this.hasImgFlag = hasImgFlag;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);

	}
	@Override
	public int getCount() {
		if(list!=null){
			count=list.size();
			}else{
				count=0;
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

	public synchronized void refreshAdapter(List<SpringBoardrEntity> items) {
		list = items;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.springboardr, null);

		}
		TextView saleconnent = AbViewHolder.get(convertView,
				R.id.Scomment);//介绍
		TextView saledist = AbViewHolder.get(convertView,
				R.id.Sdist);//距离
		TextView salename = AbViewHolder.get(convertView,
				R.id.Sname);//名称
		ImageView saleIcon = AbViewHolder.get(convertView,
				R.id.Spicture);//商户照片
		RatingBar ratingBar = AbViewHolder.get(convertView,
				R.id.ratingBar);//评论星级

		if(hasImgFlag){
		if (StringUtils.isEmpty(list.get(position).getPictare())) {
			saleIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no_group));
			// An empty path clears the recycled row's picture and cancels its pending load.
			BaseApplication.mInstance.display(null, saleIcon);
		} else if(list.get(position).getPictare().startsWith("http://")){
			BaseApplication.mInstance.display(list.get(position).getPictare(), saleIcon);
		}else {
			BaseApplication.mInstance.display(DConfig.F_PHOTO_URL+list.get(position).getPictare(), saleIcon);
		}
		}else{
			// The flag is fixed for the adapter's life, so a hidden picture never needs to be
			// shown again on a recycled row.
			saleIcon.setVisibility(View.GONE);
		}
		saleconnent.setText(list.get(position).getShopAddress());
		// The distance is shown exactly as the entity returns it, with "km" appended.
		saledist.setText(list.get(position).getSdist()+"km");
		salename.setText(list.get(position).getName());
		// A star level that is null or not a number leaves the rating at 0, since the parse
		// exception is caught.
		float rating=0;
		try {
			rating=Float.parseFloat(list.get(position).getStarLevel());
		} catch (Exception e) {
		}
		ratingBar.setRating(rating);

		return convertView;
	}



}
