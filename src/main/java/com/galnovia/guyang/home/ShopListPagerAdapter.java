/*
 * Pager adapter holding one inflated menu page of shop category cells. The constructor builds the
 * page and makes the adapter itself the click listener of each cell. Each click is passed to the
 * one listener given through setOnItemClickListener, which ShopListFrgm uses to tell the
 * categories apart by view id. Pages are fixed views that are added to and removed from the
 * ViewPager by position.
 */
package com.galnovia.guyang.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovia.guyang.R;

import java.util.ArrayList;

/**
 * 商家分类菜单适配器
 */
public class ShopListPagerAdapter extends PagerAdapter implements View.OnClickListener{
	/**
	 * Built once in init with exactly one page, so getCount returns 1.
	 */
	private ArrayList<View> pagerList;
	private Context context;
	/**
	 * Null until setOnItemClickListener is called; clicks before then are dropped.
	 */
	private View.OnClickListener l;
	
	public ShopListPagerAdapter(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		pagerList = new ArrayList<View>();
        View view1 = LayoutInflater.from(context).inflate(R.layout.main_menu1, null);  
        pagerList.add(view1);
        
        LinearLayout foods = (LinearLayout) view1.findViewById(R.id.foods);
        LinearLayout entertainment = (LinearLayout) view1.findViewById(R.id.entertainment);
        LinearLayout life_service = (LinearLayout) view1.findViewById(R.id.life_service);
        LinearLayout supermarket = (LinearLayout) view1.findViewById(R.id.supermarket);
        LinearLayout nearby_trip = (LinearLayout) view1.findViewById(R.id.nearby_trip);
        LinearLayout furniture = (LinearLayout) view1.findViewById(R.id.furniture);
        LinearLayout beauty = (LinearLayout) view1.findViewById(R.id.beauty);
        LinearLayout all_shop = (LinearLayout) view1.findViewById(R.id.all_shop);
        // The adapter sits between the cells and the outside listener, which still receives the
        // cell view itself, so the fragment can switch on its id.
        foods.setOnClickListener(this);
        entertainment.setOnClickListener(this);
        life_service.setOnClickListener(this);
        supermarket.setOnClickListener(this);
        nearby_trip.setOnClickListener(this);
        furniture.setOnClickListener(this);
        beauty.setOnClickListener(this);
        all_shop.setOnClickListener(this);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(pagerList.get(position), 0);
		return pagerList.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pagerList.get(position));
	}

	@Override
	public int getCount() {
		// Returns 0 while pagerList is still null.
		return pagerList != null ? pagerList.size() : 0 ;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
	

	@Override
	public void onClick(View v) {
		if (l != null) {
			l.onClick(v);
		}
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnItemClickListener(View.OnClickListener l) {
		this.l = l;
	}

	
    
}
