/*
 * Plain data holder for a friend list row: avatar address, nickname, signature text, and whether
 * the person is already a friend.
 */
package com.dralaza.myhouse.entity;

/**
 * 
 * @ClassName: MyFriendsEntity 
 * @Description: 我的好友实体类
 */
public class MyFriendsEntity {
	/**
	 * 头像
	 */
	private String imgUrl;
	/**
	 * 昵称
	 */
	private String name;
	/**
	 * 签名
	 */
	private String sayContent;
	/**
	 * 是否已是好友
	 */
	private boolean friend;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSayContent() {
		return sayContent;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	/**
	 * Setter for sayContent. Its name differs from getSayContent, so callers must use
	 * setSeayContent as written.
	 */
	public void setSeayContent(String sayContent) {
		this.sayContent = sayContent;
	}

}
