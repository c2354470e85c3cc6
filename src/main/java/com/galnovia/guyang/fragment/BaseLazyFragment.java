/*
 * Calls lazyLoad whenever the page becomes visible, either through the user-visible hint a pager
 * sets or by being shown again after being hidden, and records the current state in isVisible.
 */
package com.galnovia.guyang.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载Fragment基类：页面对用户可见时才调用lazyLoad()加载数据
 */
public abstract class BaseLazyFragment extends Fragment {

	/** 当前是否对用户可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// lazyLoad runs on every change to visible, not only the first one.
		if (getUserVisibleHint()) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
		}
	}

	/**
	 * 懒加载
	 */
	protected abstract void lazyLoad();
}
