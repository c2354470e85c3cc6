// Stand-in for WXMediaMessage of the old WeChat SDK (com.tencent.mm.sdk, no registry serves it).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
