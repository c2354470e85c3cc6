/*
 * Pages through message fragments and gives each one its category key as its arguments when the
 * adapter is built.
 */
package com.galnovia.guyang.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnovia.guyang.model.user.User;

import java.util.List;

/**
 * 消息页的ViewPager适配器。给每个消息页设置参数"key"（消息分类：0交易 1账户 2收藏 3系统）；
 * 非个人用户（userType不是"01"）没有收藏消息页，第3页为系统消息。
 */
public class MessageFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public MessageFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, User user) {
		super(fm);
		this.fragments = fragments;
		boolean hasFavourite = "01".equals(user.userType);
		for (int i = 0; i < fragments.size(); i++) {
			Bundle b = new Bundle();
			// Without the favourites page the keys skip 2: for three fragments the keys are 0, 1,
			// 3, while with userType "01" they are 0, 1, 2.
			b.putInt("key", hasFavourite || i < 2 ? i : i + 1);
			fragments.get(i).setArguments(b);
		}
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
