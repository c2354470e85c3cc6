/*
 * Lists a member card's withdrawal records in a pull-to-refresh list, twelve per page, with the
 * same paging flow as the consumption list. getData advances the shared begin offset, builds the
 * URL from accountNo and the page, and passes every response that parses to handleDatas.
 * handleDatas treats result 1 or an empty dataList as no data, shows the withdrawal total, turns
 * each record's channel into a display label, and replaces or appends rows. When a pull-up fails,
 * begin steps back one page so the next pull-up requests the same offset.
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
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员卡提现
 */
public class FragVIPWithdrawList extends BaseFragment {

	private Activity mAcitivty;
	private ListViewForScrollView mListView;
	private PullToRefreshScrollView pullrefresh_scrollview_vipcard;
	private LinearLayout sorry; // 暂无数据
	private BaseAdapter<WithdrawBean> adapter;

	/**
	 * Starts at 0 here, unlike the consumption list; -1 marks the end and blocks further pull-ups.
	 */
	private int begin = 0;
	private final int length = 12;
	private String accountNo;	//帐户编号
	private TextView tvTotalAmt;// 总计提现金额

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_viphistory_list;
	}

	@Override
	public void initView() {
		mListView = (ListViewForScrollView) findView(R.id.viphistory_lv);
		pullrefresh_scrollview_vipcard = (PullToRefreshScrollView) findView(R.id.pullrefresh_scrollview_vipcard);
		sorry = (LinearLayout) findView(R.id.nodata_ll);
		tvTotalAmt = (TextView) findView(R.id.tvTotalAmt);
	}

	@Override
	public void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		pullrefresh_scrollview_vipcard
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						getData(false);
					}
					public void onPullUpToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						getData(true);
					}
				});
	}

	@Override
	public void initData() {
		mAcitivty = getActivity();
		// accountNo comes from the fragment arguments, which must be set before initData runs.
		accountNo = getArguments().getString("accountNo");
		// handleDatas writes to adapter, which is assigned just below, so it relies on the
		// response arriving after this method returns.
		getData(false);
		adapter = new BaseAdapter<WithdrawBean>(mAcitivty,
				R.layout.item_vip_withdrawhistory_list) {
			@Override
			public void getItemView(View v, List<WithdrawBean> list,
					final int position) {
				TextView bankcard_tv = (TextView) findView(v, R.id.bankcard_tv);
				TextView withdraw_amount_tv = (TextView) findView(v,
						R.id.withdraw_amount_tv);
				TextView vip_histroy_tv = (TextView) findView(v,
						R.id.vip_histroy_tv);
				// payChannel is already the finished label built in handleDatas, either the wallet
				// text or the card number.
				bankcard_tv.setText(list.get(position).payChannel);
				vip_histroy_tv.setText(list.get(position).time);
				withdraw_amount_tv.setText("-¥"
						+ MathUtils.f(list.get(position).totalAmt));
			}
		};

		pullrefresh_scrollview_vipcard.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(adapter);

	}

	HttpServ httpServ;
	@SuppressWarnings("deprecation")
	public void getData(final boolean next) {
		// Equivalent to next && begin < 0: a pull-up past the end is refused, and a pull-down
		// always runs.
		if (!(begin >= 0 || !next)) {
			T.showShort(mAcitivty, "已经是最后一页了！");
			pullrefresh_scrollview_vipcard.onRefreshComplete();
		} else {
			// A pull-down resets to 0 and each pull-up adds length, so the offsets run 0, 12, 24.
			begin = next ? begin + length : 0;
			String pageParam = "?accountNo=" + accountNo + "&begin=" + begin
					+ "&length=" + length;
			String url = UrlUtils.getInstance().getDrawCashRecord()
					+ pageParam;
			httpServ = new HttpServ(mAcitivty);
			httpServ.getHttp2(url, new HttpResponseOld() {
				public void successOld(int what, String response) {
					try {
						// Parsing here routes malformed JSON to the catch below; the result code
						// itself is checked in handleDatas.
						JSONObject jo = new JSONObject(response);
						final int result = jo.optInt("result");
						// 获取数据成功
						handleDatas(response, next);
					} catch (JSONException e) {
						e.printStackTrace();
						// Undoes the advance made before the request: a failed pull-up from 12 to
						// 24 sets begin back to 12, so a retry asks for 24 again.
						if (next) {
							begin -= length;
						}
						pullrefresh_scrollview_vipcard.onRefreshComplete();
					}
				};

				public void error(int what, int errorCode, String msg) {
					super.error(what, errorCode, msg);
					// Network errors roll back the pull-up offset in the same way before ending
					// the animation.
					if (next) {
						begin -= length;
					}
					pullrefresh_scrollview_vipcard.onRefreshComplete();
				}
			});
		}
	}

	protected void handleDatas(String str, boolean next) {
		List<WithdrawBean> mDatas = new ArrayList<FragVIPWithdrawList.WithdrawBean>();
		try {
			int n = new JSONObject(str).optInt("result");
			// A result of 1 is handled like an empty page: a pull-up marks the end, and a refresh
			// clears the rows and shows the no-data view.
			if (n == 1) {
				if (next) {
					begin = -1;
				} else {
					adapter.setList(mDatas);
					sorry.setVisibility(View.VISIBLE);
				}
				return;
			}
			JSONObject result = new JSONObject(str);
			JSONObject resultObj = result.optJSONObject("data");
			// The total label is shown only for a positive amount and is never hidden here.
			if (resultObj.has("moneyDrawCash")) {
				double totalAmt = resultObj.getDouble("moneyDrawCash");
				if (totalAmt > 0) {
					tvTotalAmt.setVisibility(View.VISIBLE);
					tvTotalAmt.setText("总计提现：" + "¥" + MathUtils.f(totalAmt));
				}
			}
			JSONObject obj = new JSONObject(str).optJSONObject("data");
			JSONArray data = obj.optJSONArray("dataList");
			// An empty refresh shows the no-data view; an empty pull-up marks the end of the list.
			if (data == null || data.length() == 0) {
				if (next) {
					begin = -1;
				} else {
					adapter.setList(mDatas);
					sorry.setVisibility(View.VISIBLE);
				}
				return;
			}
			sorry.setVisibility(View.GONE);
			for (int i = 0; i < data.length(); i++) {
				JSONObject jo = data.getJSONObject(i);
				String cardNo = jo.optString("cardNo");
				// Every record must carry a paySubmitTime object; its time field is formatted for
				// display below.
				JSONObject opTime = jo.optJSONObject("paySubmitTime");
				long time = opTime.optLong("time");
				String type = jo.optString("payChannel");
				String payChannel;
				// Channel 01 is shown with a fixed wallet label; any other channel shows the card
				// number.
				if ("01".equals(type)) {
					payChannel = "电子钱包";
				} else {
					payChannel = new StringBuffer("卡号 : ").append(cardNo)
							.toString();
				}
				String newTime = Time.f(time);
				double totalAmt = jo.optDouble("totalAmt");
				WithdrawBean history = new WithdrawBean();
				history.cardNo = cardNo;
				history.time = newTime;
				history.totalAmt = totalAmt;
				history.payChannel = payChannel;
				mDatas.add(history);
			}
			if (!next) {// 下拉刷新，显示原有adapter
				adapter.setList(mDatas);
			} else {// 上拉加载
				adapter.addAll(mDatas);
			}
			// A page shorter than length is taken as the last one, e.g. 7 rows with length 12 set
			// begin to -1.
			if (data.length() < length) {
				begin = -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// handleDatas catches its own parse errors, so for one response only this rollback or
			// the one in successOld runs, not both.
			if (next) {
				begin -= length;
			}
		} finally {
			// Runs on every path, including the early returns, so the pull animation always stops
			// once a response is handled.
			pullrefresh_scrollview_vipcard.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v, int id) {
	}

	/**
	 * One display row, where payChannel holds the finished label and time the formatted submit
	 * time.
	 */
	public class WithdrawBean {
		String cardNo, time, type, payChannel;
		double totalAmt;
	}

	public class VIPConsumeHistory {
		String consumeName, time, currentStatus;
		double realAmt, totalAmt, discount;
		String code, shopName;

		public VIPConsumeHistory(String consumeName, double realAmt,
				String time, String currentStatus) {
			super();
			this.consumeName = consumeName;
			this.realAmt = realAmt;
			this.time = time;
			this.currentStatus = currentStatus;
		}
	}

}
