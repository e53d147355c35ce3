/*
 * Holds one picture record in public mutable fields with no accessors or checks. picType defaults
 * to 0.
 */
package com.dralaza.myhouse.entity;

/**
 * 
 * @ClassName: GalleryEntity 
 * @Description: 图片实体类
 */
public class GalleryEntity {
	public String id;
	public String objId;
	public String picUrl;
	public String picName;
	public int picType;

}
