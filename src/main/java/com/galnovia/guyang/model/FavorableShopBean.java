/*
 * Serializable holder for one shop's fields, all stored as strings, including the counts, rates,
 * coordinates and distance. Most fields have a getter and a setter, but mark_count, latitude and
 * longitude have only setters, and abbreviation is a public field with neither.
 */
package com.galnovia.guyang.model;

import java.io.Serializable;

/**
 * 商铺列表中的一个商铺（数值也以文本保存）
 */
public class FavorableShopBean implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java serialization from rejecting stored instances when the
	 * class's computed hash would change.
	 */
	private static final long serialVersionUID = 1L;

	/** 商铺简称 */
	public String abbreviation;
	private String id;
	private String code;
	private String name;
	private String area_name;
	private String img_name;
	/**
	 * Counts arrive as text and may be null, so callers must parse consume_count and similar
	 * fields before doing arithmetic.
	 */
	private String consume_count;
	private String mark;
	private String mark_count;
	/**
	 * latitude and longitude can be set but cannot be read back through this class.
	 */
	private String latitude;
	private String longitude;
	/**
	 * distance is stored as given; this class applies no unit or format to it.
	 */
	private String distance;
	private String card_code;
	private String hold_num;
	/**
	 * The rate fields stay strings, so a discount value keeps whatever format its source gave it.
	 */
	private String vip_discount_rate;
	private String discount_info;
	private String bill_rate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getImg_name() {
		return img_name;
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	public String getConsume_count() {
		return consume_count;
	}

	public void setConsume_count(String consume_count) {
		this.consume_count = consume_count;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setMark_count(String mark_count) {
		this.mark_count = mark_count;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCard_code() {
		return card_code;
	}

	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}

	public String getHold_num() {
		return hold_num;
	}

	public void setHold_num(String hold_num) {
		this.hold_num = hold_num;
	}

	public String getVip_discount_rate() {
		return vip_discount_rate;
	}

	public void setVip_discount_rate(String vip_discount_rate) {
		this.vip_discount_rate = vip_discount_rate;
	}

	public String getDiscount_info() {
		return discount_info;
	}

	public void setDiscount_info(String discount_info) {
		this.discount_info = discount_info;
	}

	public String getBill_rate() {
		return bill_rate;
	}

	public void setBill_rate(String bill_rate) {
		this.bill_rate = bill_rate;
	}
}
