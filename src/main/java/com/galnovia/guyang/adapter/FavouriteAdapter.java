/*
 * Pages through the list of fragments supplied by the caller, so the page count and order are
 * exactly those of that list.
 */
package com.galnovia.guyang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的收藏ViewPager适配器（收藏的商品、收藏的商铺两页）
 */
public class FavouriteAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FavouriteAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
