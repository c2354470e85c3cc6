/*
 * A ViewPager that adds nothing of its own; both constructors only pass their arguments on to
 * ViewPager.
 */
package com.galnovia.guyang.view.advertisement;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 广告轮播用的ViewPager
 */
public class ADViewPager extends ViewPager {

	public ADViewPager(Context context) {
		super(context);
	}

	public ADViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
