/*
 * Groups two inner classes of public String fields, one for order details and one for goods
 * details. Neither inner class is static, so each instance needs an enclosing TicketDetailBeans,
 * as in outer.new TDOrder(). The outer class itself has no fields or methods.
 */
package com.galnovia.guyang.model;

/**
 * 团购产品详情信息bean
 */
public class TicketDetailBeans {

	/**
	 * 订单信息bean
	 * 
	 */
	public class TDOrder {

		/**
		 * Every order field is a String, the money amounts included, so any sum or comparison
		 * needs parsing by the caller.
		 */
		public String currentStatusValue;
		public String code;
		public String payTime;
		public String money;
		public String refundNum;
		public String virtualPayMoney;
		public String scorePayMoney;
		public String bonusPayMoney;
		public String goodsAmount;
		public String id;
		public String telephone;
		public String currentStatus;
		public String transferNum;
		public String cashPayMoney;
		public String goodsCategory;

	}

	/**
	 * 商品信息bean
	 * 
	 */
	public class TDGoods {
		/**
		 * 折扣价
		 */
		public String discountPrice;
		/**
		 * Ids and prices in this class are Strings too, with null as the unset value.
		 */
		public String goodsId;
		/**
		 * 商品名称
		 */
		public String goodsName;
		/**
		 * 二维码图片目录路径
		 */
		public String ercodeImgDir;
		public String shopCode;
		public String endTime;
		public String shopId;
		/**
		 * 商品使用说明
		 */
		public String goodsNote;
		/**
		 * 商品图片
		 */
		public String goodsImg;
		/**
		 * 商家名称
		 */
		public String shopName;
		/**
		 * 售价
		 */
		public String salePrice;
		/**
		 * 使用密码
		 */
		public String usePasswords;
		public String number;
		public String currentStatus;
		/**
		 * 商品描述
		 */
		public String goodsDesc;
		/**
		 * 商品图片路径
		 */
		public String imgDir;

	}

}
