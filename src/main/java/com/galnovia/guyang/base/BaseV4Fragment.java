/*
 * Gives support-library fragments the same setup as the platform base fragment: the layout is
 * inflated, helpers and the current user are built from the host activity, and the subclass
 * onCreate hook runs last. The references stay held for the fragment's whole lifetime.
 */
package com.galnovia.guyang.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.data.UserServ;

@SuppressLint("NewApi")
public abstract class BaseV4Fragment extends Fragment {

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
	 * T is unbounded, so any type can be requested, and a mismatch only surfaces as a
	 * ClassCastException at the caller.
	 */
	public <T> T findView(int viewId) {

		return (T) rootView.findViewById(viewId);
	}

}
