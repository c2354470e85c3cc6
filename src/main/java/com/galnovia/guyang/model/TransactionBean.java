/*
 * Records one consumption transaction as private fields behind getters and setters, and is
 * Serializable so instances can be written and read whole. Every field is independent: no method
 * computes one value from another or checks the values it is given.
 */
package com.galnovia.guyang.model;

import java.io.Serializable;

public class TransactionBean implements Serializable {
	/**
	 * A fixed value keeps serialized instances readable while it stays unchanged; altering it
	 * makes streams written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -5685587173935798241L;
	private String createShopScore;
	private String transaction_num;
	private String consumption_time;
	/**
	 * The only numeric field, and a primitive, so it reads 0.0 when unset, while every String
	 * amount reads null.
	 */
	private double discount_rate;
	/**
	 * Stored as a String like the other amounts; this class does not relate it to consumption_amt,
	 * fav_amt or discount_rate.
	 */
	private String reality_amt;
	private String fav_amt;
	private String consumption_amt;
	private String shopName;
	private String card_balance;
	private String consumeCode;
	private String accountNo;
	private String shopCode;

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getCreateShopScore() {
		return createShopScore;
	}

	public void setCreateShopScore(String createShopScore) {
		this.createShopScore = createShopScore;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getConsumeCode() {
		return consumeCode;
	}

	public void setConsumeCode(String consumeCode) {
		this.consumeCode = consumeCode;
	}

	public String getCard_balance() {
		return card_balance;
	}

	public void setCard_balance(String card_balance) {
		this.card_balance = card_balance;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getConsumption_amt() {
		return consumption_amt;
	}

	public void setConsumption_amt(String consumption_amt) {
		this.consumption_amt = consumption_amt;
	}

	public String getFav_amt() {
		return fav_amt;
	}

	public void setFav_amt(String fav_amt) {
		this.fav_amt = fav_amt;
	}

	/**
	 * Returns the raw double as set, with no rounding or range check.
	 */
	public double getDiscount_rate() {
		return discount_rate;
	}

	/**
	 * Accepts any double, including negatives and NaN, without checking.
	 */
	public void setDiscount_rate(double discount_rate) {
		this.discount_rate = discount_rate;
	}

	public String getReality_amt() {
		return reality_amt;
	}

	public void setReality_amt(String reality_amt) {
		this.reality_amt = reality_amt;
	}

	public String getConsumption_time() {
		return consumption_time;
	}

	public void setConsumption_time(String consumption_time) {
		this.consumption_time = consumption_time;
	}

	public String getTransaction_num() {
		return transaction_num;
	}

	public void setTransaction_num(String transaction_num) {
		this.transaction_num = transaction_num;
	}

}
