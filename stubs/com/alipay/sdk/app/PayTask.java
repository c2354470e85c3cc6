// Stand-in for PayTask of the Alipay SDK (no registry serves it). There is no payment service,
// so every payment answers unpaid: resultStatus "6001" (not "9000") with a memo saying so.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 支付; answers unpaid at once. */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "没有可用的支付服务，未支付");
		return result;
	}
}
