/*
 * Binds TuangouInfoEntity deals to inflated rows and loads each picture through Universal Image
 * Loader, using a placeholder and a cache. While a picture loads, the row behind it turns light
 * gray, and it turns white once the load completes. The other fields are set directly: the
 * original price gets a strike-through, the intro is reduced to plain text from HTML and a
 * discount suffix is added. Child views are looked up with findViewById on every bind, and
 * refreshList replaces the list and redraws.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.entity.TuangouInfoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.telretec.myhouse.R;

import java.util.List;

/**
 * Home-screen group-buy rows: picture, title, struck-through original price, intro text and
 * discount.
 */
public class HomeGroupBuyAdapter extends BaseAdapter {
	private List<TuangouInfoEntity> list;
	private Context context;

	public HomeGroupBuyAdapter(Context context, List<TuangouInfoEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		View view ;
		if (convertView == null) {
			// Passing the parent with false applies its layout params without attaching the row.
			view = LayoutInflater.from(context).inflate(R.layout.home_groupbuy_item, parent, false);
		} else {
			view = convertView;
		}

		ImageView storeIcon = (ImageView) view.findViewById(R.id.storeIcon);
		TextView storeName = (TextView) view.findViewById(R.id.storeName);
		TextView newPrice = (TextView) view.findViewById(R.id.new_price);
		TextView oldPrice = (TextView) view.findViewById(R.id.old_price);
		TextView Sdist = (TextView) view.findViewById(R.id.Sdist);
		TextView content=(TextView) view.findViewById(R.id.content);
		
		
		// Built on every bind. The same placeholder covers loading, failure and an empty URI, and
		// images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888, which halves the bitmap memory.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_pic_loading_bg)
				.showImageOnFail(R.drawable.home_pic_loading_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.home_pic_loading_bg)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// ImageLoader is a process-wide singleton that must be set up with init before
		// displayImage is called.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(DConfig.F_PHOTO_URL+list.get(position).getSmallPic(),
				storeIcon, defaultOptions, new ImageLoadingListener() {
					// Here `view` is the ImageView passed to the listener, not the row, so its
					// parent turns light gray when loading starts. A failed or cancelled load
					// leaves it gray, and only a completed load turns it white.
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						((View) view.getParent()).setBackgroundColor(0xfff8f7f7);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						((View) view.getParent())
								.setBackgroundColor(BaseApplication.getInstance()
										.getResources()
										.getColor(com.dt.mybase.R.color.white));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		storeName.setText(list.get(position).getTuangouTitle());
		newPrice.setText(list.get(position).getGroupPrice());
		// The text reads "original price:" followed by the value and the yuan unit, so "120" shows
		// as "原价:120元".
		oldPrice.setText("原价:"+list.get(position).getOrginalPrice()+"元");
		// setFlags replaces the paint's whole flag set with only the strike-through bit. Every row
		// sets it, so recycled rows stay consistent.
		oldPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		// fromHtml parses the intro markup and toString drops the styling, leaving plain text with
		// entities such as &amp; turned into characters.
		content.setText(Html.fromHtml(list.get(position).getIntro()).toString());
		
		String dis = list.get(position).getDisCount();
		// Null or empty discount clears the text, so a recycled row does not show the previous
		// discount; "6.7" shows as "6.7折".
		if(!TextUtils.isEmpty(dis)){
			Sdist.setText(dis+ "折");
		} else {
			Sdist.setText("");
		}
		
		return view;
	}

}
