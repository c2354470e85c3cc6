package com.galnovia.guyang.utils;

/**
 * 城市列表项：城市名和拼音首字母
 */
public class CityListItem {
	private String name;
	private String index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
}
