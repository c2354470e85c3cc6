/*
 * Gives platform fragments a shared setup. onCreateView inflates the subclass layout, builds the
 * HTTP, user and activity-launch helpers on the host activity, and loads the current user. Only
 * then does it call the subclass onCreate hook, so that hook can rely on rootView and every
 * helper. onDestroy drops those references.
 */
package com.galnovia.guyang.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.data.UserServ;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment {

	protected View rootView;
	protected Context mContext;
	protected StartAtyServ sas;
	protected HttpServ hs;
	protected UserServ us;
	protected User user;

	/**
	 * 获取布局文件的ID
	 * 
	 * @return
	 */
	public abstract int getLayoutResID();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutResID(), null);
		mContext = getActivity();
		hs = new HttpServ(mContext);
		us = new UserServ(mContext);
		user = us.getUser();
		sas = new StartAtyServ(mContext);
		onCreate();
		return rootView;
	}

	/**
	 * 初始化
	 */
	public abstract void onCreate();

	/**
	 * The cast is unchecked: a wrong target type fails with ClassCastException where the result is
	 * assigned, and calls made before onCreateView or after onDestroy hit a null rootView.
	 */
	public <T extends View> T findView(int viewId) {
		return (T) rootView.findViewById(viewId);
	}

	protected void finish() {
		((Activity) mContext).finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hs = null;
		sas = null;
		us = null;
		user = null;
		rootView = null;
	}

}
