// Stand-in for SendMessageToWX of the old WeChat SDK (com.tencent.mm.sdk, no registry serves it).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	/** 分享请求; scene 0: chat, 1: timeline */
	public static class Req extends BaseReq {

		public WXMediaMessage message;
		public int scene;
	}
}
