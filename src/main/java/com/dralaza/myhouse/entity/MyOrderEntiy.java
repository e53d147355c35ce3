/*
 * Plain data holder for one order in the user's order list: order id and number, merchant name,
 * picture, total, order time, status and rating. Amounts, times and status are strings, and only
 * the star rating is numeric.
 */
package com.dralaza.myhouse.entity;

/**
 * 
 * @ClassName: MyOrderEntiy 
 * @Description: 我的订单实体类
 */
public class MyOrderEntiy {
	/**
	 * 订单ID
	 */
	private String id;
	/**
	 * 订单编号
	 */
	private String code;
	/**
	 * 商家名称
	 */
	private String name;
	/**
	 * 图片
	 */
	private String picture;
	/**
	 * 总价
	 */
	private String total;
	/**
	 * 下单时间
	 */
	private String dater;
	/**
	 * 订单状态
	 */
	private String orderStatus;
	/**
	 * 评价星级
	 */
	private double star;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTotal() {
		return total;
	}

	/**
	 * The total is stored as text, so any arithmetic must parse it first.
	 */
	public void setTotal(String total) {
		this.total = total;
	}

	public String getDater() {
		return dater;
	}

	public void setDater(String dater) {
		this.dater = dater;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * The star rating is a double, so fractional ratings such as 4.5 are kept exactly.
	 */
	public double getStar() {
		return star;
	}

	public void setStar(double star) {
		this.star = star;
	}

}
