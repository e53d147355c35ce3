/*
 * Serializable data holder for a community notice or news item: id, title, summary, image address
 * and publish time, all strings. Being Serializable lets it be passed as an intent extra.
 */
package com.dralaza.myhouse.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: CellNoticeEntity 
 * @Description: 小区公告、资讯实体类
 */
public class CellNoticeEntity implements Serializable {
	/**
	 * Fixed serialization id, so serialized copies stay compatible while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = -4470186539201748312L;
	/**
	 * 新闻ID
	 */
	private String id;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 内容简介
	 */
	private String contentIntro;
	/**
	 * 图片地址
	 */
	private String imgUrl;
	/**
	 * 发布时间
	 */
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentIntro() {
		return contentIntro;
	}

	public void setContentIntro(String contentIntro) {
		this.contentIntro = contentIntro;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
