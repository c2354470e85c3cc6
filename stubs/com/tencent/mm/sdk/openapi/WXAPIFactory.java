// Stand-in for WXAPIFactory of the old WeChat SDK (com.tencent.mm.sdk, no registry serves it).
// There is no WeChat app to talk to: nothing leaves the machine, registering and sending
// answer false (nothing is shared, no payment is made).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
