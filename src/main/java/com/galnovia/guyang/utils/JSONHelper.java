/*
 * Converts a VIP card JSON object from the server into a VIPCardBean. Each field is read through
 * HttpResponse.getValue and copied into the matching setter.
 */
package com.galnovia.guyang.utils;

import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.model.VIPCardBean;

import org.json.JSONException;
import org.json.JSONObject;

/**包装数据JSON格式和JAVA bean格式整理转换
 * 
 */
public class JSONHelper {
	/**解析会员列表的VIP会员卡数据
	 * @param obj
	 * @return 封装好的VIP会员卡实体类
	 * @throws JSONException
	 */
	public static VIPCardBean parseVIPCard(JSONObject obj) throws JSONException {
		VIPCardBean card = new VIPCardBean();

		String cardName = HttpResponse.getValue(obj, "cardName");		
		String cardCode = HttpResponse.getValue(obj, "cardCode");
		String cardLevel = HttpResponse.getValue(obj, "cardLevel");
		// The Double overload supplies 0.0 as the default value for the numeric fields totalAmt,
		// chargeAmt and discountRate.
		double totalAmt = HttpResponse.getValue(Double.valueOf(0.0), obj, "totalAmt").doubleValue();
		String availScore = HttpResponse.getValue(obj, "availScore");
		// Total discount is the charged amount minus the total amount; for example, chargeAmt 120
		// and totalAmt 100 give 20. totalAmt is read a second time here.
		double totalDiscount = HttpResponse.getValue(Double.valueOf(0.0), obj, "chargeAmt").doubleValue()
				- HttpResponse.getValue(Double.valueOf(0.0), obj, "totalAmt").doubleValue();
		
		double  discountRate = HttpResponse.getValue(Double.valueOf(0.0), obj, "discountRate").doubleValue();
		String discountInfo = HttpResponse.getValue(obj, "discountInfo");
		String vipQrCodeId = HttpResponse.getValue(obj, "vipQrCodeId");
		String availAmt = HttpResponse.getValue(obj, "availAmt");
		String accountNO = HttpResponse.getValue(obj, "accountNo");
		String moneyConsume = HttpResponse.getValue(obj, "moneyConsume");
		String interest_rate = HttpResponse.getValue(obj, "interest_rate");
		String billDiscountRule = HttpResponse.getValue(obj, "billDiscountRule");
		// Read with optString rather than getValue, so an absent key gives an empty string.
		String shopName = obj.optString("shopName");
		// The shop code goes straight into its setter without a local variable.
		card.setShop_code(HttpResponse.getValue(obj, "shopCode"));
		card.setCard_code(cardCode);
		card.setCard_name(cardName);
		card.setDiscount_rate(discountRate);
		card.setDiscount_info(discountInfo);	
		card.setCard_level(cardLevel);
		card.setTotal_amt(totalAmt);
		card.setAvail_score(availScore);
		card.setTotal_discount(totalDiscount);		
		card.setVipQrCodeId(vipQrCodeId);
		card.setShop_name(shopName);
		card.setAvailAmt(availAmt);
		card.setAccountNo(accountNO);
		card.setInterest_rate(interest_rate);
		card.setBillDiscountRule(billDiscountRule);
		card.setMoneyConsume(moneyConsume);
		
		return card;
	}
}
