/*
 * Holds one fee record as plain strings, with one getter and setter per field. Nothing is parsed
 * or checked, so amounts, months and meter readings keep whatever text the caller stored.
 */
package com.dralaza.myhouse.entity;

/**
 * 
 * @ClassName: FeeInfoEntity
 */
public class FeeInfoEntity {
	/**
	 * 账号
	 */
	private String num;
	/**
	 * 楼栋房号
	 */
	private String houseName;
	/**
	 * 收费年月
	 */
	private String payYear;
	/**
	 * 应收金额
	 */
	private String payFee;
	/**
	 * 状态
	 */
	private String payStatus;
	/**
	 * 基数
	 */
	private String baseNum;
	/**
	 * 抄表数
	 */
	private String readNun;

	/**
	 * Each accessor pair only reads or replaces its field. A field that was never set returns
	 * null.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getPayYear() {
		return payYear;
	}

	public void setPayYear(String payYear) {
		this.payYear = payYear;
	}

	public String getPayFee() {
		return payFee;
	}

	public void setPayFee(String payFee) {
		this.payFee = payFee;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getBaseNum() {
		return baseNum;
	}

	public void setBaseNum(String baseNum) {
		this.baseNum = baseNum;
	}

	/**
	 * The property name exposed by this accessor pair is readNun, spelled exactly like the field,
	 * so anything that maps values by property name must use that spelling.
	 */
	public String getReadNun() {
		return readNun;
	}

	public void setReadNun(String readNun) {
		this.readNun = readNun;
	}

}
