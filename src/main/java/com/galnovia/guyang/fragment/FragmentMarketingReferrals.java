/*
 * Shows a paged list of referral payments with pull-to-refresh. A pull-down reloads from the first
 * page, and a pull-up requests the next page of length rows. The shared field begin holds the
 * start index of the last requested page. getData moves begin forward and moves it back after a
 * failed pull-up. handleDatas sets begin to -1 when a short page arrives, and getData then refuses
 * further pull-ups. handleDatas converts each JSON item into a ReferralBean for the adapter
 * created in initData.
 */
package com.galnovia.guyang.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMarketingReferrals extends BaseFragment{
	private ListViewForScrollView mListView;
	private String accountNo;
	private HttpServ httpServ;
	private Activity mAcitivty;
	private BaseAdapter<ReferralBean> adapter;
	private PullToRefreshScrollView pullrefresh_scrollview_referrals;
	/**
	 * Page size sent as the length parameter; a response with fewer rows than this marks the end
	 * of the list.
	 */
	private final int length = 12;
	/**
	 * 0 before any request, 1 after a pull-down, and -1 once a short page shows there is nothing
	 * more to load.
	 */
	private int  begin = 0;
	protected int mCurrentPos;
	/**
	 * Empty-state panel that handleDatas shows or hides.
	 */
	private LinearLayout snodata_llorry;

	public FragmentMarketingReferrals(){}
	@Override
	public int getLayoutResID() {
		return R.layout.fragment_marketing_referrals;
	}

	@Override
	public void initView() {
		mListView = (ListViewForScrollView) findView(R.id.lv);
		pullrefresh_scrollview_referrals  = (PullToRefreshScrollView) findView(R.id.pullrefresh_scrollview_referrals);
		snodata_llorry = (LinearLayout) findView(R.id.nodata_ll);
	}
	
	@Override
	public void initListener() {
		
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		pullrefresh_scrollview_referrals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				getData(true);
			}
		});
		
	}

	@Override
	public void initData() {
		mAcitivty = getActivity();
		// The first request starts before adapter is assigned below; handleDatas uses adapter, so
		// it must be set by the time the response is handled.
		getData(false);
		// Each row shows the pay type, the formatted time and the amount prefixed with "+" in
		// green.
		adapter = new BaseAdapter<ReferralBean>(mAcitivty, R.layout.item_vip_consume_list) {
			public void getItemView(View v, List<ReferralBean> list, int position) {
				TextView consumehistory_tv = (TextView) findView(v, R.id.consumehistory_tv);
				TextView consume_time_tv = (TextView) findView(v, R.id.consume_time_tv);
				TextView view = (TextView) findView(v, R.id.topay_amount_tv);
				TextView consume_amount_tv = (TextView) findView(v, R.id.consume_amount_tv);
				Button button = (Button)findView(v, R.id.vip_histroy_btn);
				
				consumehistory_tv.setText(list.get(position).type);
				consume_time_tv.setText(list.get(position).time);
				consume_amount_tv.setText("+"+list.get(position).amount);
				consume_amount_tv.setTextColor(Color.parseColor("#6cbd03"));
				
			}
		};
			// BOTH enables pull-down (reload from begin 1) and pull-up (next page).
			pullrefresh_scrollview_referrals.setMode(PullToRefreshBase.Mode.BOTH);
			this.mListView.setAdapter(adapter);
		
	}


	public void getData(final boolean next){
		 // The end-of-list check only blocks pull-up; a pull-down with begin at -1 goes on and
		 // starts again from 1.
		 if (begin < 0) {
			 if (next) {
				 T.showShort(mAcitivty, "已经是最后一页了！");
				 pullrefresh_scrollview_referrals.onRefreshComplete();
				 return;
			 }
		 }
		 // With length 12, successive pages request begin 1, 13, 25.
		 begin = next ? begin + length :  1;     
		 String pageParam = "?begin=" + begin + "&length=" + length;
		 String url = UrlUtils.getInstance().marketingReferralsList() + pageParam;
		 httpServ = new HttpServ(mAcitivty);
		 httpServ.getHttp2(url, new HttpResponseOld(){
			 @Override
			 public void successOld(int what, String response) {
				 handleDatas(response, next);
			 }

			 @Override
			 public void error(int what, int errorCode, String msg) {
				 super.error(what, errorCode, msg);
				 // begin is moved back, so the next pull-up asks for the failed page again.
				 if (next) {
					 begin -= length;
				 }
				 // The refresh indicator is stopped on error as well, so the pull gesture can be
				 // used again.
				 pullrefresh_scrollview_referrals.onRefreshComplete();
			 }
		 });
	 }
	 
	/**
	 * Builds ReferralBean rows from subUserList; a pull-down replaces the adapter's list, and a
	 * pull-up appends to it.
	 */
	protected void handleDatas(String response, boolean next) {
		 try {
			 List<ReferralBean> mDatas = new ArrayList<ReferralBean>();
			 JSONObject jo = new JSONObject(response);
			 // When a pull-down page is empty, the empty-state panel is shown; on pull-up the rows
			 // already loaded stay in the list.
			 JSONArray array = jo.getJSONArray("subUserList");
			 if (array.length() == 0 && !next) {
				 snodata_llorry.setVisibility(View.VISIBLE);
			 }else{
				 snodata_llorry.setVisibility(View.GONE);
			 }
			 for (int i = 0; i < array.length(); i++) {
				 String payTypeValue =	array.getJSONObject(i).optString("payTypeValue");
				 String totalAmt =	array.getJSONObject(i).optString("totalAmt");
				 // A missing paySubmitTime object leaves time at 0, which is still passed to
				 // Time.f.
				 JSONObject ob =	array.getJSONObject(i).optJSONObject("paySubmitTime");
				 long time = 0;
				 if (ob != null) {
					  time =	ob.optLong("time");
				}
				 String newTime = Time.f(time);
				 mDatas.add(new ReferralBean(payTypeValue, newTime, totalAmt));
			}
		 
		 if (!next) {
			 adapter.setList(mDatas);
		 } else {
			 adapter.addAll(mDatas);
		 }
		 // With length 12, a page of 12 rows keeps begin for the next pull-up; a page of 11 or
		 // fewer sets begin to -1, so the next pull-up only shows the last-page toast.
		 if (array.length() < length) {
			 begin = -1;
		 }} catch (JSONException e1) {
			 e1.printStackTrace();
			 }finally{
				 pullrefresh_scrollview_referrals.onRefreshComplete();
			 }
	 }
	 
	/**
	 * Neither click handler acts on a click, and the list's item click listener is empty as well.
	 */
	@Override
	public void onClick(View v, int id) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Holds one row's display strings; time is already formatted by Time.f when the bean is built.
	 */
	public class ReferralBean {
		public String type ;
		public String time;
		public String amount;
		public ReferralBean(String type, String time, String amount) {
			super();
			this.type = type;
			this.time = time;
			this.amount = amount;
		}
		@Override
		public String toString() {
			return "ConsumeBean [type=" + type + ", time=" + time
					+ ", amount=" + amount + "]";
		}
	}
}
