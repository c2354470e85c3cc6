/*
 * Template base for screens with a fixed startup order: the layout from getLayoutResID is set
 * first, then initView, initListener and initData run, so views found in initView can be used in
 * the later steps.
 */
package com.galnovia.guyang.activity;

import android.os.Bundle;
import android.view.View;

import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.utils.T;

/**
 * 营销页面基类：onCreate中设置getLayoutResID()的布局，
 * 然后依次调用initView()、initListener()、initData()；点击事件转到onClick(View, int)
 */
public abstract class BaseMarketing extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResID());
		initView();
		initListener();
		initData();
	}

	/**
	 * 获取布局文件的ID
	 */
	public abstract int getLayoutResID();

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
	public void onClick(View v) {
		// Subclasses register this activity as the click listener and handle each click by view id
		// in onClick(View, int).
		onClick(v, v.getId());
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		return (V) findViewById(id);
	}

	public void showToast(String msg) {
		T.showShort(this, msg);
	}
}
