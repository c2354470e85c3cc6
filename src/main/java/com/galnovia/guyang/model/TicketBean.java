/*
 * Holds one ticket's details in public String fields that callers read and write directly, with no
 * accessors or checks.
 */
package com.galnovia.guyang.model;

import java.io.Serializable;

/**
 * 团购产品详情信息bean
 * 
 */
public class TicketBean implements Serializable {

	public String serialNo;
	public String shopName;
	public String endTime;
	public String ercodeImgDir;
	public String opTime;
	/**
	 * 产品名字
	 */
	public String goodsName;

	public String usePasswords;
	public String totalMoney;
}
