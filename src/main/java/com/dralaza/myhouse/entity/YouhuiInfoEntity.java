/*
 * Serializable holder for one coupon record, keeping an id, a name, an image path, the merchant's
 * address and start and end times, all as plain strings with getters and setters and no validation
 * or parsing.
 */
package com.dralaza.myhouse.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: YouhuiInfoEntity 
 * @Description: 优惠券实体类
 */
public class YouhuiInfoEntity implements Serializable {
	/**
	 * Fixed serialization id: a serialized instance reads back only while this value stays the
	 * same, and changing it makes older streams fail to deserialize.
	 */
	private static final long serialVersionUID = 8320154967716251374L;
	/**
	 * 优惠ID
	 */
	private String youhuiId;
	/**
	 * 优惠名称
	 */
	private String youhuiName;
	/**
	 * 图片地址
	 */
	private String imgPath;
	/**
	 * 商家地址
	 */
	private String address;
	/**
	 * 发布时间
	 */
	private String createTime;
	/**
	 * 结束时间
	 */
	private String endTime;

	public String getYouhuiId() {
		return youhuiId;
	}

	public void setYouhuiId(String youhuiId) {
		this.youhuiId = youhuiId;
	}

	public String getYouhuiName() {
		return youhuiName;
	}

	public void setYouhuiName(String youhuiName) {
		this.youhuiName = youhuiName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
