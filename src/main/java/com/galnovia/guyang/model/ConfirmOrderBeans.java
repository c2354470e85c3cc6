/*
 * Holds the data shapes used when confirming an order: goods lines, cart lines, money and score
 * accounts, a delivery address, payment details, cart JSON entries and bonus items. Each is a
 * non-static inner class of public fields with no methods or checks, so callers fill and read
 * fields directly, and numeric text is kept as String. Being inner classes, each instance keeps a
 * hidden reference to a ConfirmOrderBeans instance, which Java serialization writes out along with
 * it.
 */
package com.galnovia.guyang.model;

import java.io.Serializable;

public class ConfirmOrderBeans implements Serializable {

	public  class Goods implements Serializable{
		public String goodsId;//商品ID
		public String shopId;//店铺ID
		public String name;
		public String shopName;
		public String goodsNum;
		public String salePrice;//销售价
		public String realPrice;//商品实付价
		public String goodsCategoryValue;//商品类型取值
		public String bankCode;
		public String goodsCategory;//商品类型
	}
	
	/**
	 * Differs from Goods by carrying price next to salePrice and realPrice, and by using goodsName
	 * where Goods has name; it has no bankCode or goodsCategoryValue.
	 */
	public  class GoodsCart implements Serializable{
		public String goodsId;//商品ID
		public String shopId;//店铺ID
		public String price ;//商品原销售价
		public String goodsName;
		public String goodsNum;//商品购买数量
		public String salePrice;//商品销售价
		public String realPrice;//商品实付价
		public String shopName;//店铺名称
		public String goodsCategory;//商品类型
	}
	
	public class MoneyAccount implements Serializable{
		public String availMoney;
		public String code;
	}
	
	public class ScoreAccount implements Serializable{
		public String id;
		public String code;
		public String availScore;
		public String currentStatus;
	}
	
	public  class Address implements Serializable{
		public String id;
		public String userId;//用户id
		public String userCode;//用户号码
		public String name;//名称
		public String provinceCode;//省份
		public String province;//省份
		public String area;//区
		public String city;//城市
		public String cityCode;//城市编号
		public String areaCode;//区编号
		public String contactTelephone;//联系人电话
		public String address;
		public String zipcode;//邮编
		/**
		 * Unlike the other fields this one is package-private, so it is reachable only from
		 * com.galnovia.guyang.model. Being a primitive, it is false until set.
		 */
		boolean isDefault;
	}

	/**
	 * Every amount, rate and score here is a String, so any arithmetic needs parsing first;
	 * cartOrder is a primitive and reads false until set.
	 */
	public class PayInfo implements Serializable{
		public boolean cartOrder;
		public String deviceType;
		public String goodsCategory;//商品类型
		/**
		 * Spelled with a capital S, unlike shopId elsewhere in this file, so code that matches
		 * fields by name must use ShopId as written.
		 */
		public String ShopId;
		public String bonusCodes;
		public String bonusValues;
		public String bonusPayMoney;
		public String pfBonusCodes;
		public String pfBonusValues;
		public String pfBonusPayMoney;
		public String scoreAccountId;
		public String scoreAccountCode;
		public String payScore;
		public String scoreRate;
		public String scoreBankCode;
		public String scorePayMoney;
		public String vaccountCode;
		public String virtualPayMoney;
		public String cashPayMoney;
		public String bankCode;
	}
	
	public class JsonCart implements Serializable{
		public String shopId;//": "1",
		public String shopName;//": "上海分公司",
		public String goodsId;//": "2",
		public String goodsNum;//": 2,
		public String goodsCategory;
	}
	
	public class BonusItem implements Serializable{
		public String id;//": "1",
		public String bonusType;//": "0",
		public String code;//": "AP001",
		public String bonusName;//": "自营店铺",
		public String parValue;//": 100,
		public String consumeAmount;//": 100,
		public String limitNum;//": 1

	}
}
