/*
 * Shows a paged list of refund records for the account number passed in the host activity's
 * intent, twelve rows per request. The first load and pull-down call getData(false), which resets
 * the offset to 0 and replaces the adapter's rows, while pull-up calls getData(true), which
 * advances the offset and appends rows. getData builds the URL and sends it through HttpServ, and
 * handleDatas turns the JSON reply into RefundHistoryBean rows, updates the total label and
 * no-data view, and sets the offset to -1 once a page comes back empty or short. Every response
 * path ends the pull-to-refresh animation.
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
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragRefundList extends BaseFragment {
	
    private ListViewForScrollView mListView;
    protected int mCurrentPos;
    private PullToRefreshScrollView pullrefresh_scrollview_vipcard;
    private LinearLayout sorry;
    private BaseAdapter<RefundHistoryBean> adapter;
    private Activity mAcitivty;
    private HttpServ httpServ;
    private TextView tvTotalAmt;
    private String accountNo;
    /**
     * Page size sent as the length parameter; a reply with fewer rows than this is taken as the
     * last page.
     */
    private final int length = 12;
    /**
     * Offset of the most recently requested page: 0 after a reload, plus 12 per pull-up, and -1
     * once handleDatas sees the end, which blocks pull-up requests until a reload resets it.
     */
    private int begin = 0;

    @Override
    public int getLayoutResID() {

        return R.layout.fragment_viphistory_list;
    }

    /**
     * One row ready for display; time is already formatted by Time.f, while amount stays numeric
     * and is formatted when the row is bound.
     */
    public class RefundHistoryBean {
        public String shopName;
        public double amount;
        public String time;

        public RefundHistoryBean(String shopName, String time, double amount) {
            super();
            this.shopName = shopName;
            this.time = time;
            this.amount = amount;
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
    	
    	// The account number from the host activity's intent extras is appended as the accountNo
    	// query parameter on every request.
    	accountNo = getActivity().getIntent().getExtras().getString("accountNo");
    	
    	getData(false);
    	
        // Each row binds the fixed refund label, shop name, formatted time and amount, the amount
        // prefixed with a plus and yuan sign and coloured with mainColor.
        adapter = new BaseAdapter<RefundHistoryBean>(mAcitivty,R.layout.item_vip_refund_list) {

            @Override
            public void getItemView(View v, List<RefundHistoryBean> list, int position) {

            	TextView consumehistory_tv = findView(v,
        				R.id.consumehistory_tv);
                TextView consume_time_tv = findView(v, R.id.consume_time_tv);
                TextView vip_shop_tv = findView(v, R.id.vip_shop_tv);
                TextView consume_amount_tv = findView(v, R.id.consume_amount_tv);
				
				consumehistory_tv.setText("退款");

                vip_shop_tv.setText(list.get(position).shopName);
                consume_time_tv.setText(list.get(position).time);
                consume_amount_tv.setText("+¥ "+MathUtils.f(list.get(position).amount));
                consume_amount_tv.setTextColor(ResourcesUtils.getColor(R.color.mainColor));
            }
        };
        // BOTH turns on pull-down (reload) and pull-up (next page), matching the two callbacks
        // registered in initListener.
        pullrefresh_scrollview_vipcard.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(adapter);
        
        
    }

    /**
     * Requests one page: next true asks for the page after the current offset, false reloads from
     * offset 0; the reply goes to handleDatas with the same flag.
     */
    public void getData(boolean next) {
		// An offset of -1 means the last page is already loaded, so a pull-up only shows a toast
		// and stops the spinner without sending a request.
		if (begin < 0 && next) {
			T.showShort(mAcitivty, "已经是最后一页了！");
			pullrefresh_scrollview_vipcard
			.onRefreshComplete();
		} else {
			// Worked example: from 0, pull-ups give 12 then 24; a reload sets 0 again, which also
			// clears the -1 end marker.
			begin = next ? (begin += length) : 0;
			String pageParam = "?begin=" + begin
					+ "&length=" + length;
			String url = UrlUtils.getInstance()
					.vipConsumeRefundRecord() + pageParam + "&accountNo=" + accountNo;

			httpServ = new HttpServ(mAcitivty);
			
			httpServ.getHttp2(url, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					handleDatas(response, next);
				}

				@Override
				public void error(int what, int errorCode, String msg) {
					super.error(what, errorCode, msg);
					if (next) {
						// A failed pull-up rolls the offset back, e.g. 24 returns to 12, so the
						// next pull-up asks for the same page again.
						begin -= length;
					}
					pullrefresh_scrollview_vipcard
							.onRefreshComplete();
				}
			});
		}
	}

    protected void handleDatas(String response, boolean next) {
    	try {
			List<RefundHistoryBean> mDatas = new ArrayList<RefundHistoryBean>();
			JSONObject data = new JSONObject(response).getJSONObject("data");
			// The total label is made visible and filled only when moneyRefund is present and
			// positive; otherwise its visibility is left as it was.
			if (data.has("moneyRefund")) {
				double totalAmt = data.getDouble("moneyRefund");
				if (totalAmt > 0) {
					tvTotalAmt.setVisibility(View.VISIBLE);
					tvTotalAmt.setText("总计退款：¥"+MathUtils.f(totalAmt));
				}
			}
			JSONArray array = data.optJSONArray("dataList");
			// An empty or missing list ends paging; on a reload it also clears the rows and shows
			// the no-data view, while an empty pull-up keeps the rows already loaded. The finally
			// block still stops the refresh after the return.
			if (array == null || array.length() == 0) {
				if (!next) {
					adapter.setList(mDatas);
					sorry.setVisibility(View.VISIBLE);
				}
				begin = -1;
				return;
			} 
			if(data != null && array.length()>0){
				sorry.setVisibility(View.GONE);
			}
			for(int i=0;i<array.length();i++){
				String shopName  =  array.getJSONObject(i).optString("shopName");
				double totalAmt = array.getJSONObject(i).optDouble("money");

				// refundTime is an object whose time field is passed to Time.f; a missing object
				// or field leaves the time at 0.
				JSONObject ob = array.getJSONObject(i).optJSONObject("refundTime");
				long time = 0;
				if (ob != null) {
					time = ob.optLong("time");
				}
				String newTime  =  Time.f(time);
				mDatas.add(new RefundHistoryBean(shopName, newTime,totalAmt));
			}

			// A reload replaces the adapter's rows; a pull-up appends them after the existing
			// ones.
			if (!next) {
				adapter.setList(mDatas);
			} else {
				adapter.addAll(mDatas);
			}
			// A short page, e.g. 5 rows against length 12, is the last one, so begin becomes -1
			// and the next pull-up is refused.
			if (array.length() < length) {
				begin = -1;
			}
    	} catch (JSONException e) {
    		e.printStackTrace();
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
