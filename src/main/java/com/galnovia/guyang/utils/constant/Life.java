/*
 * Maps each service type code to a drawable resource id, in one light and one dark icon set. The
 * two-digit codes are top-level entries. The four-digit codes all begin with "02", the value of
 * TYPE_LIFE_PAYFEE. Both maps are built once when the class initializes, and callers look icons up
 * by code.
 */
package com.galnovia.guyang.utils.constant;

import com.galnovia.guyang.R;

import java.util.HashMap;
import java.util.Map;

public class Life {

	/**
	 * 话费充值
	 */
	public static final String TYPE_PHONE_CHARGE = "01";

	/**
	 * 生活缴费
	 */
	public static final String TYPE_LIFE_PAYFEE = "02";

	/**
	 * 城市服务
	 */
	public static final String TYPE_CITY_SERIVE = "03";


	/**
	 * 水费
	 */
	public static final String TYPE_WATER = "0201";

	/**
	 * 电费
	 */
	public static final String TYPE_POWER = "0202";

	/**
	 * 燃气费
	 */
	public static final String TYPE_GAS = "0203";

	/**
	 * 油费
	 */
	public static final String TYPE_OIL = "0204";

	/**
	 * 交通费
	 */
	public static final String TYPE_TRAFFIC = "0205";

	/**
	 * 物业费
	 */
	public static final String TYPE_PROPERTY = "0206";
	/**
	 * 暖气费
	 */
	public static final String TYPE_HEATING = "0207";

	/**
	 * Builds a fresh HashMap on each call. It is called only once, from the ICO_MAP_LIGHT
	 * initializer below.
	 */
	private static final Map<String, Integer> getDefIcoReslight() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put(TYPE_PHONE_CHARGE, R.drawable.phone_fee_light);
		map.put(TYPE_LIFE_PAYFEE, R.drawable.live_serive_light);
		map.put(TYPE_CITY_SERIVE, R.drawable.city_serive_light);

		map.put(TYPE_WATER, R.drawable.water_fee_light);
		map.put(TYPE_POWER, R.drawable.power_fee_light);
		map.put(TYPE_GAS, R.drawable.gas_fee_light);
		map.put(TYPE_OIL, R.drawable.oil_fee_light);
		map.put(TYPE_TRAFFIC, R.drawable.traffic_fee_light);
		map.put(TYPE_PROPERTY, R.drawable.property_fee_light);
		// Heating has no icon of its own, so "0207" and "0206" give the same drawable id.
		map.put(TYPE_HEATING, R.drawable.property_fee_light);

		return map;
	}

	/**
	 * Holds the same keys as the light map, so each code has an icon in both sets.
	 */
	private static final Map<String, Integer> getDefIcoResDark() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put(TYPE_PHONE_CHARGE, R.drawable.phone_fee_dark);
		map.put(TYPE_LIFE_PAYFEE, R.drawable.live_serive_dark);
		map.put(TYPE_CITY_SERIVE, R.drawable.city_serive_dark);

		map.put(TYPE_WATER, R.drawable.water_fee_dark);
		map.put(TYPE_POWER, R.drawable.power_fee_dark);
		map.put(TYPE_GAS, R.drawable.gas_fee_dark);
		map.put(TYPE_OIL, R.drawable.oil_fee_dark);
		map.put(TYPE_TRAFFIC, R.drawable.traffic_fee_dark);
		map.put(TYPE_PROPERTY, R.drawable.property_fee_dark);
		// As in the light set, heating reuses the property-fee icon.
		map.put(TYPE_HEATING, R.drawable.property_fee_dark);

		return map;
	}


	/**
	 * For example, ICO_MAP_LIGHT.get("0201") gives R.drawable.water_fee_light. A code with no
	 * entry, such as "0208", gives null from get.
	 */
	public static final Map<String, Integer> ICO_MAP_LIGHT = getDefIcoReslight();
	public static final Map<String, Integer> ICO_MAP_DARK = getDefIcoResDark();
}
