/*
 * Serializable record of one group-buy offer, also used for the user's own group-buy orders, where
 * tuangouId holds the order id instead. It carries prices, discount, times, picture, remaining
 * deliveries and stock, review and order status, and merchant address, phone and id. It also holds
 * the long description and short intro. Prices and times are strings, while count, num and
 * isEvaluate are ints.
 */
package com.dralaza.myhouse.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: TuangouInfoEntity 
 * @Description: 团购信息实体类
 */
public class TuangouInfoEntity implements Serializable {
	/**
	 * Fixed serialization id keeps serialized copies readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = -2847619403621734590L;
	/**
	 * 团购ID（我的团购中为订单ID）
	 */
	private String tuangouId;
	/**
	 * 团购标题
	 */
	private String tuangouTitle;
	/**
	 * 团购价
	 */
	private String groupPrice;
	/**
	 * 原价
	 */
	private String orginalPrice;
	/**
	 * 折扣
	 */
	private String disCount;
	private String createTime;
	private String startTime;
	/**
	 * 结束时间
	 */
	private String endTime;
	/**
	 * 小图地址
	 */
	private String smallPic;
	/**
	 * 剩余配送次数
	 */
	private int count;
	/**
	 * 剩余数量
	 */
	private int num;
	/**
	 * 是否已评价
	 */
	private int isEvaluate;
	/**
	 * 订单状态
	 */
	private String orderStatus;
	/**
	 * 下单时间
	 */
	private String ordertime;
	/**
	 * 商家地址
	 */
	private String address;
	/**
	 * 商家电话
	 */
	private String phone;
	/**
	 * 团购详情
	 */
	private String desc;
	/**
	 * 团购简介
	 */
	private String intro;
	/**
	 * 商家ID
	 */
	private String storeId;

	public String getTuangouId() {
		return tuangouId;
	}

	/**
	 * Which id this holds depends on where the entity was filled: an offer id in listings, or an
	 * order id for the user's own group buys. Code reading it must know which case applies.
	 */
	public void setTuangouId(String tuangouId) {
		this.tuangouId = tuangouId;
	}

	public String getTuangouTitle() {
		return tuangouTitle;
	}

	public void setTuangouTitle(String tuangouTitle) {
		this.tuangouTitle = tuangouTitle;
	}

	public String getGroupPrice() {
		return groupPrice;
	}

	/**
	 * Prices and disCount are strings. For example, a groupPrice of "19.9" must be parsed before
	 * it can be compared with orginalPrice.
	 */
	public void setGroupPrice(String groupPrice) {
		this.groupPrice = groupPrice;
	}

	public String getOrginalPrice() {
		return orginalPrice;
	}

	public void setOrginalPrice(String orginalPrice) {
		this.orginalPrice = orginalPrice;
	}

	public String getDisCount() {
		return disCount;
	}

	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public int getCount() {
		return count;
	}

	/**
	 * count holds the remaining deliveries and num the remaining quantity. Both default to 0 when
	 * never set.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getIsEvaluate() {
		return isEvaluate;
	}

	/**
	 * isEvaluate is an int flag rather than a boolean, and defaults to 0 when unset.
	 */
	public void setIsEvaluate(int isEvaluate) {
		this.isEvaluate = isEvaluate;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

}
