// Stand-in for BaseReq of the old WeChat SDK (com.tencent.mm.sdk, no registry serves it): a
// request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
