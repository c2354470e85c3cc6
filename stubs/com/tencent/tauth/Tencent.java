// Stand-in for Tencent of the QQ SDK (com.tencent.tauth, no registry serves it). There is no QQ
// app to talk to: nothing leaves the machine and nothing is shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Shares nothing (no QQ app). */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
	}

	/** Shares nothing (no QQ app). */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
	}
}
