package com.dt.base.frame;

public enum ActionButtonType {

	// 使用图标
	ICON,

	// 使用文字
	STRING,

	// 使用图标及文字
	ICON_STRING,

	// 使用带开关的按钮
	SWITCH,

	/**
	 * Icon with a number badge. The button's num text must parse as an int.
	 */
	ICON_NUM_STRING;
}
