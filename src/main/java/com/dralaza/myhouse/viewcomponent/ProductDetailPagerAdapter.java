/*
 * Pages through a product's pictures, one zoomable image per page. createViews must run before the
 * pager asks for pages: it stores the picture paths and inflates one item view per path, and
 * getCount reports that number. instantiateItem takes the pre-inflated view for a position, starts
 * the image load through BaseApplication with a LoadImageAware2 listener, and adds the view to the
 * pager; destroyItem removes it. countArray and instantiate_cut_p together keep a page's view from
 * being added twice or removed while it is still shown.
 */
package com.dralaza.myhouse.viewcomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.widget.ZoomImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.telretec.myhouse.R;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailPagerAdapter extends PagerAdapter {

	private List<View> views;
	private int count;
	private String[] newPictures;
	private ZoomImageView.OneClickListener oneClickListener;
	private Context context;
	private ArrayList<Integer> countArray=new ArrayList<Integer>();

	public ProductDetailPagerAdapter(Context context,int resid) {
		/**获取屏幕宽度*/
		this.context = context;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				display.getWidth();
	}

	/**
	 * Builds one view per path index, so an empty array gives zero pages; it does not call
	 * notifyDataSetChanged, so a caller replacing pictures on a live pager must do so itself.
	 */
	public void createViews(String[] newPictures,int resid,ZoomImageView.OneClickListener oneClickListener) {
		count = newPictures.length;
		this.newPictures = newPictures;
		this.oneClickListener = oneClickListener;
		views = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			View itemView = View.inflate(context,R.layout.detail_activity_item, null);
			views.add(itemView);
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its view itself, so views are matched by identity.
		return view == object;
	}

	/**
	 * countArray holds the positions whose views are currently added. This field marks a position
	 * whose view was re-added while still tracked, so the next destroyItem for that position
	 * leaves it in place and clears the mark.
	 */
	private int instantiate_cut_p=-1;
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Trace: position 3 is tracked and instantiateItem(3) runs again, so the view is removed
		// and re-added and the mark becomes 3; the next destroyItem(3) then returns here, leaving
		// the view attached and 3 in countArray.
		if (instantiate_cut_p == position) {
			instantiate_cut_p = -1;
			return;
		}
		((ViewPager) container).removeView(views.get(position));
		// The cast to Integer makes remove drop the element equal to position rather than the
		// element at that index.
		countArray.remove((Integer)(position));
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (countArray.contains(position)) {
			((ViewPager) container).removeView(views.get(position));
			instantiate_cut_p=position;
		} else {
			countArray.add(position);
		}
		View view = views.get(position);
		ZoomImageView zoomImg = (ZoomImageView) view.findViewById(R.id.picture_item_image);
		// Caps the image at 400 by 500 before any picture is set.
		zoomImg.setMaxWidth(400);
		zoomImg.setMaxHeight(500);
		ProgressBar barN = (ProgressBar) view.findViewById(R.id.picture_item_progress_no_length);
		LinearLayout bar = (LinearLayout) view.findViewById(R.id.picture_item_progress_layout);

		// A fresh listener per instantiation, bound to this page's image and progress views.
		LoadImageAware2 aware=new LoadImageAware2(barN, bar, zoomImg, oneClickListener);


		// An empty path starts no load, so the page keeps the layout's initial state.
		if(!TextUtils.isEmpty(newPictures[position])){
			BaseApplication.mInstance.display(newPictures[position], zoomImg, R.drawable.no_group, aware);
		}

		((ViewPager) container).addView(view);

		return view;
	}

	class LoadImageAware2 implements ImageLoadingListener{
		private ProgressBar barN;
		private LinearLayout progressLayout;
		private ProgressBar bar;
		private TextView progressText;
		private ZoomImageView.OneClickListener oneClickListener;
		private boolean progressAble=false;
		private ZoomImageView zoomImg;
		private Handler handler;

		public LoadImageAware2(ProgressBar barN,LinearLayout progressLayout,ZoomImageView zoomImg,ZoomImageView.OneClickListener oneClickListener){
			super();
			this.barN=barN;
			this.progressLayout=progressLayout;
			this.bar=(ProgressBar) progressLayout.findViewById(R.id.picture_item_progress);
			this.progressText=(TextView) progressLayout.findViewById(R.id.picture_item_progress_text);
			this.oneClickListener=oneClickListener;
			this.zoomImg=zoomImg;
			// The handler reads a message's what field as a progress value: -2 swaps the
			// indeterminate bar for the percent layout, and any other value is shown as a
			// percentage, such as 40 shown as "40%".
			handler =new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					int progress=msg.what;
					switch (msg.what) {
					case -2:
						LoadImageAware2.this.progressLayout.setVisibility(View.VISIBLE);
						LoadImageAware2.this.barN.setVisibility(View.GONE);
						break;

					default:
						progressText.setText(progress+"%");
						break;
					}
				};
			};
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The click listener is attached only once the picture has loaded, and both progress
			// views are hidden.
			zoomImg.setImage(loadedImage);
			zoomImg.setOneClickListener(oneClickListener);
			zoomImg.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			barN.setVisibility(View.GONE);
		}

		/**
		 * Failure and cancellation leave the progress views as they are.
		 */
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}



	}
}
