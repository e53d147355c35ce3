/*
 * Backs a grid view with image_grid_view_item cells, one per string in the list. getUrl turns each
 * entry into a full address. It is used both when a cell is bound and when it is tapped, so the
 * picture shown and the picture opened follow the same rule. setList swaps the list and redraws.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.activity.DetailActivity;
import com.dralaza.myhouse.app.DConfig;
import com.telretec.myhouse.R;

import java.util.List;

/**
 * Grid of the pictures of a post. Paths without a scheme are uploads, shown under
 * DConfig.F_PHOTO_URL; a tap opens every picture in DetailActivity at the tapped one.
 */
public class ImageGridViewAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public ImageGridViewAdapter(Context context, List<String> list) {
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

	public synchronized void setList(List<String> items) {
		list = items;
		notifyDataSetChanged();
	}

	private String getUrl(int position) {
		String url = list.get(position);
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return DConfig.F_PHOTO_URL + url;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.image_grid_view_item, null);
		}
		ImageView picImage = AbViewHolder.get(convertView, R.id.pic_image);
		BaseApplication.mInstance.display(getUrl(position), picImage);
		// The listener is set again on every bind, so a recycled cell opens its current position
		// rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The address array is built at tap time from the current list, so it matches what
				// the grid shows after a setList call.
				String[] urls = new String[list.size()];
				for (int i = 0; i < urls.length; i++) {
					urls[i] = getUrl(i);
				}
				Intent intent = new Intent(context, DetailActivity.class);
				intent.putExtra(DetailActivity.MODEL, urls);
				intent.putExtra(DetailActivity.CURRENT_INDEX, position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
