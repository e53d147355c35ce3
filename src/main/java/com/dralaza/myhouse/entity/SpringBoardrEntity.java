/*
 * Serializable record of one nearby merchant: id, name, picture, address, distance, star level,
 * flag, phone, comment count and business categories. Only the distance is numeric. The star level
 * and comment count are strings, so callers must parse them before comparing or sorting.
 */
package com.dralaza.myhouse.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: SpringBoardrEntity 
 * @Description: 周边商家实体类
 */
public class SpringBoardrEntity implements Serializable {
	/**
	 * Fixed serialization id keeps serialized copies readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 5512870364129947163L;
	/**
	 * 商家ID
	 */
	private String id;
	/**
	 * 商家名称
	 */
	private String name;
	/**
	 * 商家图片
	 */
	private String pictare;
	/**
	 * 商家地址
	 */
	private String shopAddress;
	/**
	 * 距离（公里）
	 */
	private double sdist;
	/**
	 * 星级
	 */
	private String starLevel;
	private String flag;
	/**
	 * 商家电话
	 */
	private String phone;
	/**
	 * 评论数
	 */
	private String scomment;
	/**
	 * 经营类别
	 */
	private String categoryList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPictare() {
		return pictare;
	}

	public void setPictare(String pictare) {
		this.pictare = pictare;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public double getSdist() {
		return sdist;
	}

	/**
	 * Distance is a double in kilometres, as its field comment states, so 0.35 means 350 metres.
	 */
	public void setSdist(double sdist) {
		this.sdist = sdist;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getScomment() {
		return scomment;
	}

	public void setScomment(String scomment) {
		this.scomment = scomment;
	}

	public String getCategoryList() {
		return categoryList;
	}

	/**
	 * categoryList is a single string, not a list. Any splitting is left to the caller.
	 */
	public void setCategoryList(String categoryList) {
		this.categoryList = categoryList;
	}

}
