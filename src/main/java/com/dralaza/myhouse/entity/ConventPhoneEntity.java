/*
 * Plain data holder for a convenience phone listing: id, service name, phone number and address,
 * all strings with getters and setters.
 */
package com.dralaza.myhouse.entity;

/**
 * 
 * @ClassName: ConventPhoneEntity 
 * @Description: 便民电话实体类
 */
public class ConventPhoneEntity {
	/**
	 * The id is a String here, unlike the int houseId of CellEntity.
	 */
	private String id;
	/**
	 * 服务名称
	 */
	private String name;
	/**
	 * 服务电话
	 */
	private String phone;
	/**
	 * 服务地址
	 */
	private String address;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
