/*
 * Holds one news item in public mutable fields with no accessors or checks. newsType defaults to
 * 0.
 */
package com.dralaza.myhouse.entity;

/**
 * 
 * @ClassName: NewsEntity 
 * @Description: 新闻公告实体类
 */
public class NewsEntity {
	public String newsId;
	public int newsType;
	public String contentIntro;
	public String title;
	public String content;

}
