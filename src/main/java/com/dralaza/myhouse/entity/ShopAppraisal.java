/*
 * Plain data holder for one merchant review: comment and order ids, reviewer, text, time, star
 * level and flag. The ids, time and flag are longs, so they can hold values beyond the int range.
 */
package com.dralaza.myhouse.entity;

/**
 * 
 * @ClassName: ShopAppraisal 
 * @Description: 商家评价实体类
 */
public class ShopAppraisal {
	private long orderItemCommentId;
	private long orderId;
	/**
	 * 评价人
	 */
	private String commentUser;
	/**
	 * 评价内容
	 */
	private String commentContent;
	/**
	 * 评价时间（毫秒）
	 */
	private long commentTime;
	/**
	 * 星级
	 */
	private float starLevel;
	private long flag;

	public long getOrderItemCommentId() {
		return orderItemCommentId;
	}

	public void setOrderItemCommentId(long orderItemCommentId) {
		this.orderItemCommentId = orderItemCommentId;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getCommentUser() {
		return commentUser;
	}

	public void setCommentUser(String commentUser) {
		this.commentUser = commentUser;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public long getCommentTime() {
		return commentTime;
	}

	/**
	 * commentTime is a millisecond count, so convert before showing it in seconds. For example,
	 * 90000 is 90 seconds.
	 */
	public void setCommentTime(long commentTime) {
		this.commentTime = commentTime;
	}

	public float getStarLevel() {
		return starLevel;
	}

	/**
	 * starLevel is a float, so half stars such as 4.5 are kept.
	 */
	public void setStarLevel(float starLevel) {
		this.starLevel = starLevel;
	}

	public long getFlag() {
		return flag;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}

}
