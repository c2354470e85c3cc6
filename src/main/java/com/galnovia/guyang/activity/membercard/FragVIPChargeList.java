/*
 * Shows a paged list of deposit records for the account number taken from the host activity's
 * intent, twelve rows per request. The first load and pull-down call getData(false), which
 * restarts at offset 1 and replaces the rows, while pull-up calls getData(true), which advances
 * the offset and appends rows. handleDatas turns each JSON record into a ChargeHistoryBean holding
 * the cash, subsidy and reward split, the bonus-and-score sum, the term, the interest rate and the
 * formatted time. It also updates the deposit total label and no-data view and marks the end of
 * paging with an offset of -1. Both the success and error paths end the pull-to-refresh animation.
 */
package com.galnovia.guyang.activity.membercard;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.fragment.BaseFragment;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragVIPChargeList extends BaseFragment {
	
    private ListViewForScrollView mListView;
    protected int mCurrentPos;
    private PullToRefreshScrollView pullrefresh_scrollview_vipcard;
    private LinearLayout sorry;
    private BaseAdapter<ChargeHistoryBean> adapter;
    private Activity mAcitivty;
    private HttpServ httpServ;
    private TextView tvTotalAmt;
    private String accountNo;
    /**
     * Page size sent with each request and compared against the returned row count to detect the
     * last page.
     */
    private final int length = 12;
    /**
     * Offset of the last requested page: 1 after a reload, plus 12 per pull-up, and -1 once no
     * more pages remain.
     */
    private int begin = 0;

    @Override
    public int getLayoutResID() {

        return R.layout.fragment_viphistory_list;
    }

    /**
     * One display row; amount and bonusAndScore hold already formatted numbers as strings, while
     * carshAmt, subsidyAmt and rewardAmt stay numeric and are formatted at bind time.
     */
    public class ChargeHistoryBean {
    	public String bonusAndScore;
    	public String amount;
        public String type;
        public String time;
        public double carshAmt;
		public double subsidyAmt;
		public double rewardAmt;
		public String depositTypeValue;
		public String interest_rate;//利息
        /**
         * Sets type, time, amount, the three split amounts and the term; bonusAndScore and
         * interest_rate are assigned by handleDatas after construction.
         */
        public ChargeHistoryBean(String type, String time, String amount,double carshAmt,double subsidyAmt,double rewardAmt,String depositTypeValue) {
            super();
            this.type = type;
            this.time = time;
            this.amount = amount;
            this.carshAmt = carshAmt;
            this.subsidyAmt = subsidyAmt;
            this.rewardAmt = rewardAmt;
            this.depositTypeValue = depositTypeValue;
        }


    }

    @Override
    public void initView() {
    	mListView = findView(R.id.viphistory_lv);
    	pullrefresh_scrollview_vipcard = findView(R.id.pullrefresh_scrollview_vipcard);
    	sorry = findView(R.id.nodata_ll);
    	tvTotalAmt = findView(R.id.tvTotalAmt);
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		
        	}
    	});
        
        
        pullrefresh_scrollview_vipcard
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<MyScrollView> refreshView) {
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<MyScrollView> refreshView) {
				getData(true);
			}

		});
    }
    

    @Override
    public void initData() {
    	mAcitivty = getActivity();
    	
    	// The account number from the intent extras is appended as accountNo to each request URL.
    	accountNo = getActivity().getIntent().getExtras().getString("accountNo");
    	
    	getData(false);
    	
        // Each row binds the cash, subsidy and reward parts with a yuan prefix, the term text, the
        // interest rate formatted with pattern 0.0# plus a percent sign, the bonus-and-score sum,
        // the time and the total amount.
        adapter = new BaseAdapter<ChargeHistoryBean>(mAcitivty,R.layout.item_vip_consume_charge_list) {

        	@Override
			public void getItemView(View v, List<ChargeHistoryBean> list,
					int position) {

				TextView tv1 = findView(v, R.id.charge_cash_tv);
				TextView tv2 = findView(v, R.id.bank_bonus_tv);
				TextView tv3 = findView(v, R.id.shop_bonus_tv);
				TextView tv4 = findView(v,R.id.deadline_tv);
				TextView tv_interest_rate = findView(v, R.id.tv_interest_rate);
				TextView score_bonus_tv = findView(v, R.id.score_bonus_tv);

				TextView charge_time_tv = findView(v, R.id.charge_time_tv);
				TextView consume_amount_tv = findView(v, R.id.tv_money_all);
				tv1.setText("¥"
						+ MathUtils.f(list.get(position).carshAmt));
				tv2.setText("¥"
						+ MathUtils.f(list.get(position).subsidyAmt));
				tv3.setText("¥"
						+ MathUtils.f(list.get(position).rewardAmt));
				tv4.setText(list.get(position).depositTypeValue);
				tv_interest_rate.setText(MathUtils.f(list.get(position).interest_rate, "0.0#") + "%");
				score_bonus_tv.setText("¥"
						+ MathUtils.f(list.get(position).bonusAndScore));
				charge_time_tv.setText(list.get(position).time);
				consume_amount_tv.setText("¥ "
						+ MathUtils.f(list.get(position).amount));
			}

        };
        // BOTH turns on the pull-down reload and the pull-up next-page callbacks registered in
        // initListener.
        pullrefresh_scrollview_vipcard.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(adapter);
        
        
    }

    /**
     * Builds the paged deposit-record URL from the offset, page size and account number and sends
     * it through a new HttpServ; the reply goes to handleDatas with the same next flag.
     */
    private void getData(boolean next) {
		// Once the end marker is set, a pull-up makes no request; it only shows a toast and stops
		// the spinner.
		if (begin < 0 && next) {
			T.showShort(mAcitivty, "已经是最后一页了！");
			pullrefresh_scrollview_vipcard
			.onRefreshComplete();
		} else {
			//请求充值列表 begin应该从1开始
			begin = next ? (begin += length) : 1;
			// With the step above, offsets run 1, 13, 25, moving by length = 12 each time.
			String pageParam = "?begin=" + begin + "&length=" + length;
			String url = UrlUtils.getInstance()
					.getDepositBillByAccountNo() + pageParam + "&accountNo=" + accountNo;

			httpServ = new HttpServ(mAcitivty);
			
			httpServ.getHttp2(url, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					handleDatas(response, next);
				}

				@Override
				public void error(int what, int errorCode, String msg) {
					super.error(what, errorCode, msg);
					// Rolling back a failed pull-up keeps the offset on the last loaded page, e.g.
					// 25 back to 13, so the retry asks for the same rows.
					if (next) {
						begin -= length;
					}
					pullrefresh_scrollview_vipcard
							.onRefreshComplete();
				}
			});
		}
	}

    private void handleDatas(String response, boolean next) {
    	try {
			List<ChargeHistoryBean> mDatas = new ArrayList<ChargeHistoryBean>();
			JSONObject data = new JSONObject(response).getJSONObject("data");
			// The deposit total is shown only when moneyDepsit exists and is above zero; otherwise
			// the label's visibility is not changed here.
			if(data.has("moneyDepsit")){
				double totalAmt = data.getDouble("moneyDepsit");
				if (totalAmt > 0) {
					tvTotalAmt.setVisibility(View.VISIBLE);
					tvTotalAmt.setText("总计充值：¥"+MathUtils.f(totalAmt));
				}
			}
			
			JSONArray array = data.optJSONArray("dataList");
			// An empty page marks the last page, and an empty reload clears the rows. The finally
			// block still stops the refresh.
			if (array == null || array.length() == 0) {
				if (!next) {
					adapter.setList(mDatas);
					sorry.setVisibility(View.VISIBLE);
				}
				begin = -1;
				return;
			} 
			// Reached only with a non-empty list, so the no-data view is hidden once real rows
			// arrive.
			if(data != null && array.length()>0){
				sorry.setVisibility(View.GONE);
			}
			for(int i=0;i<array.length();i++){
				
				JSONObject obj = array.getJSONObject(i);  
				String payTypeValue  =  obj.optString("payTypeValue");
				// The four amounts read without a default use optDouble, which yields NaN when the
				// key is missing, unlike the four bonus fields below that default to 0.
				double vaccAmt  =  obj.optDouble("vaccAmt");//优惠券面值
				double cashAmt  =  obj.optDouble("cashAmt");//银行本金
				double subsidyAmt  =  obj.optDouble("subsidyAmt");//机构补贴
				double rewardAmt  =  obj.optDouble("rewardAmt");//商户奖励
				double pfBonusAmt  =  obj.optDouble("pfBonusAmt", 0);//平台奖励
				double bonusAmt  =  obj.optDouble("bonusAmt", 0);//机构奖励
				double shopScoreAmt  =  obj.optDouble("shopScoreAmt", 0);//商户积分
				double scoreAmt  =  obj.optDouble("scoreAmt", 0);//平台积分
				String depositTypeValue = obj.optString("depositTypeValue");//期限
				// A missing part counts as 0 in this sum.
				String bonusAndScore = MathUtils.f(pfBonusAmt
						+ bonusAmt + shopScoreAmt + scoreAmt);
				// The total is formatted once here and stored as the row's amount string, which
				// the row shows as its total.
				String totalAmt  = MathUtils.f(obj.optDouble("totalAmt"));
				// paySubmitTime is an object whose time field feeds Time.f; when it is absent the
				// time stays 0.
				JSONObject ob = array.getJSONObject(i).optJSONObject("paySubmitTime");
				long time = 0;
				if (ob != null) {
					time = ob.optLong("time");
				}
				
				String newTime  =  Time.f(time);
				ChargeHistoryBean bean = new ChargeHistoryBean(payTypeValue, newTime, totalAmt, cashAmt, subsidyAmt, rewardAmt, depositTypeValue);
				bean.bonusAndScore = bonusAndScore;
				//金额 = totalAmt 付款方式payTypeValue
				
				String interest_rate  =   HttpResponse.getValue(obj,"interestRate");
				// The interest rate is kept as the string returned by HttpResponse.getValue and is
				// formatted only when the row is bound.
				bean.interest_rate = interest_rate;
				mDatas.add(bean);
			}

			// A reload replaces all rows; a pull-up appends the new rows after the loaded ones.
			if (!next) {
				adapter.setList(mDatas);
			} else {
				adapter.addAll(mDatas);
			}
			// Fewer rows than length, e.g. 7 of 12, means this was the last page, so begin becomes
			// -1.
			if (array.length() < length) {
				begin = -1;
			}
    	} catch (JSONException e) {
    		e.printStackTrace();
    		// A parse failure on pull-up rolls the offset back by 12 so the same page can be
    		// requested again; the finally block ends the refresh either way.
    		if (next) {
    			begin -= length;
    		}
    		T.showShort(mAcitivty, "数据解析失败");
    	} finally {
    		pullrefresh_scrollview_vipcard
    		        .onRefreshComplete();
    	}
    	
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
        }
    }
}
