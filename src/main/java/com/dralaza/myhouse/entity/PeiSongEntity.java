/*
 * Serializable record of one group-buy delivery: delivery and order ids, status, comment flag,
 * delivery date and times, creation time and group-buy title. The status and comment flag are int
 * codes that the class gives no meaning of its own. All dates and times are strings.
 */
package com.dralaza.myhouse.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: PeiSongEntity 
 * @Description: 团购配送记录实体类
 */
public class PeiSongEntity implements Serializable {
	/**
	 * Fixed serialization id, so a serialized copy stays readable as long as the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1846302957761409328L;
	/**
	 * 配送ID
	 */
	private String distributionId;
	/**
	 * 订单ID
	 */
	private String orderId;
	/**
	 * 配送状态
	 */
	private int distributionStatus;
	/**
	 * 是否已评价
	 */
	private int isComment;
	/**
	 * 配送日期
	 */
	private String sendDate;
	private String sendStartTime;
	private String sendEndTime;
	private String createTime;
	/**
	 * 团购标题
	 */
	private String title;

	public String getDistributionId() {
		return distributionId;
	}

	public void setDistributionId(String distributionId) {
		this.distributionId = distributionId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getDistributionStatus() {
		return distributionStatus;
	}

	public void setDistributionStatus(int distributionStatus) {
		this.distributionStatus = distributionStatus;
	}

	/**
	 * isComment is an int, not a boolean, so callers compare it against code values rather than
	 * testing it directly. It defaults to 0 when never set.
	 */
	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getSendStartTime() {
		return sendStartTime;
	}

	public void setSendStartTime(String sendStartTime) {
		this.sendStartTime = sendStartTime;
	}

	public String getSendEndTime() {
		return sendEndTime;
	}

	public void setSendEndTime(String sendEndTime) {
		this.sendEndTime = sendEndTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
