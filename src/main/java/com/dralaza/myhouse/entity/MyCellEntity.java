/*
 * The user's chosen community, saved locally through LitePal. Extending DataSupport gives it save
 * and query methods, and its fields become table columns. setCellEntity fills the community fields
 * from a CellEntity, while cityName and cityCode must be set separately.
 */
package com.dralaza.myhouse.entity;

import org.litepal.crud.DataSupport;

/**
 * 
 * @ClassName: MyCellEntity 
 * @Description: 我的小区（本地保存）
 */
public class MyCellEntity extends DataSupport {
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
	private String lat;
	private String lng;
	/**
	 * 城市名称
	 */
	private String cityName;
	/**
	 * 城市编码
	 */
	private int cityCode;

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

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * Copies id, name, address, image, lat and lng, but not houseIntro, since this class has no
	 * field for it. The city fields keep their current values. Nothing reaches the database until
	 * save is called on this object.
	 */
	public void setCellEntity(CellEntity cell) {
		this.houseId = cell.getHouseId();
		this.houseName = cell.getHouseName();
		this.houseAddress = cell.getHouseAddress();
		this.imgUrl = cell.getImgUrl();
		this.lat = cell.getLat();
		this.lng = cell.getLng();
	}

}
