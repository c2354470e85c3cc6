/*
 * Applies the same setup as the plain base activity to FragmentActivity screens: onCreate builds
 * the HTTP, user and activity-start helpers, adds the activity to BaseApplication, and prepares an
 * empty filter, one receiver and a callback map. addCanReceiveAction adds an action and a
 * callback, then stamps the callback's hash code into the intent so the receiver can pick that
 * callback later. The receiver is registered on resume and whenever a new action is added. It is
 * unregistered in onDestroy before the fields are nulled.
 */
package com.galnovia.guyang.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galnovia.guyang.application.BaseApplication;
import com.galnovia.guyang.application.VtoBankApplication;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.Log;
import com.galnovia.guyang.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragmentActivity extends FragmentActivity {

	protected Context mContext;
	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;
	/**
	 * Tracks whether mReceiver is registered, so it is unregistered only when a registration is
	 * live.
	 */
	private boolean mReceiverRegistered;
	/**
	 * Callbacks grouped by action in insertion order; when no hash code matches, the last one in a
	 * list is used.
	 */
	private Map<String, List<OnActionResponse>> mCallbacks;

	protected HttpServ hs;
	protected UserServ us;
	protected User user;
	protected StartAtyServ sas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		hs=new HttpServ(mContext);
		us=new UserServ(mContext);
		user=us.getUser();
		sas=new StartAtyServ(mContext);
		
		BaseApplication.getInstance().addActivity(this);// 把当前的activity存到application中

		mIntentFilter = new IntentFilter();
		mReceiver = new CommonReceiver();
		mCallbacks = new HashMap<String, List<OnActionResponse>>();
	}
	
	
	/**
	 * Because super is not called, the framework's own view and fragment state is not written to
	 * outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}


	@Override
	protected void onResume() {
		// Registers before super.onResume; the flag check inside makes repeated resumes replace,
		// not add, registrations.
		registerCommonReceiver();
		super.onResume();
		// Refreshed so a user stored while this activity was in the background is seen.
		user=us.getUser();
		if(!Utils.isBaiduLocationOn){
			//定位关闭，重新开启定位
			VtoBankApplication app=(VtoBankApplication)getApplication();
			app.startLocation();
		}
	}


	@Override
	protected void onDestroy() {
		if (mReceiverRegistered) {
			unregisterReceiver(mReceiver);
			mReceiverRegistered = false;
		}
		super.onDestroy();
		// 将当前activity从application中删除掉
		BaseApplication.getInstance().finishActivity(this);
		Utils.stopProgressDialog();
		hs=null;
		sas=null;
		us=null;
		user=null;
		mReceiver = null;
		mIntentFilter = null;
		// After this, onReceive returns at its null check for any late broadcast.
		mCallbacks=null;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void registerCommonReceiver() {
		// Dropping the old registration first keeps a single one, built from the current filter
		// actions.
		if (mReceiverRegistered) {
			unregisterReceiver(mReceiver);
		}
		registerReceiver(mReceiver, mIntentFilter);
		mReceiverRegistered = true;
	}

	protected interface OnActionResponse {
		void onResponse(Intent intent);
	}

	/**
	 * The intent itself is changed: it gains the callback's hash code, so the caller should send
	 * this same intent. Each call appends, so one callback added twice gets two entries.
	 */
	public void addCanReceiveAction(Intent intent, OnActionResponse callback) {
		final String action = intent.getAction();

		// Register intent filter if new action.
		if (!mIntentFilter.hasAction(action)) {
			Log.d("BroadcastReceiver", "Send:" + intent.getAction());
			mIntentFilter.addAction(action);
			// Re-registers so the receiver listens for the action just added.
			registerCommonReceiver();
		}

		// Add callback.
		if (!mCallbacks.containsKey(action)) {
			mCallbacks.put(action, Collections.synchronizedList(new ArrayList<OnActionResponse>()));
		}
		mCallbacks.get(action).add(callback);
		intent.putExtra("extraActionCallbackHashCode", callback.hashCode());
	}


	private class CommonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 根据action处理不同事件
			Log.d("BroadcastReceiver", "ReceiverAction:" + intent.getAction());

			final String action = intent.getAction();
			if (mCallbacks == null || !mCallbacks.containsKey(action)) {
				return;
			}

			// 根据hashcode调用接收器的回调
			int hashCode = intent.getIntExtra("extraActionCallbackHashCode", -1);
			List<OnActionResponse> list = mCallbacks.get(action);
			if (list == null) {
				return;
			}

			int pos = -1;
			final int LEN = list.size();
			for (int index = 0; index < LEN; index++) {
				if (hashCode == list.get(index).hashCode()) {
					pos = index;
					break;
				}
			}

			// Example: list [A with hash 7, B with hash 42]; extra 7 picks A at pos 0; an unknown
			// hash finds no match and calls the last entry, B.
			if (pos >= 0) {
				list.get(pos).onResponse(intent);
			} else {
				list.get(LEN - 1).onResponse(intent);
			}
			if (list.isEmpty()) {
				mCallbacks.remove(action);
			}
		}
	}

}
