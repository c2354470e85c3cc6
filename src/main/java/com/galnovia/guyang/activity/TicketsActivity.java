/*
 * Shows three pages of ticket lists in a swipeable pager, with a clickable header above it where
 * each section shows a count fetched from the server. onCreate finds the views and builds the
 * pager first, then requests the counts, then attaches listeners, because the response handler
 * writes to views found in initViews and the listeners attach to them. The header highlight
 * follows the pager from two sides: a swipe reaches changeTabState through onPageSelected, and a
 * tap on a header section calls changeTabState and moves the pager.
 */
package com.galnovia.guyang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.FragmentTabTickets;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketsActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	/**
	 * Holds the three FragmentTabTickets pages in display order; the adapter reads its size and
	 * items straight from this list, so index i here is pager page i.
	 */
	private List<Fragment> mFragments;
	private FragmentPagerAdapter mAdapter;

	/**
	 * Header section i (1 to 3) pairs with pager page i-1: layout i is the tap target, img i is
	 * its indicator, and num i with its l and r neighbours are the texts recolored on selection.
	 */
	private LinearLayout tickets_layout1;
	private LinearLayout tickets_layout2;
	private LinearLayout tickets_layout3;
	private ImageView tickets_img1;
	private ImageView tickets_img2;
	private ImageView tickets_img3;
	private TextView tickets_num1;
	private TextView tickets_num2;
	private TextView tickets_num3;
	private TextView tickets_num1l;
	private TextView tickets_num2l;
	private TextView tickets_num3l;
	private TextView tickets_num1r;
	private TextView tickets_num2r;
	private TextView tickets_num3r;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tickets);

		initViews();
		initData();
		initListeners();

	}

	/**
	 * Requests the three ticket counts for Config.bankCode and writes them into the header; it
	 * runs after initViews because the handler fills tickets_num1 to tickets_num3.
	 */
	private void initData() {

		String url = UrlUtils.getInstance().getMyTicketsNum()+"?bankCode="+Config.bankCode;
		HttpServ httpServ = new HttpServ(this);
		httpServ.getHttp2(url, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					// Keys map by position: unusedNum goes to section 1, usedNum to 2 and
					// pastDueNum to 3. A body that is not JSON writes nothing, and a missing key
					// stops at that key, leaving earlier counts shown.
					tickets_num1.setText(json.getString("unusedNum"));
					tickets_num2.setText(json.getString("usedNum"));
					tickets_num3.setText(json.getString("pastDueNum"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
			}
		});
	}

	private void initViews() {
		mFragments = new ArrayList<Fragment>();
		// The argument given to newInstance equals the page index the fragment occupies, 0 to 2,
		// which is also the position changeTabState expects.
		Fragment tab1 = FragmentTabTickets.newInstance(0);
		Fragment tab2 = FragmentTabTickets.newInstance(1);
		Fragment tab3 = FragmentTabTickets.newInstance(2);
		mFragments.add(tab1);
		mFragments.add(tab2);
		mFragments.add(tab3);

		mViewPager = (ViewPager) findViewById(R.id.tickets_vp);
		tickets_layout1 = (LinearLayout) findViewById(R.id.tickets_layout1);
		tickets_layout2 = (LinearLayout) findViewById(R.id.tickets_layout2);
		tickets_layout3 = (LinearLayout) findViewById(R.id.tickets_layout3);
		tickets_img1 = (ImageView) findViewById(R.id.tickets_img1);
		tickets_img2 = (ImageView) findViewById(R.id.tickets_img2);
		tickets_img3 = (ImageView) findViewById(R.id.tickets_img3);
		tickets_num1l = (TextView) findViewById(R.id.tickets_num1l);
		tickets_num1 = (TextView) findViewById(R.id.tickets_num1);
		tickets_num1r = (TextView) findViewById(R.id.tickets_num1r);
		tickets_num2l = (TextView) findViewById(R.id.tickets_num2l);
		tickets_num2 = (TextView) findViewById(R.id.tickets_num2);
		tickets_num2r = (TextView) findViewById(R.id.tickets_num2r);
		tickets_num3l = (TextView) findViewById(R.id.tickets_num3l);
		tickets_num3 = (TextView) findViewById(R.id.tickets_num3);
		tickets_num3r = (TextView) findViewById(R.id.tickets_num3r);

		// getItem returns the instances built above rather than creating new ones.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		mViewPager.setAdapter(mAdapter);
	}

	private void initListeners() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				changeTabState(position);
			}
		});

		tickets_layout1.setOnClickListener(this);
		tickets_layout2.setOnClickListener(this);
		tickets_layout3.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void changeTabState(int position) {
		revertTab();
		switch (position) {
		case 0:
			tickets_img1.setBackgroundColor(getResources().getColor(
					R.color.mainColor));
			tickets_num1l
					.setTextColor(getResources().getColor(R.color.mainColor));
			tickets_num1.setTextColor(getResources()
					.getColor(R.color.mainColor));
			tickets_num1r
					.setTextColor(getResources().getColor(R.color.mainColor));
			break;
		case 1:
			tickets_img2.setBackgroundColor(getResources().getColor(
					R.color.mainColor));
			tickets_num2l
					.setTextColor(getResources().getColor(R.color.mainColor));
			tickets_num2.setTextColor(getResources()
					.getColor(R.color.mainColor));
			tickets_num2r
					.setTextColor(getResources().getColor(R.color.mainColor));
			break;
		case 2:
			tickets_img3.setBackgroundColor(getResources().getColor(
					R.color.mainColor));
			tickets_num3l
					.setTextColor(getResources().getColor(R.color.mainColor));
			tickets_num3.setTextColor(getResources()
					.getColor(R.color.mainColor));
			tickets_num3r
					.setTextColor(getResources().getColor(R.color.mainColor));
			break;
		default:
			break;
		}
	}

	/**
	 * Puts every indicator back to white and every count text back to secondtextColor;
	 * changeTabState relies on this as its starting point.
	 */
	@SuppressWarnings("deprecation")
	private void revertTab() {
		tickets_img1.setBackgroundColor(getResources()
				.getColor(R.color.white));
		tickets_img2.setBackgroundColor(getResources()
				.getColor(R.color.white));
		tickets_img3.setBackgroundColor(getResources()
				.getColor(R.color.white));
		tickets_num1l.setTextColor(getResources().getColor(
				R.color.secondtextColor));
		tickets_num1.setTextColor(getResources().getColor(
				R.color.secondtextColor));
		tickets_num1r.setTextColor(getResources().getColor(
				R.color.secondtextColor));
		tickets_num2l.setTextColor(getResources().getColor(
				R.color.secondtextColor));
		tickets_num2.setTextColor(getResources().getColor(
				R.color.secondtextColor));
		tickets_num2r.setTextColor(getResources().getColor(
				R.color.secondtextColor));
		tickets_num3l.setTextColor(getResources().getColor(
				R.color.secondtextColor));
		tickets_num3.setTextColor(getResources().getColor(
				R.color.secondtextColor));
		tickets_num3r.setTextColor(getResources().getColor(
				R.color.secondtextColor));
	}

	/**
	 * Closes the screen; the View parameter fits the signature of a click handler.
	 */
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tickets_layout1:
			changeTabState(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tickets_layout2:
			changeTabState(1);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tickets_layout3:
			changeTabState(2);
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
}
