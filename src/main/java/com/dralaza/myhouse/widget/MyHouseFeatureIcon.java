/*
 * A FrameLayout that shows an icon image and a text label from an inflated layout and, while a
 * positive count is set, paints a red dot near its top-right corner. Both constructors inflate
 * house_feature_icon_layout into this view and run DTBaseApplication.init before homeImg and
 * homeName are used. The attribute constructor also reads iconImage and iconName from XML.
 * setPointNum stores the count and invalidates, and draw paints the dot over the children.
 */
package com.dralaza.myhouse.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dt.base.frame.DTBaseApplication;
import com.dt.base.frame.ViewInject;
import com.telretec.myhouse.R;

public class MyHouseFeatureIcon extends FrameLayout implements DTBaseApplication.Finder {

	@ViewInject
	ImageView homeImg;
	@ViewInject
	TextView  homeName;
	private int pointNum=0;
	private boolean reset=true;
	/**
	 * 返回文字图标
	 */
	public int getIconImageId() {
		return iconImageId;
	}
	
	public void setIconImageId(int iconImageId) {
		this.iconImageId = iconImageId;
		homeImg.setImageResource(this.iconImageId);
		
	}
	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
		homeName.setText(this.iconName);
	}

	private int iconImageId;
	
	private String iconName;
	
	
	public int getPointNum() {
		return pointNum;
	}

	public MyHouseFeatureIcon(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.house_feature_icon_layout, this);
		DTBaseApplication.init(this, FrameLayout.class);
		// Without this the layout may skip its own drawing pass, and the overridden draw would not
		// paint the dot.
		setWillNotDraw(false);
	}
	
	
	public MyHouseFeatureIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(
				R.layout.house_feature_icon_layout, this);
		
		TypedArray d = context.obtainStyledAttributes(attrs,
				R.styleable.MyHouseFeatureIcon);
		
		// A missing iconImage attribute gives 0, and a missing iconName gives null from getString.
		this.iconImageId = d.getResourceId(R.styleable.MyHouseFeatureIcon_iconImage,0);
		this.iconName = d.getString(R.styleable.MyHouseFeatureIcon_iconName);
		d.recycle();
		
		DTBaseApplication.init(this, FrameLayout.class);
		
		homeImg.setImageResource(iconImageId);
		homeName.setText(this.iconName);
		setWillNotDraw(false);
	}
	
	/**
	 * Only values above zero show the dot; invalidate makes the next draw reflect the change.
	 */
	public void setPointNum(int pointNum) {
		this.pointNum = pointNum;
		this.invalidate();
	}



	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		int width=this.getWidth();
		int pointW=width/20;
		if(pointNum>0)
		{
			Paint bgwPaint = new Paint();

			bgwPaint.setColor(Color.RED);
			bgwPaint.setAntiAlias(true);
			bgwPaint.setDither(true);// 设置抗抖动

			bgwPaint.setStyle(Paint.Style.FILL_AND_STROKE);// 设置样式
			// Example: width 200 gives pointW 10, x = 200 - 10 - 20 = 170, y = 20 and radius 10,
			// just inside the top-right corner; widths under 20 give pointW 0 and a zero-radius
			// circle.
			int x = width-pointW-(width/10);
			int y = pointW+(pointW);
			int radius =pointW;

			canvas.drawCircle(x, y, radius, bgwPaint);

		}
       
		
		
	}
	

	
	
	
}
