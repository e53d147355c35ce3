/*
 * Binds shop reviews to list rows. DTCommonAdapter receives the application context, the row
 * layout and the ViewHolder class, and the holder fills its @ViewInject views in onEntitySetted
 * from the entity it is handed.
 */
package com.dralaza.myhouse.viewcomponent;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dt.base.common.adapter.DTCommonAdapter;
import com.dt.base.common.adapter.DTCommonHolder;
import com.dt.base.frame.DTBaseApplication;
import com.dt.base.frame.ViewInject;
import com.dt.base.util.DateTimeHelper;
import com.dralaza.myhouse.entity.ShopAppraisal;
import com.telretec.myhouse.R;

import java.util.Date;

/**
 * 商户评价列表适配器
	*/
	public class ShopAppraisalAdapter extends DTCommonAdapter<ShopAppraisal, ShopAppraisalAdapter.ViewHolder> {
	
	
	/**
	 * Takes the application instance rather than a caller's context, so the adapter is built with
	 * no arguments.
	 */
	public ShopAppraisalAdapter() {
		super(DTBaseApplication.getInstance(), R.layout.shop_appraisal_item_layout, ViewHolder.class);
	}
	
	static class ViewHolder extends DTCommonHolder<ShopAppraisal> {
	
	@ViewInject
	TextView appraisalTime;

	@ViewInject
	TextView userName;

	@ViewInject
	TextView appraisalDesc;

	@ViewInject
	RatingBar ratingBar;

	public ViewHolder(View listitem) {
	  super(listitem);
	}
	
	@Override
	protected void onEntitySetted() {

		// The comment time goes through the Date constructor, which reads a number as milliseconds
		// since the epoch, and is formatted by DateTimeHelper.minus; the star level goes straight
		// to the rating bar.
		appraisalTime.setText(DateTimeHelper.minus.fd(new Date(entity.getCommentTime())));
		userName.setText(entity.getCommentUser());
		appraisalDesc.setText(entity.getCommentContent());
		ratingBar.setRating(entity.getStarLevel());
	}
	}
}
