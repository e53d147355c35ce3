/*
 * Plain holder of the settings for one title-bar button: its type, an image resource id, a label
 * and a number text, a text colour and size, and a click listener. It has no logic of its own.
 * Each field is read and written through its own getter and setter, and unset fields keep Java
 * defaults: null for objects, 0 for ints and 0f for the size.
 */
package com.dt.base.frame;

import android.view.View;

/**
 * 标题栏右侧按钮的描述，由 DTActivity.addActionMenuButton 按 type 生成按钮。
 */
public class ActionButton {

	private ActionButtonType type;
	private int resId;
	private String buttonText;
	private String numText;
	private int textColor;
	private float textSize;
	private View.OnClickListener onClickListener;

	public ActionButtonType getType() {
		return type;
	}

	public void setType(ActionButtonType type) {
		this.type = type;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getNumText() {
		return numText;
	}

	public void setNumText(String numText) {
		this.numText = numText;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
