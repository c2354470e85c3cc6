/*
 * Shows an account screen with a balance header and three tabs: a paged transaction list, a second
 * paged list, and a withdraw tab with no list. onCreate binds the views, builds both adapters,
 * selects the left tab by calling onClick directly, and then wires the listeners. The location
 * field records the current tab; onClick sets it, and the pull-to-refresh handlers and the
 * subtitle click read it to choose a loader or a screen. Each loader either hands test rows to
 * TestUtils or requests one begin/length page from the money-flow URL, then replaces the adapter's
 * list for a first page or appends to it for a later one.
 */
package com.galnovia.guyang.activity.assetdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.finance.mineinvest.ProductDetailAty;
import com.galnovia.guyang.activity.minesetting.WithdrawCashAty;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.TestUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoKindsAccountAty extends BaseActivity implements View.OnClickListener {
	private Context context;
	private HttpServ httpServ;

	// 头部标题
	private TextView tv_head_title;
	// 积分说明
	private TextView tv_explanation;
	// 滚动ScrollView
	private PullToRefreshScrollView pullrefresh_scrollview;

	// 说明
	private LinearLayout ll_explain;
	// 总金额
	private TextView tv_total;
	// 帐户余额(元)
	private TextView tv_accounts;
	// 可使用积分
	private TextView tv_may_use;
	// 收支明细
	private LinearLayout ll_left;
	private TextView tv_left;
	private ImageView iv_left;
	// 充值
	private LinearLayout ll_middle;
	private TextView tv_middle;
	private ImageView iv_middle;
	// 提现
	private LinearLayout ll_right;
	private TextView tv_right;
	private ImageView iv_right;

	// 子标题
	private RelativeLayout rl_subtitle;
	private TextView tv_subtitle;

	// 左边列表
	private ListViewForScrollView lv_list_left;
	/**
	 * Rows use the keys content, time, balance and score, which getLeftData fills in both its test
	 * and network paths.
	 */
	private BaseAdapter<HashMap<String, String>> leftAdapter;
	// 中间列表
	private ListViewForScrollView lv_list_middle;
	/**
	 * Rows use the keys tv_name, tv_number, tv_money and tv_time, which getMiddleData fills.
	 */
	private BaseAdapter<HashMap<String, String>> middleAdapter;
	
	// 每页存储的数量
	private final int length = 12;
	/**
	 * Begin offset of the last left page requested: 0 before any load, 1 for a first page, and -1
	 * once a page returned fewer than length rows, which blocks pull-up until a pull-down sets it
	 * back to 1.
	 */
	private int leftBegin = 0;
	/**
	 * Begin offset for the middle list; the shown code only sets it to 1 or raises it by length.
	 */
	private int middleBegin = 0;
	
	/**
	 * Starts at LEFT's value, matching the tab that initData selects.
	 */
	private int location = 1;
	
	/**
	 * Compared against location in the switch statements; RIGHT is the tab without a list.
	 */
	private final int LEFT = 1;
	private final int MIDDLE = 2;
	private final int RIGHT = 3;
	
	/**
	 * Shared by both loaders, so a failed page request still closes the pull indicator instead of
	 * leaving it spinning.
	 */
	private HttpServ.FailurePlainLisenter failurePlainLisenter = new HttpServ.FailurePlainLisenter() {

		@Override
		public void onFailurePlain(int statusCode, String content) {
			pullrefresh_scrollview.onRefreshComplete();
			T.showShort(context, "加载失败");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twokinds_account_aty);
		context = this;

		// initView must run first, because initData attaches adapters to the list views it finds
		// and calls onClick, which reads them.
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_explanation = (TextView) findViewById(R.id.tv_explanation);

		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_accounts = (TextView) findViewById(R.id.tv_accounts);
		tv_may_use = (TextView) findViewById(R.id.tv_may_use);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_right = (TextView) findViewById(R.id.tv_right);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_middle = (ImageView) findViewById(R.id.iv_middle);
		iv_right = (ImageView) findViewById(R.id.iv_right);

		pullrefresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pullrefresh_scrollview);

		lv_list_left = (ListViewForScrollView) findViewById(R.id.lv_list_left);
		lv_list_middle = (ListViewForScrollView) findViewById(R.id.lv_list_middle);

		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);

		ll_explain = (LinearLayout) findViewById(R.id.ll_explain);

		tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
		rl_subtitle = (RelativeLayout) findViewById(R.id.rl_subtitle);

		// Overwrites layout defaults with this screen's labels and icons; it runs only after every
		// view field above has been assigned.
		setView();
	}

	private void setView() {
		tv_head_title.setText("二类账户");
		tv_explanation.setText("积分说明");

		tv_total.setText("000.00");
		tv_accounts.setText("帐户余额(元)");

		iv_left.setImageResource(R.drawable.integral_detail);
		iv_middle.setImageResource(R.drawable.balance_recharge);
		iv_right.setImageResource(R.drawable.balance_withdrawals);

		tv_left.setText("收支明细");
		tv_middle.setText("充值");
		tv_right.setText("提现");

		ll_explain.setVisibility(View.INVISIBLE);
		tv_may_use.setVisibility(View.GONE);
	}

	private void initData() {
		httpServ = new HttpServ(context);
		// Binds one transaction row; the sign prefix that getLeftData gives to score decides the
		// amount's colour.
		leftAdapter = new BaseAdapter<HashMap<String, String>>(context, R.layout.my_asset_listitem_2_) {
			@Override
			public void getItemView(View v, List<HashMap<String, String>> leftData, final int position) {
				TextView tvContent = (TextView) findView(v, R.id.tv_content);
				TextView tvTime = (TextView) findView(v, R.id.tv_time);
				TextView tvBalance = (TextView) findView(v, R.id.tv_balance);
				TextView tvScore = (TextView) findView(v, R.id.tv_score);

				tvContent.setText(leftData.get(position).get("content"));
				tvTime.setText(leftData.get(position).get("time"));
				tvBalance.setText(leftData.get(position).get("balance"));

				String score = leftData.get(position).get("score");

				// For example, "+¥50.00" is red, "-¥50.00" is green, and "¥50.00" or a test value
				// like "score" is blue; an empty score would throw at charAt(0).
				if (score.charAt(0) == '+') {
					tvScore.setTextColor(context.getResources().getColor(R.color.redtextColor));
				} else if (score.charAt(0) == '-') {
					tvScore.setTextColor(context.getResources().getColor(R.color.greentextColor));
				} else {
					tvScore.setTextColor(context.getResources().getColor(R.color.bluetextColor));
				}

				tvScore.setText(score);
			}
		};

		middleAdapter = new BaseAdapter<HashMap<String, String>>(context, R.layout.invest_product_list_item) {
			@Override
			public void getItemView(View v, List<HashMap<String, String>> middleData, final int position) {
				TextView tv_name = (TextView) findView(v, R.id.tv_name);
				TextView tv_number = (TextView) findView(v, R.id.tv_number);
				TextView tv_money = (TextView) findView(v, R.id.tv_money);
				TextView tv_time = (TextView) findView(v, R.id.tv_time);

				tv_name.setText(middleData.get(position).get("tv_name"));
				tv_number.setText(middleData.get(position).get("tv_number"));
				tv_money.setText(middleData.get(position).get("tv_money"));
				tv_time.setText(middleData.get(position).get("tv_time"));
				
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every row opens the same detail screen with the fixed id 100, whatever
						// its data.
						startActivity(new Intent(context, ProductDetailAty.class).putExtra("id", 100));
					}
				});
			}
		};

		// BOTH enables pull-down, which reloads the first page, and pull-up, which fetches the
		// next one, as routed in addEvent.
		pullrefresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		lv_list_left.setAdapter(leftAdapter);
		lv_list_middle.setAdapter(middleAdapter);

		// A direct call, not a tap, since addEvent has not yet registered listeners; it sets
		// location to LEFT and loads the first left page.
		onClick(ll_left);
		
		// 处理头部数据
		getCommTopData();
	}
	
	// 处理头部数据
	private void getCommTopData() {
		// Replaces the "000.00" and label text set in setView with these fixed strings.
		tv_total.setText("total");
		tv_accounts.setText("account");
		
		String url = "";
		
		httpServ.getHttp2(url, false, new HttpResponse() {
			@Override
			public void success(int what, JSONObject json) {
				
			}
		});
	}

	private void addEvent() {
		rl_subtitle.setOnClickListener(this);

		ll_left.setOnClickListener(this);
		ll_middle.setOnClickListener(this);
		ll_right.setOnClickListener(this);

		// Both callbacks branch on location, so a pull acts only on the visible tab.
		pullrefresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				T.testShow(context, "下刷");
				// Only LEFT and MIDDLE have a list to load; RIGHT just closes the indicator.
				switch (location) {
					case LEFT:
						getLeftData();
						break;

					case MIDDLE:
						getMiddleData();
						break;

					case RIGHT:
						pullrefresh_scrollview.onRefreshComplete();
						break;
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				T.testShow(context, "上拉");
				switch (location) {
					case LEFT:
						getLeftData(true);
						break;

					case MIDDLE:
						getMiddleData(true);
						break;

					case RIGHT:
						pullrefresh_scrollview.onRefreshComplete();
						break;
				}
			}
		});
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Tab taps and the subtitle tap all arrive here; each tab case updates location before
		// anything that reads it.
		switch (v.getId()) {
			case R.id.ll_left:
				location = LEFT;
				// Closes any indicator still open before switching tabs, so the pull state does
				// not carry over to the new tab.
				pullrefresh_scrollview.onRefreshComplete();
				lv_list_left.setVisibility(View.VISIBLE);
				lv_list_middle.setVisibility(View.GONE);
				// The subtitle copies the tapped tab's label, for example "收支明细" for the left tab.
				tv_subtitle.setText(tv_left.getText());
				getLeftData();
				break;

			case R.id.ll_middle:
				location = MIDDLE;
				pullrefresh_scrollview.onRefreshComplete();
				lv_list_left.setVisibility(View.GONE);
				lv_list_middle.setVisibility(View.VISIBLE);
				tv_subtitle.setText(tv_middle.getText());
				getMiddleData();
				break;

			// The withdraw tab hides both lists and loads nothing; a later pull just closes the
			// indicator.
			case R.id.ll_right:
				location = RIGHT;
				lv_list_left.setVisibility(View.GONE);
				lv_list_middle.setVisibility(View.GONE);
				tv_subtitle.setText(tv_right.getText());
				
				T.testShow(context, "提现");
				
				break;
			case R.id.rl_subtitle:
				
				gotoNextPage();
				
				break;

		}
	}
	
	/**
	 * Only the withdraw tab leads anywhere on a subtitle tap; on the other two tabs the tap has no
	 * effect.
	 */
	private void gotoNextPage() {
		switch (location) {
		case LEFT:
			break;

		case MIDDLE:
			break;
		case RIGHT:
			startActivity(new Intent(context, WithdrawCashAty.class));
			break;
			
		}
	}

	/**
	 * Reloads from the first page, replacing the list.
	 */
	private void getMiddleData() {
		getMiddleData(false);
	}

	private void getMiddleData(boolean next) {
		
		// A negative begin marks the end of the list; only next-page requests are blocked, so a
		// reload still works.
		if (middleBegin < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			return;
		}
		
		// When getData returns true, the method stops before building a request, and the list then
		// changes only through this callback.
		boolean debug = TestUtils.getData(new TestUtils.CallBack() {
			@Override
			public void success() {
				List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < length; i++) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("tv_name", "名字");
					item.put("tv_number", "编号");
					item.put("tv_money", "金额");
					item.put("tv_time", "时间");
					data.add(item);
				}
				if (!next) {
					middleAdapter.setList(data);
				} else {
					middleAdapter.addAll(data);
				}
				
				pullrefresh_scrollview.onRefreshComplete();
				T.testShow(context, (next ? "上拉" : "下刷") + middleAdapter.getCount());
			}
		});
		
		if (debug) {
			return ;
		}
		
		
		// The first page requests begin=1. Each later page adds length, so with length 12 the
		// begins run 1, 13, 25.
		middleBegin = next ? middleBegin + length : 1;
		// For the second page this gives "?begin=13&length=12".
		String pageParam = "?begin=" + middleBegin + "&length=" + length;
		HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(failurePlainLisenter);
		// Both tabs request the same money-flow endpoint; they differ only in the adapter and the
		// row keys they fill.
		String url = UrlUtils.getInstance().listMoneyFlow() + pageParam;
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {

			@Override
			public void onSuccessPlain(int statusCode, String response) {

				try {
					List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
					JSONObject j = new JSONObject(response);
					JSONArray jArray = j.getJSONArray("list");
					for (int i = 0; i < jArray.length(); i++) {
						HashMap<String, String> bean = new HashMap<String, String>();
						// getString throws JSONException for a missing field, which skips the
						// update and leaves the adapter unchanged.
						String content = jArray.getJSONObject(i).getString("description");
						String balance = "余额：¥" + jArray.getJSONObject(i).getString("afterMoney");
						String time = jArray.getJSONObject(i).getString("tranDate");
						// A non-numeric ioType throws NumberFormatException, which the catch below
						// does not handle, but the finally block still runs.
						int ioType = Integer.valueOf(jArray.getJSONObject(i).getString("ioType"));
						String score = jArray.getJSONObject(i).getString("changeMoney");
						// ioType 1 with changeMoney "50.00" gives "+¥50.00", 2 gives "-¥50.00",
						// and any other value gives "¥50.00".
						score = (ioType == 1 ? "+¥" : (ioType == 2 ? "-¥" : "¥")) + score;
						bean.put("tv_name", content);
						bean.put("tv_number", balance);
						bean.put("tv_time", time);
						bean.put("tv_money", score);
						data.add(bean);
					}
					// A first page replaces whatever the list held; a later page is appended below
					// it.
					if (!next) {
						middleAdapter.setList(data);
					} else {
						middleAdapter.addAll(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on success and on parse failure alike, so the indicator always closes
					// once a response arrives.
					pullrefresh_scrollview.onRefreshComplete();
				}

			}
		});
		httpServ.getHttpPlain(url, true, httpCallBack);

	}

	/**
	 * Reloads from the first page, replacing the list.
	 */
	private void getLeftData() {
		getLeftData(false);
	}

	private void getLeftData(boolean next) {
		// leftBegin becomes -1 only after a short page, for example one returning 5 of 12 rows; a
		// pull-up then shows the last-page toast without a request.
		if (leftBegin < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			return;
		}
		
		// As in getMiddleData, a true result ends the method before any request is made.
		boolean debug = TestUtils.getData(new TestUtils.CallBack() {
			
			@Override
			public void success() {
				List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < length; i++) {
					HashMap<String, String> bean = new HashMap<String, String>();
					bean.put("content", "content");
					bean.put("balance", "balance");
					bean.put("time", "time");
					bean.put("score", "score");
					data.add(bean);
				}
				if (!next) {
					leftAdapter.setList(data);
				} else {
					leftAdapter.addAll(data);
				}
				
				pullrefresh_scrollview.onRefreshComplete();
				T.testShow(context, (next ? "上拉" : "下刷") + leftAdapter.getCount());
			}
		});
		
		if (debug) {
			return ;
		}
		
		
		// Same paging as the middle tab: begin 1, then 13 and 25 with length 12.
		leftBegin = next ? leftBegin + length : 1;
		String pageParam = "?begin=" + leftBegin + "&length=" + length;
		HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(failurePlainLisenter);
		String url = UrlUtils.getInstance().listMoneyFlow() + pageParam;
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {

			@Override
			public void onSuccessPlain(int statusCode, String response) {

				try {
					List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
					JSONObject j = new JSONObject(response);
					JSONArray jArray = j.getJSONArray("list");
					for (int i = 0; i < jArray.length(); i++) {
						HashMap<String, String> bean = new HashMap<String, String>();
						String content = jArray.getJSONObject(i).getString("description");
						String balance = "余额：¥" + jArray.getJSONObject(i).getString("afterMoney");
						String time = jArray.getJSONObject(i).getString("tranDate");
						int ioType = Integer.valueOf(jArray.getJSONObject(i).getString("ioType"));
						String score = jArray.getJSONObject(i).getString("changeMoney");
						score = (ioType == 1 ? "+¥" : (ioType == 2 ? "-¥" : "¥")) + score;
						bean.put("content", content);
						bean.put("balance", balance);
						bean.put("time", time);
						bean.put("score", score);
						data.add(bean);
					}
					if (!next) {
						leftAdapter.setList(data);
					} else {
						leftAdapter.addAll(data);
					}
					// A page with fewer rows than length is taken as the last, for example 7 rows
					// at begin 13; an exactly full final page leaves leftBegin positive, so one
					// more request comes back empty.
					if (jArray.length() < length) {
						leftBegin = -1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Closes the indicator whether parsing succeeded or threw a JSONException.
					pullrefresh_scrollview.onRefreshComplete();
				}

			}
		});
		httpServ.getHttpPlain(url, true, httpCallBack);

	}

}
