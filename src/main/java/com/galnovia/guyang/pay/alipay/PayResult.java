package com.galnovia.guyang.pay.alipay;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2返回的map），resultStatus为"9000"表示支付成功
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
