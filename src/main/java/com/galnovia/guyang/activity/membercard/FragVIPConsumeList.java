/*
 * Shows a member card's consumption records in a pull-to-refresh list, twelve per page. Pull-down
 * and pull-up both go through getData, which moves the shared begin offset, builds the request URL
 * with accountNo and hands the response to handleDatas. handleDatas keeps only pending (01) and
 * completed (03) records, then replaces or appends the adapter's rows and updates the total label.
 * It sets begin to -1 when a page comes back short or empty, so the next pull-up stops with a
 * last-page toast until a pull-down resets it. Pending rows get a button that opens the
 * transaction detail screen.
 */
package com.galnovia.guyang.activity.membercard;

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
import com.galnovia.guyang.fragment.BaseFragment;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.TransactionBean;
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

public class FragVIPConsumeList extends BaseFragment{
	private Activity mAcitivty ;
	private ListViewForScrollView mListView;
	private PullToRefreshScrollView pullrefresh_scrollview_vipcard;
	private LinearLayout sorry; //暂无数据
	private String accountNo ;	//帐户编号 
	private TextView tvTotalAmt;// 总计消费金额
	/**
	 * Offset of the last requested page; -1 means the server has no more rows, and only a
	 * pull-down clears it.
	 */
	private int begin = 0;
	/**
	 * Page size sent to the server and also the threshold below which a returned page counts as
	 * the last one.
	 */
	private final int length = 12;
	
	private BaseAdapter<VIPConsumeHistory> adapter;
	@Override
	public int getLayoutResID() {
		return R.layout.fragment_viphistory_list;
	}
	@Override
	public void initView() {
		mListView = (ListViewForScrollView)findView(R.id.viphistory_lv);
		pullrefresh_scrollview_vipcard = (PullToRefreshScrollView)findView(R.id.pullrefresh_scrollview_vipcard);
		sorry = (LinearLayout)findView(R.id.nodata_ll);
		tvTotalAmt = (TextView) findView(R.id.tvTotalAmt);
		
	}
	@Override
	public void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		pullrefresh_scrollview_vipcard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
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
		// The host Activity must be started with an extras bundle carrying accountNo, since it is
		// read from the intent rather than from fragment arguments.
		accountNo = getActivity().getIntent().getExtras().getString("accountNo");
		// The request goes out before the adapter is built; handleDatas writes to adapter, so it
		// relies on the response being delivered after this method has returned.
		getData(false);
		adapter = new BaseAdapter<FragVIPConsumeList.VIPConsumeHistory>(mAcitivty, R.layout.item_vip_consume_list) {
			@Override
			public void getItemView(View v, final List<VIPConsumeHistory> list,
					final int position) {
				TextView consumehistory_tv = (TextView)findView(v, R.id.consumehistory_tv);
				TextView consume_time_tv = (TextView)findView(v, R.id.consume_time_tv);
				TextView topay_amount_tv = (TextView)findView(v, R.id.topay_amount_tv);
				TextView consume_amount_tv = (TextView)findView(v, R.id.consume_amount_tv);
				Button vip_histroy_btn = (Button)findView(v, R.id.vip_histroy_btn);
				TextView vip_histroy_shopname_tv = (TextView)findView(v, R.id.vip_histroy_shopname_tv);
				// Pending rows show the detail button and the amount to pay, and hide time and
				// paid amount; the 03 branch does the reverse and shows the shop name. handleDatas
				// drops every other status, so only these two cases reach this adapter.
				if ("01".equals(list.get(position).currentStatus)) {//待支付显示交易详情按钮
					vip_histroy_btn.setVisibility(View.VISIBLE);
					vip_histroy_shopname_tv.setVisibility(View.GONE);
					vip_histroy_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VIPConsumeHistory his = list.get(position);
							TransactionBean tran = new TransactionBean();
							tran.setAccountNo(accountNo);
							tran.setShopName(his.shopName);	
							tran.setReality_amt(String.valueOf(his.realAmt));
							tran.setConsumption_amt(String.valueOf(his.totalAmt));
							tran.setDiscount_rate(his.discount);
							tran.setConsumeCode(his.code);
							double totalAmt = his.totalAmt;
							tran.setCard_balance(String.valueOf(totalAmt));
							tran.setTransaction_num(his.code);
							// The discount amount is what the customer saved, e.g. totalAmt 100.0
							// and realAmt 85.0 give 15.0.
							double fav_amt = his.totalAmt - his.realAmt;
							tran.setFav_amt(String.valueOf(fav_amt));
							String time = "";
							// handleDatas builds pending records with an empty time, so for them
							// the detail screen receives the current time instead.
							if ("".equals(his.time)) {
								time = Time.getCurrentTime();
							} else {
								time = his.time;
							}
							tran.setConsumption_time(time);
							TransactionDetailAty.actionStart(mAcitivty,tran,false);
						}
					});
					topay_amount_tv.setVisibility(View.VISIBLE);
					consume_time_tv.setVisibility(View.GONE);
					consume_amount_tv.setVisibility(View.GONE);
					topay_amount_tv.setText("-¥" + MathUtils.f(list.get(position).realAmt));
				} else if ("03".equals(list.get(position).currentStatus)) {
					vip_histroy_btn.setVisibility(View.GONE);
					topay_amount_tv.setVisibility(View.GONE);
					consume_time_tv.setVisibility(View.VISIBLE);
					consume_amount_tv.setVisibility(View.VISIBLE);
					consume_time_tv.setText(String.valueOf(list.get(position).time));
					vip_histroy_shopname_tv.setVisibility(View.VISIBLE);
					vip_histroy_shopname_tv.setText(list.get(position).shopName);
				}
				// These run for every row after either branch, so the label and the green paid
				// amount are set even while the amount view is hidden.
				consumehistory_tv.setText("消费");
				consume_amount_tv.setText("-¥ " + MathUtils.f(list.get(position).realAmt));
				consume_amount_tv.setTextColor(Color.parseColor("#6cbd03"));
			}
		};
		// BOTH enables pull-down and pull-up, which map to getData(false) and getData(true) in
		// initListener.
		pullrefresh_scrollview_vipcard.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(adapter);
	}

	HttpServ httpServ;
	@SuppressWarnings("deprecation")
	public void getData(final boolean next) {
		// Equivalent to next && begin < 0: only a pull-up after the end has been reached is
		// refused, and a pull-down always goes ahead.
		if (!(begin >= 0 || !next)) {
			T.showShort(mAcitivty, "已经是最后一页了！");
			pullrefresh_scrollview_vipcard.onRefreshComplete();
		} else {
			// A pull-down restarts at 1, and each pull-up adds length, so the offsets run 1,
			// 13, 25.
			begin = next ? begin + length : 1;
			String pageParam = "?begin=" + begin + "&length="+ length;
			String url = UrlUtils.getInstance().userVipCardConsumeList() + pageParam + "&accountNo=" + accountNo;
			// A new HttpServ is made for each request and kept in the field, replacing the
			// previous one.
			httpServ = new HttpServ(mAcitivty);
			httpServ.getHttp2(url, new HttpResponseOld() {
				public void successOld(int what, String response) {
					try {
						JSONObject jo = new JSONObject(response);
						final int result = jo.optInt("result");
						// 获取数据成功
						if (!(result == 1)) {
							handleDatas(response, next);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed response still ends the pull animation so the list can be
						// pulled again.
						pullrefresh_scrollview_vipcard.onRefreshComplete();
					}
				};
				public void error(int what, int errorCode, String msg) {
					super.error(what, errorCode, msg);
					// Network errors also end the pull animation.
					pullrefresh_scrollview_vipcard.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * Parses one page and applies it; the finally block ends the pull animation on every path,
	 * including the early return for an empty page.
	 */
	protected void handleDatas(String str, boolean next) {
		List<VIPConsumeHistory> mDatas = new ArrayList<FragVIPConsumeList.VIPConsumeHistory>();
		try {
			JSONObject result = new JSONObject(str);
			JSONObject resultObj = result.optJSONObject("data");
			// The total label is only ever shown here, never hidden, so a zero or missing total
			// leaves it as it was.
			if (resultObj.has("moneyConsume")) {
				double totalAmt = resultObj.getDouble("moneyConsume");
				if(totalAmt > 0){
					tvTotalAmt.setVisibility(View.VISIBLE);
					tvTotalAmt.setText("总计消费：" + "¥" + MathUtils.f(totalAmt));
				}
			}
			JSONArray data = resultObj.optJSONArray("dataList");
			// An empty reload clears the rows and shows the no-data view. An empty page of either
			// kind marks the end.
			if (data == null || data.length() == 0) {
				if (!next) {
					adapter.setList(mDatas);
					sorry.setVisibility(View.VISIBLE);
				}
				begin = -1;
				return;
			}
			sorry.setVisibility(View.GONE);
			for (int i = 0; i < data.length(); i++) {
				JSONObject jo = data.getJSONObject(i);
				String consumeName = jo.optString("consumeName");
				double realAmt = jo. optDouble("realAmt");			//真实金额
				String currentStatus = jo.optString("currentStatus");
				String code = jo.optString("code");	//订单id
				String shopName = jo.optString("shopName");	//商户名称
				double discount = jo.optDouble("discount");	//折扣
				double totalAmt = jo.optDouble("totalAmt"); //金额
				VIPConsumeHistory history = null;
				// Completed records must carry an opTime object whose time field is formatted by
				// Time.f; pending records get an empty time.
				if ("03".equals(currentStatus)) {
					JSONObject opTime = data.getJSONObject(i).optJSONObject("opTime");
					long time = opTime.optLong("time");
					String newTime = Time.f(time);
					history = new VIPConsumeHistory(consumeName, realAmt, newTime, currentStatus);
				} else if ("01".equals(currentStatus)) {
					history = new VIPConsumeHistory(consumeName, realAmt, "", currentStatus);
				}
				// 其他状态的记录不显示
				if (history == null) {
					continue;
				}
				history.code = code;
				history.shopName = shopName;
				history.discount = discount;
				history.totalAmt = totalAmt;
				history.code = code;
				mDatas.add(history);
			}
			if (!next) {//下拉刷新，显示原有adapter
				adapter.setList(mDatas);
			} else {//上拉加载
				adapter.addAll(mDatas);
			}
			// The short-page test counts the raw array, not mDatas: a page of 12 that has 3
			// records of other statuses adds 9 rows yet leaves begin open.
			if (data.length() < length) {
				begin = -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			pullrefresh_scrollview_vipcard.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v, int id) {
		
	}
	
	/**
	 * 会员卡消费记录
	 */
	public class VIPConsumeHistory{
		/**
		 * time is a formatted string for completed records and empty for pending ones, and code
		 * serves as both consume code and transaction number.
		 */
		String consumeName, time,currentStatus;
		double realAmt,totalAmt,discount;
		String code ,shopName;
		public VIPConsumeHistory(String consumeName, double realAmt,String time,String currentStatus){
			super();
			this.consumeName = consumeName;
			this.realAmt = realAmt;
			this.time = time;
			this.currentStatus = currentStatus;
		}
	}
}
