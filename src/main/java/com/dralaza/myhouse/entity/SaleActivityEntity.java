/*
 * Serializable data holder for one neighbourhood-circle post: id, title, publish time and post
 * type, all strings.
 */
package com.dralaza.myhouse.entity;

import java.io.Serializable;

/**
 * 
 * @ClassName: SaleActivityEntity 
 * @Description: 邻里圈发布信息实体类
 */
public class SaleActivityEntity implements Serializable {
	/**
	 * Fixed serialization id for compatible serialized copies.
	 */
	private static final long serialVersionUID = 7093651448013820417L;
	private String id;
	/**
	 * 标题
	 */
	private String name;
	/**
	 * 发布时间
	 */
	private String time;
	/**
	 * 发布类型
	 */
	private String oprateType;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOprateType() {
		return oprateType;
	}

	/**
	 * oprateType is a free string, and no set of values is enforced here.
	 */
	public void setOprateType(String oprateType) {
		this.oprateType = oprateType;
	}

}
