/*
 * Shows the electronic wallet screen: a balance summary at the top and two paged lists of
 * money-flow records, settlement entries on the left and withdrawal records on the right. onCreate
 * finds the views, builds both adapters, loads the left list and requests the summary. The
 * location field records which list is visible, so pull-to-refresh reloads or pages only that
 * list. Each list keeps its own begin offset: 1 on a fresh load, advanced by length on pull-up,
 * and set to -1 once a page comes back short, which blocks further pull-ups. The title bar's right
 * button opens withdrawal or certification depending on the stored user.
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
import com.galnovia.guyang.activity.minesetting.CertificationAty;
import com.galnovia.guyang.activity.minesetting.WithdrawCashAty;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.LoadFrameLayout;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资产-电子钱包
 * 
 */
public class ShopperEleWalletAty extends BaseActivity implements View.OnClickListener {
	private TitleView tit;
	private TextView tv_subtitle, tv_explanation, tv_total, tv_accounts,
			tv_left, tv_right, tv_may_use;
	private View view_line;
	private ImageView iv_left, iv_right;
	private PullToRefreshScrollView pullrefresh_scrollview;
	private ListViewForScrollView lv_list_left, lv_list_right;
	private LinearLayout ll_left, ll_middle, ll_right, ll_explain;
	private RelativeLayout rl_subtitle;
	private LoadFrameLayout lfl;

	private Context context;
	private HttpServ httpServ;
	private BaseAdapter<EleWalletData> leftAdapter, rightAdapter;
	/**
	 * Page size sent with every list request, and also the threshold for the end of a list: a
	 * response with fewer rows than this means there are no more pages.
	 */
	private final int length = 12;
	/**
	 * Offset of the last page requested for each list; -1 means the last page was reached, and a
	 * non-paging load resets it to 1.
	 */
	private int leftBegin = 0, rightBegin = 0;
	/**
	 * Starts as 1, which equals LEFT, so pull-to-refresh targets the settlement list until the
	 * right tab is chosen.
	 */
	private int location = 1;
	/**
	 * Filled by the summary response and passed to the withdrawal screen; it keeps its default 0.0
	 * if the title button is pressed before that response arrives.
	 */
	private double availMoney;
	private final int LEFT = 1, RIGHT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_shopper_ele_wallet);
		context = this;

		// Order matters: initData uses the views found by initView and starts the first left-list
		// request, and addEvent attaches the listeners afterwards.
		initView();
		initData();
		addEvent();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		tit = (TitleView) findViewById(R.id.tit);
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
	 * 为组件设置数据(文本,图片,背景等)
	 */
	private void setView() {
		tit.setName("电子钱包");
		tv_explanation.setVisibility(View.INVISIBLE);
		tv_total.setText("余额：¥0.00");
		tv_accounts.setVisibility(View.GONE);
		tv_may_use.setText("可用：¥0.00");

		iv_left.setImageResource(R.drawable.seller_jsls);
		iv_right.setImageResource(R.drawable.integral_convertion);
		tv_left.setText("结算流水");
		tv_right.setText("提现记录");

		// 左边显示，右边隐藏
		ll_middle.setVisibility(View.GONE);
		lv_list_right.setVisibility(View.GONE);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Created before any request, because initData calls onClick(ll_left) and getCommTopData,
		// and both send requests right away.
		httpServ = new HttpServ(context);
		// 拿到list数据后, 设置适配器, 设置适配器的绑定值
		leftAdapter = new BaseAdapter<EleWalletData>(this,
				R.layout.my_asset_listitem_1_) {

			// Left rows always show the fixed label "结算" in the top-left corner, because the left
			// loader never fills bean.topleft; the amount is drawn in mainColor.
			@Override
			public void getItemView(View v, List<EleWalletData> leftData,
					int position) {
				// 显示各个项
				TextView tv_topleft = findView(v, R.id.tv_topleft);
				TextView tv_topright = findView(v, R.id.tv_topright);
				TextView tv_bottomleft = findView(v, R.id.tv_bottomleft);
				TextView tv_bottomright = findView(v, R.id.tv_bottomright);

				tv_topleft.setText("结算");
				tv_topright.setTextColor(context.getResources().getColor(
						R.color.mainColor));
				tv_topright.setText(leftData.get(position).topright);
				tv_bottomleft.setText(leftData.get(position).bottomleft);
				tv_bottomright.setText(leftData.get(position).bottomright);
			}
		};
		
		// 绑定适配器的内容
		rightAdapter = new BaseAdapter<EleWalletData>(this,
				R.layout.my_asset_listitem_1_) {

			// The click listener is set again on every bind, so a reused row view opens the detail
			// page for the record at its current position.
			@Override
			public void getItemView(View v, final List<EleWalletData> leftData,
					final int position) {
				// 显示各个项
				TextView tv_topleft = findView(v, R.id.tv_topleft);
				TextView tv_topright = findView(v, R.id.tv_topright);
				TextView tv_bottomleft = findView(v, R.id.tv_bottomleft);
				TextView tv_bottomright = findView(v, R.id.tv_bottomright);

				tv_topleft.setText(leftData.get(position).topleft);
				tv_topright.setText(leftData.get(position).topright);
				tv_bottomleft.setText(leftData.get(position).bottomleft);
				tv_bottomright.setText(leftData.get(position).bottomright);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到H5页面
						String url = UrlUtils.getInstance()
								.shopMoneyWithdrawDetail()
								+ "?depositCode="
								+ leftData.get(position).credenceNo;
						// The detail page URL carries the row's credenceNo as depositCode.
						new StartAtyServ(context).goWebView(url, "提现");
					}
				});
			}
		};

		ll_explain.setVisibility(View.INVISIBLE);
		// BOTH turns on pull-down, which reloads from the first page, and pull-up, which appends
		// the next page.
		pullrefresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		// Adapters are attached before onClick(ll_left) runs, so the first left response fills a
		// list that is already bound.
		lv_list_left.setAdapter(leftAdapter);
		lv_list_right.setAdapter(rightAdapter);
		// 显示左边的数据
		onClick(ll_left);
		// 请求顶部数据
		getCommTopData();
	}
	
	/**
	 * 查询顶部数据：余额、可用
	 */
	private void getCommTopData() {
		// The summary is requested once, here in initData; pull-to-refresh reloads only the lists.
		String url = UrlUtils.getInstance().moneyMain();
		httpServ.getHttp2(url, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject jObj = new JSONObject(response);
					String totalMoney = "余额:¥" + MathUtils.f(HttpResponse.getValue(0.0, jObj, "totalMoney"));
					// Kept as a number in the field so it can be sent to WithdrawCashAty; the
					// screen shows it through MathUtils.f.
					availMoney = HttpResponse.getValue(0.0, jObj, "availMoney");
					tv_total.setText(totalMoney);
					tv_may_use.setText("可用:¥" + MathUtils.f(availMoney));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * 为组件设置监听事件
	 */
	private void addEvent() {
		ll_explain.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		// 下拉,上拉监听
		pullrefresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						T.testShow(context, "下刷");
						// Pull-down calls the loader with next false, so begin goes back to 1 and
						// the adapter list is replaced.
						switch (location) {
						case LEFT:
							getLeftData();
							break;
						case RIGHT:
							getRightData();
							break;
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						T.testShow(context, "上拉");
						// Pull-up passes true, so the loader adds length to begin and appends the
						// rows; after the last page it shows a toast instead.
						switch (location) {
						case LEFT:
							getLeftData(true);
							break;
						case RIGHT:
							getRightData(true);
							break;
						}
					}
				});

		tit.setListener(new TitleView.OnClickListener() {
			@Override
			public void onClickRight(Context context) {
				// Withdrawal needs isSetCert on the stored user; without it the certification
				// screen opens with type 2.
				if (new UserServ(context).getUser().isSetCert) {
					startActivity(new Intent(context, WithdrawCashAty.class).putExtra("mayUseMoney", availMoney));
				} else {
					startActivity(new Intent(context, CertificationAty.class).putExtra("type", 2));
				}
			}
		});

	}

	/**
	 * Closes the screen; it takes a View so that it matches the signature of a click handler.
	 */
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左边点击事件
		case R.id.ll_left:
			// Choosing a tab always reloads that list from begin 1, so pages loaded earlier are
			// replaced.
			location = LEFT;
			pullrefresh_scrollview.onRefreshComplete();
			// 左边显示，右边隐藏
			lv_list_left.setVisibility(View.VISIBLE);
			lv_list_right.setVisibility(View.GONE);
			tv_subtitle.setText(tv_left.getText());
			getLeftData();
			break;
		// 右边点击事件
		case R.id.ll_right:
			location = RIGHT;
			// 右边显示，左边隐藏
			lv_list_left.setVisibility(View.GONE);
			lv_list_right.setVisibility(View.VISIBLE);
			tv_subtitle.setText(tv_right.getText());
			getRightData();
			break;
		}
	}
	/**
	 * 请求右边适配器的内容.判断是不是下拉刷新(区别begin的值)
	 */
	private void getRightData() {
		getRightData(false);
	}
	
	private void getRightData(boolean next) {
		// Only a pull-up is stopped after the end of the list; a pull-down or tab click passes
		// next false and always sends a request.
		if (rightBegin < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			pullrefresh_scrollview.onRefreshComplete();
		} else {
			// 准备数据
			rightBegin = next ? rightBegin + length : 1;
			// begin is 1 on a refresh and grows by length on each pull-up, so with length 12
			// the requests use begin 1, 13, 25.
			String pageParam = "?begin=" + rightBegin + "&length=" + length;
			// changeTypes=08 selects the withdrawal records for this list, while the left list
			// requests 09 from the same endpoint.
			String url = UrlUtils.getInstance().listMoneyFlow() + pageParam + "&changeTypes=08";
			// 发送网络请求.得到响应
			httpServ.getHttp2(url, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					try {
						// 过滤数据
						List<EleWalletData> data = new ArrayList<EleWalletData>();
						JSONArray jArray = new JSONObject(response)
								.getJSONArray("list");
						for (int i = 0; i < jArray.length(); i++) {
							// 实例化封装对象
							JSONObject j = jArray.getJSONObject(i);
							EleWalletData bean = new EleWalletData();

							// 封装一条数据
							bean.topleft = "提现";
							// Kept only for the row click, where it becomes the depositCode query
							// value.
							bean.credenceNo = HttpResponse.getValue(j, "credenceNo");
							bean.bottomleft = "余额：¥"
									+ HttpResponse.getValue(j, "afterMoney");

							String time = HttpResponse.getValue(j, "clearSumDate");
							bean.topright = "- ¥"
									+ HttpResponse.getValue(j, "changeMoney");
							// clearSumDate is parsed by Time.str2Date and shown as yyyy-MM-dd in
							// the bottom-right corner.
							bean.bottomright = Time.f(Time.str2Date(time), "yyyy-MM-dd");
							
							// 存入集合
							data.add(bean);
						}
						// 将解析完毕的数据交给适配器
						if (!next) {
							// 下拉刷新,之前数据清空,加入此次数据
							rightAdapter.setList(data);
						} else {
							// 上啦刷新,之前数据不清空,新数据叠加
							rightAdapter.addAll(data);
						}

						// Example: with length 12, a page of 5 rows sets rightBegin to -1, so the
						// next pull-up shows the last-page toast; a final page of exactly 12 rows
						// lets one more request go out, which returns 0 rows and then sets -1.
						if (jArray.length() < length) {
							// 小于请求数量,说明已经到了最后了
							rightBegin = -1;
						}
						// 根据结果，切换Loading状态
						if (jArray == null || rightAdapter.getCount() <= 0) {
							// lfl is shared by both lists, so the empty or content state follows
							// whichever list's response was handled last.
							lfl.showEmptyView();
						} else {
							lfl.showContentView();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Ends the pull indicator in the end callback, apart from successOld, so the
				// indicator stops even when parsing throws.
				@Override
				public void end(int what) {
					// 刷新结束动作
					pullrefresh_scrollview.onRefreshComplete();
				}
			});
		}
	}

	private void getLeftData() {
		getLeftData(false);
	}

	/**
	 * 请求左边适配器的内容.判断是不是下拉刷新(区别begin的值)
	 */
	private void getLeftData(boolean next) {
		// Same paging guard as the right list, using leftBegin.
		if (leftBegin < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			pullrefresh_scrollview.onRefreshComplete();
		} else {
			// 准备数据
			leftBegin = next ? leftBegin + length : 1;
			String pageParam = "?begin=" + leftBegin + "&length=" + length;
			// changeTypes=09 selects the settlement entries shown in the left list.
			String url = UrlUtils.getInstance().listMoneyFlow() + pageParam + "&changeTypes=09";
			// 发送网络请求.得到响应
			httpServ.getHttp2(url, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					try {
						// 过滤数据
						List<EleWalletData> data = new ArrayList<EleWalletData>();
						JSONArray jArray = new JSONObject(response)
								.getJSONArray("list");
						for (int i = 0; i < jArray.length(); i++) {
							// 实例化封装对象
							JSONObject j = jArray.getJSONObject(i);
							EleWalletData bean = new EleWalletData();

							// 封装一条数据
							bean.bottomleft = "余额：¥"
									+ HttpResponse.getValue(j, "afterMoney");

							// Settlement rows take their date from tranDate, while withdrawal rows
							// use clearSumDate.
							String time = HttpResponse.getValue(j, "tranDate");
							// Settlement amounts are shown with a plus sign, and withdrawals with
							// a minus sign.
							bean.topright = "+ ¥"
									+ HttpResponse.getValue(j, "changeMoney");
							bean.bottomright = Time.f(Time.str2Date(time), "yyyy-MM-dd");

							// 存入集合
							data.add(bean);
						}
						// 将解析完毕的数据交给适配器
						if (!next) {
							// 下拉刷新,之前数据清空,加入此次数据
							leftAdapter.setList(data);
						} else {
							// 上啦刷新,之前数据不清空,新数据叠加
							leftAdapter.addAll(data);
						}

						// A short page marks the end of the left list, so the next pull-up hits
						// the guard at the top of this method.
						if (jArray.length() < length) {
							// 小于请求数量,说明已经到了最后了
							leftBegin = -1;
						}
						// 根据结果，切换Loading状态
						if (jArray == null || leftAdapter.getCount() <= 0) {
							// An empty view is shown only when the left adapter holds no rows
							// after this response; an appended empty page keeps the rows already
							// shown.
							lfl.showEmptyView();
						} else {
							lfl.showContentView();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void end(int what) {
					// 刷新结束动作
					pullrefresh_scrollview.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * 封装集合里的数据
	 * 
	 */
	private class EleWalletData {
		/**
		 * One row's display text: four corner strings plus credenceNo, which only withdrawal rows
		 * fill and which is used to build the detail URL.
		 */
		String topleft;
		String topright;
		String bottomleft;
		String bottomright;
		String credenceNo;
	}
}
