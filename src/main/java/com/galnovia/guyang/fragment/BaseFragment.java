/*
 * Runs initView, initListener and initData in that order from the no-argument onCreate of
 * BaseV4Fragment, and sends each click, with its view id, to onClick(View, int).
 */
package com.galnovia.guyang.fragment;

import android.view.View;

import com.galnovia.guyang.base.BaseV4Fragment;

/**
 * v4 Fragment基类：onCreateView中加载getLayoutResID()的布局到rootView，
 * 然后依次调用initView()、initListener()、initData()；点击事件转到onClick(View, int)
 */
public abstract class BaseFragment extends BaseV4Fragment implements View.OnClickListener {

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 设置监听
	 */
	public abstract void initListener();

	/**
	 * 加载数据
	 */
	public abstract void initData();

	/**
	 * 点击事件
	 */
	public abstract void onClick(View v, int id);

	@Override
	public void onCreate() {
		initView();
		initListener();
		initData();
	}

	@Override
	public void onClick(View v) {
		// Subclasses set this fragment as the click listener and branch on the id.
		onClick(v, v.getId());
	}
}
