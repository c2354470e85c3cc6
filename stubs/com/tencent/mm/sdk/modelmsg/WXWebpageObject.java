// Stand-in for WXWebpageObject of the old WeChat SDK (com.tencent.mm.sdk, no registry serves it).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
