/*
 * Supplies images for a Gallery that seems endless. The count is Integer.MAX_VALUE and each
 * position is mapped onto the path list by remainder, so scrolling wraps back to the first image.
 * A non-empty path is loaded from the photo base URL, and an empty path shows the no_pic drawable.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.app.DConfig;
import com.telretec.myhouse.R;

import java.util.List;

/*gallery适配器*/
public class MySelfGalleryAdapter extends BaseAdapter {

	private Context _context;
	private List<String> imgList;

	public MySelfGalleryAdapter(Context context, List<String> galleryList) {
		_context = context;
		imgList = galleryList;
	}

	public synchronized void refreshAdapter(List<String> list) {
		imgList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reporting the largest int lets the gallery scroll practically without end while the real
		// list stays short.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the image path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		ImageView imageView;
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Rows are plain ImageViews, so a recycled view is cast back directly without a tag
		// lookup.
		if (convertView == null) {
			imageView = new ImageView(_context);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			imageView.setMaxHeight(300);
			imageView.setMaxWidth(640);
			convertView = imageView;
		} else {
			imageView = (ImageView)convertView;
		}
		// With an empty list the view is left as it is; this check also prevents a remainder by
		// zero below.
		if(imgList.size() != 0){
			// Position 7 with three paths picks index 1.
			String path = imgList.get(position % imgList.size());
			if (!TextUtils.isEmpty(path)) {
				// 图片拉伸铺满整个区域
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// 加载网络图片
				BaseApplication.mInstance.display(DConfig.F_PHOTO_URL + path, imageView);
			} else {
				// 图片拉伸铺满整个区域
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.no_pic);
			}
		}
		return convertView;
	}
}
