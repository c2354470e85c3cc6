/*
 * Holds one bonus entry with face value, spending condition, description, code and a choice flag.
 * The constructor sets all five, and setters can change each one later.
 */
package com.galnovia.guyang.model;

/**
 * 积分远程接口，红包item
 */
public class RedPackageBean {
	
	private int parValue;//": 200,   //面值
	private int consume_amount;//": 1000,  //消费条件
	private String bonusDesc;//": "绵阳90.1广播 、保和商圈卡",
	private String code;//": "AP001"
	/**
	 * Only the flag passed in; nothing here clears other entries when one is set to true.
	 */
	private boolean choice;
	
	public RedPackageBean(int parValue,int consume_amount,String bonusDesc,String code,boolean choice){
		this.parValue = parValue;
		this.consume_amount = consume_amount;
		this.bonusDesc = bonusDesc;
		this.code = code;
		this.choice = choice;
	}
	
	public int getParValue() {
		return parValue;
	}

	public void setParValue(int parValue) {
		this.parValue = parValue;
	}

	public int getConsume_amount() {
		return consume_amount;
	}

	/**
	 * Writes consume_amount; no setConsume_amount exists, so this is the only setter for that
	 * field.
	 */
	public void setIdconsume_amount(int consume_amount) {
		this.consume_amount = consume_amount;
	}

	public String getBonusDesc() {
		return bonusDesc;
	}

	public void setBonusDesc(String bonusDesc) {
		this.bonusDesc = bonusDesc;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}

}
