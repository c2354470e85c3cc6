/*
 * Holds the data for one VIP card, with card, shop, balance and discount values, as a plain
 * serializable object. It has no behaviour beyond field access and a text dump. Callers fill it
 * through the setters, or through the one public field, and read values back through the getters.
 * Nothing is validated, converted or computed here. An unset String reads as null, an unset double
 * as 0.0 and an unset int as 0.
 */
package com.galnovia.guyang.model;

import java.io.Serializable;

/**
 * Implements Serializable, so Java serialization writes every non-static, non-transient field.
 * That includes the public deposit_type_value and the fields declared further down the class.
 */
public class VIPCardBean implements Serializable {

	/**
	 * Fixed stream version id. Changing it makes Java serialization reject instances that were
	 * written with the old value.
	 */
	private static final long serialVersionUID = -1205577745919916144L;
	
	private String id;
	private String card_code;
	private double total_discount;
	private double total_amt;
	private String card_level;
	private String card_name;
	private String shop_code;
	private String shop_name;
	private String shop_id;
	private String min_open_amt;
	private String discount_info;
	/**
	 * A primitive int, so an unset bean reports 0 here rather than null, unlike the String fields
	 * around it.
	 */
	private int hold_num;
	private String avail_score;
	private String card_summary;
	private double discount_rate;
	
	/**
	 * Kept as text, like availAmt below, so no number parsing or rounding happens in this class.
	 */
	private String accountNo;
	private String availAmt;
	
	private String vipQrCodeId;
	/**
	 * Public and without getter or setter, so code reads and writes it directly on the instance.
	 * It is still part of the serialized state.
	 */
	public String deposit_type_value;// 余额类型
	private String moneyConsume;
	
	

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getAvailAmt() {
		return availAmt;
	}

	public void setAvailAmt(String availAmt) {
		this.availAmt = availAmt;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getVipQrCodeId() {
		return vipQrCodeId;
	}

	public void setVipQrCodeId(String vipQrCodeId) {
		this.vipQrCodeId = vipQrCodeId;
	}

	public double getTotal_amt() {
		return total_amt;
	}

	public void setTotal_amt(double total_amt) {
		this.total_amt = total_amt;
	}

	public String getAvail_score() {
		return avail_score;
	}

	public void setAvail_score(String avail_score) {
		this.avail_score = avail_score;
	}

	public double getTotal_discount() {
		return total_discount;
	}

	public void setTotal_discount(double total_discount) {
		this.total_discount = total_discount;
	}

	public String getMin_open_amt() {
		return min_open_amt;
	}

	public void setMin_open_amt(String min_open_amt) {
		this.min_open_amt = min_open_amt;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getDiscount_rate() {
		return discount_rate;
	}

	public void setDiscount_rate(double discount_rate) {
		this.discount_rate = discount_rate;
	}

	public String getCard_summary() {
		return card_summary;
	}

	public void setCard_summary(String card_summary) {
		this.card_summary = card_summary;
	}

	public int getHold_num() {
		return hold_num;
	}

	public void setHold_num(int hold_num) {
		this.hold_num = hold_num;
	}

	public String getCard_code() {
		return card_code;
	}

	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}

	public String getDiscount_info() {
		return discount_info;
	}

	public void setDiscount_info(String discount_info) {
		this.discount_info = discount_info;
	}

	public String getCard_level() {
		return card_level;
	}

	public void setCard_level(String card_level) {
		this.card_level = card_level;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getShop_code() {
		return shop_code;
	}

	public void setShop_code(String shop_code) {
		this.shop_code = shop_code;
	}
	
	/**
	 * Declared among the methods, but it is an ordinary instance field that starts as null.
	 */
	private String card_img;
	
	public String getCard_img() {
		return card_img;
	}

	public void setCard_img(String card_img) {
		this.card_img = card_img;
	}
	
	
	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	private String interest_rate;

	public String getInterest_rate() {
		return interest_rate;
	}

	public void setInterest_rate(String interest_rate) {
		this.interest_rate = interest_rate;
	}
	
	private String billDiscountRule;

	public String getBillDiscountRule() {
		return billDiscountRule;
	}

	public void setBillDiscountRule(String billDiscountRule) {
		this.billDiscountRule = billDiscountRule;
	}

	public String getMoneyConsume() {
		return moneyConsume;
	}

	public void setMoneyConsume(String moneyConsume) {
		this.moneyConsume = moneyConsume;
	}

	/**
	 * Lists only seven fields; shop, balance, amount and image fields are left out. String
	 * concatenation prints unset Strings as null, so a bean with only id "7" set begins
	 * "VIPCardBean [min_open_amt=null, id=7, discount_rate=0.0, card_summary=null, hold_num=0".
	 */
	@Override
	public String toString() {
		return "VIPCardBean [min_open_amt=" + min_open_amt + ", id=" + id
				+ ", discount_rate=" + discount_rate + ", card_summary="
				+ card_summary + ", hold_num=" + hold_num + ", card_code="
				+ card_code + ", discount_info=" + discount_info
				+ ", card_level=" + card_level + ", card_name=" + card_name
				+ "]";
	}
	
	

}
