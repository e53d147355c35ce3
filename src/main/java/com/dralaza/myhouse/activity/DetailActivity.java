/*
 * Pages through an array of image strings passed in the MODEL extra, opening at CURRENT_INDEX (0
 * if absent), and shows the position as "n/total". Page changes update that caption. Either a
 * single tap reported through ZoomImageView.OneClickListener or a click on product_item_back
 * closes the screen.
 */
package com.dralaza.myhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dralaza.myhouse.viewcomponent.ProductDetailPagerAdapter;
import com.dralaza.myhouse.widget.ZoomImageView;
import com.telretec.myhouse.R;

public class DetailActivity extends Activity implements ViewPager.OnPageChangeListener ,ZoomImageView.OneClickListener{
	
	/** 图片ViewPager */
	private ViewPager viewPager;
	/** 图片描述 */
	private TextView titlePage;
	/** 图片总数量 */
	private int count;
	/** 图片数组 */
	private String[] products;
	/** 当前第几张图片 */
	private int currentIndex;
	/** 数据源 **/
    public static final String MODEL = "model";
    public static final String CURRENT_INDEX = "current_index";

    /** 商品图片滑动适配器 */
	private ProductDetailPagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_activity);
		final Intent intent=getIntent();
		this.products=intent.getStringArrayExtra(MODEL);
		this.currentIndex=intent.getIntExtra(CURRENT_INDEX, 0);

		init();
	}
	
	private void init(){
		this.viewPager=(ViewPager) findViewById(R.id.product_detail_viewPager);
		this.titlePage=(TextView) findViewById(R.id.product_item_page);
		// count comes from the MODEL array, which the caller must supply.
		this.count = products.length;
		adapter = new ProductDetailPagerAdapter(this, com.ab.R.drawable.ic_launcher);
		// 把商品图片添加到ViewPager
		adapter.createViews(products,currentIndex,this);
		this.viewPager.setAdapter(adapter);
		this.viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(currentIndex);
		initDescription(currentIndex);

	}
	
	/**
	 * Keeps currentIndex in step with the shown page and renders it 1-based, so index 2 of 5
	 * images reads "3/5".
	 */
	private void initDescription(int currentIndex){
		this.currentIndex = currentIndex;
		this.titlePage.setText((currentIndex+1) + "/" + count);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		this.initDescription(arg0);
	}

	@Override
	public void onClick() {
		this.finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_item_back:
			this.finish();
			break;
		}
	}

}
