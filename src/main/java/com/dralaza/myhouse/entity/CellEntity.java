/*
 * Plain data holder for one residential community: numeric id, name, address, image, lat and lng,
 * and introduction. MyCellEntity.setCellEntity copies every field except the introduction into the
 * locally saved record.
 */
package com.dralaza.myhouse.entity;

/**
 * 
 * @ClassName: CellEntity 
 * @Description: 小区实体类
 */
public class CellEntity {
	/**
	 * 小区ID
	 */
	private int houseId;
	/**
	 * 小区名称
	 */
	private String houseName;
	/**
	 * 小区地址
	 */
	private String houseAddress;
	/**
	 * 小区图片
	 */
	private String imgUrl;
	/**
	 * lat and lng are strings and are copied unchanged by MyCellEntity.setCellEntity.
	 */
	private String lat;
	private String lng;
	/**
	 * 小区简介
	 */
	private String houseIntro;

	public int getHouseId() {
		return houseId;
	}

	public void setHouseId(int houseId) {
		this.houseId = houseId;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getHouseAddress() {
		return houseAddress;
	}

	public void setHouseAddress(String houseAddress) {
		this.houseAddress = houseAddress;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getHouseIntro() {
		return houseIntro;
	}

	public void setHouseIntro(String houseIntro) {
		this.houseIntro = houseIntro;
	}

}
