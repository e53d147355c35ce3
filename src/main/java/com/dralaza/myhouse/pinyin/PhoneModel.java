/*
 * One row of the city list: a numeric city code, a display name and the group letter that
 * PinyinComparator sorts by and SortAdapter shows as section headers.
 */
package com.dralaza.myhouse.pinyin;

/**
 * 
 * @ClassName: PhoneModel 
 * @Description: 城市列表的一行：城市编码、名称和分组字母
 */
public class PhoneModel {
	/**
	 * 城市编码（regionId）
	 */
	private int code;
	/**
	 * 城市名称
	 */
	private String name;
	/**
	 * 拼音首字母（A-Z 或 #）
	 */
	private String sortLetters;

	public PhoneModel() {
	}

	/**
	 * Stores the values as given. sortLetters must be non-null, because the comparator and the
	 * adapter call methods on it.
	 */
	public PhoneModel(int code, String name, String sortLetters) {
		this.code = code;
		this.name = name;
		this.sortLetters = sortLetters;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
