/*
 * Immutable entry for a feature tile: id, label, drawable name and optional link. These are set
 * only through the constructors, and there are no setters.
 */
package com.dralaza.myhouse.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: CommonEntity 
 * @Description: 首页、物业、周边等功能入口实体类
 */
public class CommonEntity implements Serializable {
	private static final long serialVersionUID = 3105726917264840215L;
	private int id;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 图标的drawable名称
	 */
	private String imgUrl;
	/**
	 * 链接地址
	 */
	private String url;

	/**
	 * Leaves url null. Use the four-argument form for entries that open a link.
	 */
	public CommonEntity(int id, String name, String imgUrl) {
		this.id = id;
		this.name = name;
		this.imgUrl = imgUrl;
	}

	public CommonEntity(int id, String name, String imgUrl, String url) {
		this(id, name, imgUrl);
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}

}
