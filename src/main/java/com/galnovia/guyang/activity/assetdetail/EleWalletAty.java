/*
 * Shows the wallet balance header and two paged transaction lists: payment/refund on the left and
 * deposit/withdrawal on the right. onCreate runs initView, then initData (which builds the
 * adapters, selects the left tab and requests the header), then addEvent (which wires tab clicks
 * and pull-to-refresh). The location field is shared: tab clicks set it and the refresh callbacks
 * dispatch on it. Each list keeps its own page offset, where -1 marks the last page. Every list
 * request is asynchronous, and its end callback stops the refresh indicator.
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
import com.galnovia.guyang.activity.web.UrlJumpActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.LoadFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class EleWalletAty extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds this activity. It is set in onCreate before initData, which hands it to HttpServ and
	 * both adapters.
	 */
	private Context context;
	private LinearLayout ll_explain;
	private TextView tv_explanation;

	private TextView tv_total;// 余额
	private TextView tv_accounts;// 账户余额(元)
	private TextView tv_may_use;// 可用

	private LinearLayout ll_left;
	private ImageView iv_left;
	private TextView tv_left;
	private View view_line;
	private LinearLayout ll_right;
	private ImageView iv_right;
	private TextView tv_right;

	private PullToRefreshScrollView pullrefresh_scrollview;
	private ListViewForScrollView lv_list_left;
	private ListViewForScrollView lv_list_right;
	private LinearLayout ll_middle;
	private TextView tv_subtitle;
	private RelativeLayout rl_subtitle;

	private LoadFrameLayout lfl;

	/**
	 * Both adapters inflate the same item layout. getLeftData and getRightData either replace
	 * their rows with a fresh first page or append a further page.
	 */
	private BaseAdapter<EleWalletData> leftAdapter;
	private BaseAdapter<EleWalletData> rightAdapter;

	private HttpServ httpServ;

	/** 每页的数量 */
	private final int length = 12;
	/** 左边列表的起始位置(-1表示已是最后一页) */
	private int leftBegin = 0;
	/** 右边列表的起始位置(-1表示已是最后一页) */
	private int rightBegin = 0;
	/** 当前显示的是左边还是右边列表(1为左边,3为右边) */
	private int location = 1;
	/** 左边列表 */
	private final int LEFT = 1;
	/** 右边列表 */
	private final int RIGHT = 3;

	/**
	 * The order matters: initView must find every view before initData sets adapters and calls
	 * onClick, and addEvent attaches listeners last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ele_wallet_aty);
		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		tv_explanation = (TextView) findViewById(R.id.tv_explanation);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_accounts = (TextView) findViewById(R.id.tv_accounts);
		tv_may_use = (TextView) findViewById(R.id.tv_may_use);

		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		view_line = findViewById(R.id.view_line);
		view_line.setVisibility(View.GONE);

		iv_left = (ImageView) findViewById(R.id.iv_left);

		iv_right = (ImageView) findViewById(R.id.iv_right);

		pullrefresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pullrefresh_scrollview);
		lv_list_left = (ListViewForScrollView) findViewById(R.id.lv_list_left);
		lv_list_right = (ListViewForScrollView) findViewById(R.id.lv_list_right);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		ll_explain = (LinearLayout) findViewById(R.id.ll_explain);
		tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
		rl_subtitle = (RelativeLayout) findViewById(R.id.rl_subtitle);

		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		setView();
	}

	/**
	 * Placeholder values stay on screen until getCommTopData's response replaces them. The left
	 * list is visible and the right list hidden, which matches location starting at LEFT.
	 */
	private void setView() {
		tv_explanation.setText("说明");
		tv_total.setText("0.00");
		tv_accounts.setText("账户余额(元)");
		tv_accounts.setVisibility(View.GONE);
		tv_may_use.setText("可用：¥0.00");

		iv_left.setImageResource(R.drawable.integral_detail);
		iv_right.setImageResource(R.drawable.integral_convertion);
		tv_left.setText("支付/退款");
		tv_right.setText("充值/提现");

		ll_middle.setVisibility(View.GONE);
		lv_list_right.setVisibility(View.GONE);

	}

	/**
	 * One row of either list. Left rows store the raw changeMoney plus ioType, and the left
	 * adapter adds the sign and colour. Right rows store an already signed "±¥" string and leave
	 * ioType at 0.
	 */
	private class EleWalletData {
		String content;
		String time;
		String balance;
		String score;
		int ioType;
	}

	private void initData() {
		httpServ = new HttpServ(context);
		leftAdapter = new BaseAdapter<EleWalletData>(context, R.layout.my_asset_listitem_2_) {

			@Override
			public void getItemView(View v, List<EleWalletData> leftData, int position) {
				TextView tvContent = findView(v, R.id.tv_content);
				TextView tvTime = findView(v, R.id.tv_time);
				TextView tvBalance = findView(v, R.id.tv_balance);
				TextView tvScore = findView(v, R.id.tv_score);
				tvContent.setText(leftData.get(position).content);
				String str = leftData.get(position).time;
				// Drops the last three characters of the time, so a 19-character value shows its
				// first 16.
				tvTime.setText(str.substring(0, str.length() - 3));
				tvBalance.setText(leftData.get(position).balance);
				String score = leftData.get(position).score;
				score = MathUtils.f(score);

				// ioType 1 is red with "+¥", and 2 is green with "-¥". Any other value is blue: 3
				// gets "-¥", 4 gets "+¥", and the rest get no prefix. For example, ioType 2 with
				// score "5" shows "-¥" followed by MathUtils.f's result for "5".
				if (leftData.get(position).ioType == 1) {
					tvScore.setTextColor(EleWalletAty.this.context.getResources().getColor(R.color.redtextColor));
					score = "+¥" + score;
				} else if (leftData.get(position).ioType == 2) {
					tvScore.setTextColor(EleWalletAty.this.context.getResources().getColor(R.color.greentextColor));
					score = "-¥" + score;
				} else {
					tvScore.setTextColor(EleWalletAty.this.context.getResources().getColor(R.color.bluetextColor));
					if (leftData.get(position).ioType == 3) {
						score = "-¥" + score;
					} else if (leftData.get(position).ioType == 4) {
						score = "+¥" + score;
					}
				}
				tvScore.setText(score);
			}

		};
		rightAdapter = new BaseAdapter<EleWalletData>(context, R.layout.my_asset_listitem_2_) {

			@Override
			public void getItemView(View v, List<EleWalletData> leftData, int position) {
				TextView tvContent = findView(v, R.id.tv_content);
				TextView tvTime = findView(v, R.id.tv_time);
				TextView tvBalance = findView(v, R.id.tv_balance);
				TextView tvScore = findView(v, R.id.tv_score);
				tvContent.setText(leftData.get(position).content);
				tvTime.setText(leftData.get(position).time);
				tvBalance.setText(leftData.get(position).balance);
				String score = leftData.get(position).score;
				tvScore.setTextColor(EleWalletAty.this.context.getResources().getColor(R.color.greentextColor));
				tvScore.setText(score);
			}

		};
		ll_explain.setVisibility(View.INVISIBLE);
		// BOTH enables pull-down, which reloads the first page, and pull-up, which fetches the
		// next page; addEvent handles both.
		pullrefresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		lv_list_left.setAdapter(leftAdapter);
		lv_list_right.setAdapter(rightAdapter);

		// Calls the click handler directly, before addEvent runs, to select the left tab and load
		// its first page at startup.
		onClick(ll_left);
		getCommTopData();
	}

	/**
	 * 获取头部的余额数据
	 */
	private void getCommTopData() {
		// Each amount is read with 0.0 passed as the first argument, formatted by MathUtils.f and
		// prefixed with its label. A JSONException only prints a stack trace, so the placeholders
		// from setView remain.
		String url = UrlUtils.getInstance().moneyMain();
		httpServ.getHttp2(url, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject jObj = new JSONObject(response);

					String totalMoney = "余额:¥" + MathUtils.f(HttpResponse.<Double> getValue(0.0, jObj, "totalMoney"));
					String availMoney = "可用:¥" + MathUtils.f(HttpResponse.<Double> getValue(0.0, jObj, "availMoney"));

					tv_total.setText(totalMoney);
					tv_may_use.setText(availMoney);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void addEvent() {
		ll_explain.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);

		// Both callbacks act on whichever tab location names. Pull-down calls the no-argument
		// loader (first page), and pull-up passes true (next page).
		pullrefresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				T.testShow(context, "下刷");
				switch (location) {
				case LEFT:
					getLeftData();
					break;
				case RIGHT:
					getRightData();
					break;

				default:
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
				case RIGHT:
					getRightData(true);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Selecting a tab sets location to LEFT (1) or RIGHT (3), swaps which list is visible,
		// copies the tab's label into tv_subtitle and reloads that list from its first page. Only
		// the left branch calls onRefreshComplete first.
		switch (v.getId()) {
		case R.id.ll_left:// 左边列表
			location = 1;
			pullrefresh_scrollview.onRefreshComplete();
			lv_list_left.setVisibility(View.VISIBLE);
			lv_list_right.setVisibility(View.GONE);
			tv_subtitle.setText(tv_left.getText());
			getLeftData();
			break;
		case R.id.ll_right:// 右边列表
			location = 3;
			lv_list_left.setVisibility(View.GONE);
			lv_list_right.setVisibility(View.VISIBLE);
			tv_subtitle.setText(tv_right.getText());
			getRightData();
			break;
		case R.id.ll_explain:// 积分说明
			// Opens UrlJumpActivity with "url" and "title" extras, and only when scoreHelper
			// returns a non-empty string.
			String url = UrlUtils.getInstance().scoreHelper();
			if (url != null && !url.equals("")) {
				Intent i = new Intent(this, UrlJumpActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("title", "积分说明");
				i.putExtras(bundle);
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取充值/提现流水
	 */
	private void getRightData() {
		getRightData(false);
	}

	/**
	 * 获取充值/提现流水
	 * 
	 * @param next
	 *            是否加载下一页
	 */
	private void getRightData(boolean next) {
		// Only next-page requests are refused once the offset is -1. A reload passes through and
		// resets the offset.
		if (rightBegin < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			pullrefresh_scrollview.onRefreshComplete();
		} else {
			// This uses the same offset rule as the left list: the first page is 1, then 13, then
			// 25 for length 12. A refresh resets the offset to 1 and clears the -1 marker.
			rightBegin = next ? rightBegin + length : 1;
			// The second page, for example, requests "?begin=13&length=12".
			String pageParam = "?begin=" + rightBegin + "&length=" + length;
			String url = UrlUtils.getInstance().maFlowDeposit() + pageParam;
			httpServ.getHttp2(url, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					try {
						List<EleWalletData> data = new ArrayList<EleWalletData>();
						JSONObject jObj = new JSONObject(response);
						JSONArray jArray = jObj.getJSONArray("list");
						for (int i = 0; i < jArray.length(); i++) {

							JSONObject j = jArray.getJSONObject(i);

							EleWalletData bean = new EleWalletData();
							// afterMoney and changeMoney are read with "0.00" passed as the first
							// argument.
							String balance = "余额：¥" + HttpResponse.<String> getValue("0.00", j, "afterMoney");
							String changeTypeValue = HttpResponse.<String> getValue(j, "changeTypeValue");
							String time = HttpResponse.<String> getValue(j, "createTime");
							String changeMoney = HttpResponse.<String> getValue("0.00", j, "changeMoney");
							// Puts ¥ after the sign: "+10" becomes "+¥10", "-10" becomes "-¥10",
							// and an unsigned "10" becomes "+¥10".
							if (changeMoney.startsWith("+")) {
								changeMoney = changeMoney.replace("+", "+¥");
							} else if (changeMoney.startsWith("-")) {
								changeMoney = changeMoney.replace("-", "-¥");
							} else {
								changeMoney = "+¥" + changeMoney;
							}

							bean.content = changeTypeValue;
							bean.balance = balance;
							bean.time = time;
							bean.score = changeMoney;

							data.add(bean);

						}

						// A first-page load replaces the rows; a next-page load appends to them.
						if (!next) {
							rightAdapter.setList(data);
						} else {
							rightAdapter.addAll(data);
						}

						// A short page marks the end. If 12 items come back, the offset stays
						// usable; if 5 come back, it becomes -1 and the next pull-up only shows
						// the last-page message. A final page of exactly 12 items therefore costs
						// one more request that returns fewer items.
						if (jArray.length() < length) {
							rightBegin = -1;
						}

						// The choice between content and empty view uses the adapter's total row
						// count, not this page's size. Both lists share lfl, so the latest
						// response to arrive decides what it shows.
						if (jArray != null && rightAdapter.getCount() > 0) {
							lfl.showContentView();// 设置内容视图显示
						} else {
							lfl.showEmptyView();// 设置空视图显示
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void end(int what) {
					pullrefresh_scrollview.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * 获取支付/退款流水
	 */
	private void getLeftData() {
		getLeftData(false);
	}

	/**
	 * 获取支付/退款流水
	 * 
	 * @param next
	 *            是否加载下一页
	 */
	private void getLeftData(boolean next) {
		// Same guard as the right list: after the last page, only a reload can fetch again.
		if (leftBegin < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			pullrefresh_scrollview.onRefreshComplete();
		} else {
			// The first page starts at offset 1, and each following page adds length. With
			// length 12, the offsets go 1, 13, 25. A non-"next" call always resets to 1, which
			// also clears the -1 last-page marker.
			leftBegin = next ? leftBegin + length : 1;
			String pageParam = "?begin=" + leftBegin + "&length=" + length;
			String url = UrlUtils.getInstance().listMoneyFlow() + pageParam;
			httpServ.getHttp2(url, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					try {
						List<EleWalletData> data = new ArrayList<EleWalletData>();
						JSONObject jObj = new JSONObject(response);
						JSONArray jArray = jObj.getJSONArray("list");
						for (int i = 0; i < jArray.length(); i++) {

							JSONObject j = jArray.getJSONObject(i);

							EleWalletData bean = new EleWalletData();
							// Unlike the right list, afterMoney here is read without a default
							// argument.
							String balance = "余额：¥" + HttpResponse.<String> getValue(j, "afterMoney");
							// ioType and changeType are parsed with 1 passed as the first argument
							// to MathUtils.parse. ioType is kept on the row so the left adapter
							// can choose the sign and colour.
							int ioType = MathUtils.parse(1, HttpResponse.<String> getValue(j, "ioType")).intValue(); // 1==收入, 2==支出
							int changeType = MathUtils.parse(1, HttpResponse.<String> getValue(j, "changeType")).intValue();
							String time;
							// Uses createTime when the item has that key, and otherwise falls back
							// to tranDate.
							if (j.has("createTime")) {
								time = HttpResponse.<String> getValue(j, "createTime");
							} else {
								time = HttpResponse.<String> getValue(j, "tranDate");
							}
							String score = HttpResponse.<String> getValue(j, "changeMoney");
							String content = "";
							// Only three pairs get a label: ioType 1 with changeType 4 gives 退款, 1
							// with 12 gives 营销奖励, and 2 with 3 gives 支付. Any other combination
							// leaves the content empty.
							if (ioType == 1 && changeType == 4) {
								content = "退款";
							} else if (ioType == 1 && changeType == 12) {
								content = "营销奖励";
							} else if (ioType == 2 && changeType == 3) {
								content = "支付";
							}

							bean.content = content;
							bean.balance = balance;
							bean.time = time;
							bean.score = score;
							bean.ioType = ioType;

							data.add(bean);
						}

						// Replaces the rows on a first-page load and appends them on a next-page
						// load, as the right list does.
						if (!next) {
							leftAdapter.setList(data);
						} else {
							leftAdapter.addAll(data);
						}

						// Fewer than 12 items means this was the last page, so the offset becomes
						// -1 and further pull-ups are refused until a reload.
						if (jArray.length() < length) {
							leftBegin = -1;
						}

						if (jArray != null && leftAdapter.getCount() > 0) {
							lfl.showContentView();// 设置内容视图显示
						} else {
							lfl.showEmptyView();// 设置空视图显示
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void end(int what) {
					pullrefresh_scrollview.onRefreshComplete();
				}
			});
		}
	}

}
