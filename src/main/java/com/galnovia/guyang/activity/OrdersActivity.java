/*
 * Shows a five-tab order screen: a ViewPager of FragmentTabOrders pages, paired with five header
 * entries that each have a count, a label and an indicator image. onCreate registers a receiver
 * and shows the counts cached by UserServ at once. onResume fetches fresh counts over HTTP, saves
 * them back and rewrites the count views. Header clicks and page swipes both go through
 * changeState, which highlights the selected entry. The static sendBroadcast fires the action the
 * receiver listens for, so a live instance refetches its counts and reloads its visible tab.
 */
package com.galnovia.guyang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.FragmentTabOrders;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	/**
	 * Shared by the receiver's filter and by sendBroadcast; the receiver compares against it
	 * case-insensitively.
	 */
	private static final String ORDER_ACTION = "com.galnovia.guyang.activity.OrderChangeBroadcastReceiver";
	private List<Fragment> mFragments;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private LinearLayout orders_layout1,orders_layout2,orders_layout3,orders_layout4,orders_layout5;
	private TextView orders_num1,orders_num2,orders_num3,orders_num4,orders_num5;
	private TextView orders_text1,orders_text2,orders_text3,orders_text4,orders_text5;
	private ImageView orders_img1,orders_img2,orders_img3,orders_img4,orders_img5;
	private UserServ us;
	private OrderChangeBroadcastReceiver broadcastReceiver;
	private IntentFilter intentFilter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders);
		// Registered here and unregistered in onDestroy, so the receiver stays active for the
		// activity's whole life, including while it is paused.
		initBroadcastReceiver();
		// Must be set before initViews, which reads the cached user counts through it.
		us = new UserServ(this);
		initViews();
		initListeners();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, not just on creation, so the counts are refetched each time the
		// screen returns to the foreground.
		initDatas();
		
	}
	
	private void initBroadcastReceiver(){
		intentFilter = new IntentFilter();
		intentFilter.addAction(ORDER_ACTION);
		
		broadcastReceiver = new OrderChangeBroadcastReceiver();
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	private void initDatas(){
		String url1 = UrlUtils.getInstance().GetOrderNum();
		HttpServ httpServ = new HttpServ(this);
		httpServ.getHttp2(url1, false,new HttpResponseOld() {
			
			@Override
			public void successOld(int what, String result) {
				try {
					JSONObject json = new JSONObject(result);
					// The response's result field is parsed as an integer; 0 means success, and
					// any other value is only logged, leaving the displayed counts unchanged.
					switch (Integer.parseInt(json.getString("result"))) {
					case 0:
						User user = us.getUser();
						user.ordersNum = Integer.valueOf(json.getString("ordersNum"));
						user.unpayNum = Integer.valueOf(json.getString("unpayNum"));					
						user.unreceiveNum = Integer.valueOf(json.getString("unreceiveNum"));
						user.uncommentNum = Integer.valueOf(json.getString("uncommentNum"));
						user.refundNum = Integer.valueOf(json.getString("refundNum"));
						// The user is saved before the views are updated, so the next initViews
						// shows these counts as its cached values.
						us.saveUser(user);
						orders_num1.setText(user.ordersNum+"");
						orders_num2.setText(user.unpayNum+"");
						orders_num3.setText(user.unreceiveNum+"");
						orders_num4.setText(user.uncommentNum+"");
						orders_num5.setText(user.refundNum+"");
						break;							
					default:
						Utils.log("--getOrderNum---","---ERROR---");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	private void initViews() {
		mFragments = new ArrayList<Fragment>();
		// Tabs get 1-based indices while pager positions and header tags are 0-based, so position
		// p hosts newInstance(p + 1).
		Fragment mTab1 = FragmentTabOrders.newInstance(1);
		Fragment mTab2 = FragmentTabOrders.newInstance(2);
		Fragment mTab3 = FragmentTabOrders.newInstance(3);
		Fragment mTab4 = FragmentTabOrders.newInstance(4);
		Fragment mTab5 = FragmentTabOrders.newInstance(5);
		mFragments.add(mTab1);
		mFragments.add(mTab2);
		mFragments.add(mTab3);
		mFragments.add(mTab4);
		mFragments.add(mTab5);
		
		orders_layout1 = (LinearLayout) findViewById(R.id.orders_layout1);
		orders_layout2 = (LinearLayout) findViewById(R.id.orders_layout2);
		orders_layout3 = (LinearLayout) findViewById(R.id.orders_layout3);
		orders_layout4 = (LinearLayout) findViewById(R.id.orders_layout4);
		orders_layout5 = (LinearLayout) findViewById(R.id.orders_layout5);
		
		orders_num1 = (TextView) findViewById(R.id.orders_num1);
		orders_num2 = (TextView) findViewById(R.id.orders_num2);
		orders_num3 = (TextView) findViewById(R.id.orders_num3);
		orders_num4 = (TextView) findViewById(R.id.orders_num4);
		orders_num5 = (TextView) findViewById(R.id.orders_num5);
		
		// Cached values appear immediately; onResume replaces them once the network response
		// arrives.
		User user = us.getUser();
		orders_num1.setText(user.ordersNum+"");
		orders_num2.setText(user.unpayNum+"");
		orders_num3.setText(user.unreceiveNum+"");
		orders_num4.setText(user.uncommentNum+"");
		orders_num5.setText(user.refundNum+"");
		
		orders_text1 = (TextView) findViewById(R.id.orders_text1);
		orders_text2 = (TextView) findViewById(R.id.orders_text2);
		orders_text3 = (TextView) findViewById(R.id.orders_text3);
		orders_text4 = (TextView) findViewById(R.id.orders_text4);
		orders_text5 = (TextView) findViewById(R.id.orders_text5);
		
		orders_img1 = (ImageView) findViewById(R.id.orders_img1);
		orders_img2 = (ImageView) findViewById(R.id.orders_img2);
		orders_img3 = (ImageView) findViewById(R.id.orders_img3);
		orders_img4 = (ImageView) findViewById(R.id.orders_img4);
		orders_img5 = (ImageView) findViewById(R.id.orders_img5);
		
		mViewPager = (ViewPager) findViewById(R.id.orders_vp);
		
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After recreation the FragmentManager can return an already existing fragment
				// instead of the one getItem built. Writing it back keeps mFragments matching what
				// is on screen, which getVisibleFragment depends on.
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				mFragments.set(position, fragment);
				return fragment;
			}
		};
		mViewPager.setAdapter(mAdapter);
		
		// The tag extra picks the starting page and defaults to 0, the first tab. changeState is
		// called explicitly because initListeners has not attached the page listener yet, so this
		// selection fires no onPageSelected.
		mViewPager.setCurrentItem(getIntent().getIntExtra("tag",0));
		changeState(getIntent().getIntExtra("tag",0));
	}
	
	private void initListeners() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				changeState(position);
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		orders_layout1.setOnClickListener(this);
		orders_layout2.setOnClickListener(this);
		orders_layout3.setOnClickListener(this);
		orders_layout4.setOnClickListener(this);
		orders_layout5.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// An unmatched view id leaves tag at 0 and selects the first tab.
		int tag = 0;
		switch (v.getId()) {	
		case R.id.orders_layout1:
			tag = 0;
			break;
			
		case R.id.orders_layout2:
			tag = 1;
			break;
			
		case R.id.orders_layout3:
			tag = 2;
			break;
			
		case R.id.orders_layout4:
			tag = 3;
			break;
			
		case R.id.orders_layout5:
			tag = 4;
			break;
						
		default:			
			break;
		}
		changeState(tag);
		// When the page actually changes, this also triggers onPageSelected, which repeats the
		// same changeState call with the same result.
		mViewPager.setCurrentItem(tag);
		
	}
	
	/**
	* 切换状态
	* @param tag
	 */
	private void changeState(int tag) {
		// Each entry gets the tag minus its own position, so only the selected entry gets zero.
		// For example, tag 2 gives offsets 2, 1, 0, -1 and -2, which highlights only the third
		// entry.
		setOneState(orders_num1,orders_text1,orders_img1,tag-0);
		setOneState(orders_num2,orders_text2,orders_img2,tag-1);
		setOneState(orders_num3,orders_text3,orders_img3,tag-2);
		setOneState(orders_num4,orders_text4,orders_img4,tag-3);
		setOneState(orders_num5,orders_text5,orders_img5,tag-4);
	}
	
	private void setOneState(TextView num,TextView text,ImageView img,int me) {
		// A zero offset marks the selected entry: its texts and image use mainColor. Every other
		// entry uses maintextColor for its texts and white for its image.
		if (me==0) {
			num.setTextColor(getResources().getColor(R.color.mainColor));
			text.setTextColor(getResources().getColor(R.color.mainColor));
			img.setBackgroundColor(getResources().getColor(R.color.mainColor));
		}else{
			num.setTextColor(getResources().getColor(R.color.maintextColor));
			text.setTextColor(getResources().getColor(R.color.maintextColor));
			img.setBackgroundColor(getResources().getColor(R.color.white));
		}		
	}
		
	/**
	 * 返回事件
	 * 
	 * @param v
	 */
	public void back(View v) {
		// Takes a View so it fits the click-handler signature; it simply closes the screen.
		finish();
	}
	
	public class OrderChangeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores null intents and any action other than ORDER_ACTION.
			if (intent!=null && ORDER_ACTION.equalsIgnoreCase(intent.getAction())) {
				// refresh the counts and the visible tab
				initDatas();
				// Only the currently visible tab reloads; the other tabs are not refreshed by this
				// broadcast.
				Fragment fragment = getVisibleFragment();
				if(fragment instanceof FragmentTabOrders){
					FragmentTabOrders f = (FragmentTabOrders) fragment;
					f.initData();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against onDestroy running when the receiver was never created.
		if(broadcastReceiver!=null)
			unregisterReceiver(broadcastReceiver);
	}
	
	public Fragment getVisibleFragment(){
	    // Returns the fragment at the pager's current page if it reports itself visible, or null
	    // otherwise.
	    for(Fragment fragment : mFragments){
	        // indexOf returns the position of the first matching entry, so this check ties the
	        // fragment to the pager's current page.
	        if(fragment != null && fragment.isVisible()
	                && mFragments.indexOf(fragment) == mViewPager.getCurrentItem())
	            return fragment;
	    }
	    return null;
	}
	
	public static void sendBroadcast(Context context){
		// The intent carries only the action and no extras, so every registered OrdersActivity
		// instance receives it. This static method takes a Context, which is how it differs from
		// the inherited instance sendBroadcast(Intent).
		Intent intent = new Intent();
		intent.setAction(ORDER_ACTION);
		context.sendBroadcast(intent);
	}
	
}
