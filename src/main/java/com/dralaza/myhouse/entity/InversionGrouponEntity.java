/*
 * Holds one group-buy offer as serializable plain strings, with one getter and setter per field.
 * Prices, counts and the end time are kept as text, so any arithmetic or comparison is left to
 * callers after parsing.
 */
package com.dralaza.myhouse.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: InversionGrouponEntity 
 * @Description: 创客团购实体类
 */
public class InversionGrouponEntity implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -4021368893132155845L;
	/**
	 * 团购主键ID
	 */
	private String revGroupBuyId;
	/**
	 * 团购名称
	 */
	private String revGroupBuyName;
	/**
	 * shopPrice is stored separately from revGroupBuyPrice. Neither is parsed or compared here.
	 */
	private String shopPrice;
	/**
	 * 团购单价
	 */
	private String revGroupBuyPrice;
	/**
	 * 团购数量
	 */
	private String revGroupBuyNum;
	/**
	 * 过期时间
	 */
	private String endTime;
	/**
	 * 客服电话
	 */
	private String telephone;
	/**
	 * 团购说明
	 */
	private String remark;
	/**
	 * 已团数量
	 */
	private String currentNum;

	public String getRevGroupBuyId() {
		return revGroupBuyId;
	}

	public void setRevGroupBuyId(String revGroupBuyId) {
		this.revGroupBuyId = revGroupBuyId;
	}

	public String getRevGroupBuyName() {
		return revGroupBuyName;
	}

	public void setRevGroupBuyName(String revGroupBuyName) {
		this.revGroupBuyName = revGroupBuyName;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public String getRevGroupBuyPrice() {
		return revGroupBuyPrice;
	}

	public void setRevGroupBuyPrice(String revGroupBuyPrice) {
		this.revGroupBuyPrice = revGroupBuyPrice;
	}

	/**
	 * revGroupBuyNum and currentNum are both strings. Checking whether an offer is full means
	 * parsing both, and a null or non-numeric value must be handled by the caller.
	 */
	public String getRevGroupBuyNum() {
		return revGroupBuyNum;
	}

	public void setRevGroupBuyNum(String revGroupBuyNum) {
		this.revGroupBuyNum = revGroupBuyNum;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCurrentNum() {
		return currentNum;
	}

	public void setCurrentNum(String currentNum) {
		this.currentNum = currentNum;
	}

}
