/*
 * BroadcastReceiver whose onReceive reads the incoming intent's extras and then returns.
 */
package com.galnovia.guyang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 自定义接收器
 * 
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getExtras();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		
	}
}
