// Stand-in for IWXAPI of the old WeChat SDK (com.tencent.mm.sdk, no registry serves it).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
