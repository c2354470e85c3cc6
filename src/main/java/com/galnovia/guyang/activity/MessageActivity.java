/*
 * Shows messages in a ViewPager of FragmentTabMessages pages under a row of four tab headers. The
 * user type read in onCreate sets the page count: type "01" gets fragments 0 to 3, and any other
 * type gets fragments 0, 1 and 3 with the third header hidden. Header taps and page swipes both go
 * through changeTabState, which resets every header through revertTab and then highlights one. In
 * the three-page case, changeTabState maps page index 2 to the fourth header.
 */
package com.galnovia.guyang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.adapter.MessageFragmentPagerAdapter;
import com.galnovia.guyang.fragment.FragmentTabMessages;
import com.galnovia.guyang.serv.data.UserServ;

import java.util.ArrayList;

/**
 * 消息界面/Activity
 * 
 */
public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ViewPager mViewPager;

	private RelativeLayout message_layout1;
	private RelativeLayout message_layout2;
	private RelativeLayout message_layout3;
	private RelativeLayout message_layout4;
	private TextView message_text1;
	private TextView message_text2;
	private TextView message_text3;
	private TextView message_text4;

	private ImageView message_img1;
	private ImageView message_img2;
	private ImageView message_img3;
	private ImageView message_img4;

	private ArrayList<Fragment> mFragments;
	private MessageFragmentPagerAdapter mViewPagerAdapter;
	/**
	 * User type from UserServ; "01" is the only value that adds the third page and header.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// type must be read before initViews and initViewPager, because both branch on it.
		type = new UserServ(this).getUser().userType;
		initViews();
		initListeners();
		initViewPager();
	}

	private void initViews() {

		mViewPager = (ViewPager) findViewById(R.id.message_vp);

		message_layout1 = (RelativeLayout) findViewById(R.id.message_layout1);
		message_layout2 = (RelativeLayout) findViewById(R.id.message_layout2);
		message_layout3 = (RelativeLayout) findViewById(R.id.message_layout3);
		message_layout4 = (RelativeLayout) findViewById(R.id.message_layout4);
		message_text1 = (TextView) findViewById(R.id.message_text1);
		message_text2 = (TextView) findViewById(R.id.message_text2);
		message_text3 = (TextView) findViewById(R.id.message_text3);
		message_text4 = (TextView) findViewById(R.id.message_text4);
		message_img1 = (ImageView) findViewById(R.id.message_img1);
		message_img2 = (ImageView) findViewById(R.id.message_img2);
		message_img3 = (ImageView) findViewById(R.id.message_img3);
		message_img4 = (ImageView) findViewById(R.id.message_img4);
		// For types other than "01", the third tab header is hidden, matching the missing third page.
		if (!"01".equals(type)) {
			message_layout3.setVisibility(View.GONE);
		}
	}

	private void initListeners() {
		message_layout1.setOnClickListener(this);
		message_layout2.setOnClickListener(this);
		message_layout3.setOnClickListener(this);
		message_layout4.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	private void initViewPager() {
		mFragments = new ArrayList<Fragment>();

		Fragment tab1 = FragmentTabMessages.newInstance(0);
		Fragment tab2 = FragmentTabMessages.newInstance(1);
		Fragment tab3 = FragmentTabMessages.newInstance(2);
		Fragment tab4 = FragmentTabMessages.newInstance(3);

		// The list order is the ViewPager index, so without type "01" the fourth fragment sits at
		// index 2.
		mFragments.add(tab1);
		mFragments.add(tab2);
		if ("01".equals(type)) {
			mFragments.add(tab3);
		}
		mFragments.add(tab4);

		mViewPagerAdapter = new MessageFragmentPagerAdapter(getSupportFragmentManager(), mFragments, this.user);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setCurrentItem(0);
		// Static field on FragmentTabMessages, set to match the first page shown.
		FragmentTabMessages.position = 0;

		// Swipes reach changeTabState here with a page index, not a header number; the deprecated
		// setter is why the method suppresses deprecation warnings.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				changeTabState(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void changeTabState(int position) {
		revertTab();

		// position is a page index: case 2 is the third header only for type "01", otherwise the
		// fourth header, whose fragment sits at index 2.
		switch (position) {
		case 0:

			message_layout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_left_solid_10));
			message_text1.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:

			message_layout2.setBackgroundColor(getResources().getColor(R.color.mainColor));
			message_text2.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			if ("01".equals(type)) {

				message_layout3.setBackgroundColor(getResources().getColor(R.color.mainColor));
				message_text3.setTextColor(getResources().getColor(R.color.white));
			} else {

				message_layout4.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_right_solid_10));
				message_text4.setTextColor(getResources().getColor(R.color.white));
			}
			break;
		case 3:

			message_layout4.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_right_solid_10));
			message_text4.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	private void revertTab() {
		// Asks the adapter to refresh its pages on every tab change, before the header styles are
		// reset.
		mViewPagerAdapter.notifyDataSetChanged();

		// The end headers use rounded border drawables and the middle ones plain colors;
		// changeTabState's selected styles follow the same split.
		message_layout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_left_10));
		message_layout2.setBackgroundColor(getResources().getColor(R.color.transparent));
		message_layout3.setBackgroundColor(getResources().getColor(R.color.transparent));
		message_layout4.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_right_10));

		message_text1.setTextColor(getResources().getColor(R.color.mainColor));
		message_text2.setTextColor(getResources().getColor(R.color.mainColor));
		message_text3.setTextColor(getResources().getColor(R.color.mainColor));
		message_text4.setTextColor(getResources().getColor(R.color.mainColor));
	}

	public void changeNewState(final int news1st, int news2nd, int news3rd, int news4th) {

	}

	// 返回键
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// For types other than "01" there are three pages, so header four asks for item 3.
		// ViewPager clamps this to its last page, 2, and onPageSelected then highlights header
		// four. The hidden third header cannot be tapped.
		switch (v.getId()) {
		case R.id.message_layout1:
			changeTabState(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.message_layout2:
			changeTabState(1);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.message_layout3:
			changeTabState(2);
			mViewPager.setCurrentItem(2);
			break;
		case R.id.message_layout4:
			changeTabState(3);
			mViewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

}
