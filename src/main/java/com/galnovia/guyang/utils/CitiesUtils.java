/*
 * Builds a sorted city list from Config.cities: sortCities wraps each name in a CityListItem, tags
 * it with the first character of its pinyin and sorts the items by that tag with a collator.
 * getCities does not read that list; it returns the names held in Utils.cityList.
 */
package com.galnovia.guyang.utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CitiesUtils  {	
	public static ArrayList<CityListItem> citiesList = new ArrayList<CityListItem>();
	private static LetterComparator lc = new LetterComparator();

	/**
	 * 将城市数据排序
	 */
	public static void sortCities() {
		// The list is cleared first so that repeated calls rebuild it rather than append to it.
		// Config.cities must be non-null, because this loop runs outside the try.
		citiesList.clear();
		for(String c : Config.cities){
			CityListItem  listItem = new CityListItem();
			listItem.setName(c);
			citiesList.add(listItem);
		}
		try {
			for (int i = 0; i < citiesList.size(); i++) {
				// Only the first character is kept, so items compare by one letter.
				// Collections.sort is stable, so cities that share a letter keep their
				// Config.cities order.
				citiesList.get(i).setIndex(String.valueOf(ChineseUtils.getHanyuPinyin(citiesList.get(i).getName()).charAt(0)));
			}
			// 根据citiesList中cityItem的index值排序
			Collections.sort(citiesList, lc);
		} catch (Exception e) {
			com.galnovia.guyang.utils.Log.e("log.txt", "sortCities exception");
		}
	}

	/**
	 * 获取城市名称列表
	 * 
	 * @return
	 */
	public static ArrayList<String> getCities() {
		ArrayList<String> cities = new ArrayList<String>();
		// Without Utils.cityList the result is an empty list, never null.
		if (Utils.cityList != null) {
			for (int i = 0; i < Utils.cityList.size(); i++) {
				cities.add(Utils.cityList.get(i).name);
			}
		}
		return cities;
	}

	/**
	 * [排序按地区首字母排序]
	 */
	private static class LetterComparator implements Comparator<CityListItem> {
		@Override
		public int compare(CityListItem lhs, CityListItem rhs) {
			return Collator.getInstance().compare(lhs.getIndex(), rhs.getIndex());
		}
	}
}
