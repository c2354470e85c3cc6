// Stand-in for SDKInitializer of the Baidu map SDK (no registry serves it). The stand-in map has
// no native engine or key check, so there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
