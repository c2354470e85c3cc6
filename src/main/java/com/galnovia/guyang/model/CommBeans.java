/*
 * Groups two serializable holders made only of public String fields, with no methods, so values
 * are read and written directly.
 */
package com.galnovia.guyang.model;

import java.io.Serializable;

public class CommBeans implements Serializable{
	
	/**
	 * Non-static inner class, so code outside must create it through an enclosing instance, as in
	 * beans.new CommNeedItem(); the same holds for CommJsonItem.
	 */
	public class CommNeedItem implements Serializable{
		public String goodsId;//"": "2",
		public String goodscode;//"": "a001",
		public String detailId;//"": "2",
		public String goodsName;//"": "宜宾普什",
		public String goodImgUrl;//"": "",
		public String totalPrice;//"": "1000元",
		public String num;//"": "1口"
	}
	
	public class CommJsonItem implements Serializable{
		public String imgs;//"": "1,2,33,s,s,",
		public String desc;//"": "备注备注",
		public String detailId;//"": "2"
		public String mark;
	}
	
}
