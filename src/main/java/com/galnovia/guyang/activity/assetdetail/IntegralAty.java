/*
 * Shows the user's point balance and lists point records in three switchable tabs: point flow,
 * exchange history and point gifts, each with its own list view, adapter and page cursor. onCreate
 * binds the views, builds the three adapters and registers listeners; onResume then reloads the
 * balance header and selects the left tab through onClick. The shared location field records the
 * active tab, so the pull-to-refresh listener knows which loader to call: pulling down reloads
 * from the first page and pulling up appends the next page. Each loader turns the server's JSON
 * array into string maps for its adapter, and marks the end of paging by setting its begin field
 * to -1.
 */
package com.galnovia.guyang.activity.assetdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.galnovia.guyang.activity.score.ScoreGiveawayAty;
import com.galnovia.guyang.activity.score.ScoreRedPackageAty;
import com.galnovia.guyang.activity.web.UrlJumpActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.LoadFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralAty extends BaseActivity  implements View.OnClickListener{
	private PullToRefreshScrollView pullrefresh_scrollview;
	private LinearLayout ll_left,ll_middle,ll_right,ll_explain,ll_empty,ll_attach_bank;
	private RelativeLayout rl_subtitle;
	private ListViewForScrollView lv_list_left,lv_list_middle,lv_list_right;
	private BaseAdapter<HashMap<String, String>> leftAdapter,middleAdapter,rightAdapter;
	private TextView tv_explanation,tv_attach_bank,tv_total,tv_accounts,tv_may_use,tv_left,tv_middle,tv_right,tv_subtitle,tv_rightimg;
	private ImageView iv_left,iv_middle,iv_right;
	private Button btn_send;
	private HttpServ httpServ;
	private View view_line;
	private LoadFrameLayout lfl;

	/**
	 * Page size sent as the length query parameter, and also the threshold for detecting the last
	 * page: a reply shorter than 12 rows ends paging.
	 */
	private final int length = 12;
	/**
	 * Each begin holds the start index of the last page requested for its tab, or -1 once a short
	 * page has arrived; location starts at 1, which is LEFT, matching the tab onResume selects.
	 */
	private int leftBegin = 0,middleBegin = 0,rightBegin = 0,location = 1;
	/**
	 * Values stored in location; both refresh callbacks switch on them to route a pull to the
	 * matching loader.
	 */
	private final int LEFT = 1,MIDDLE = 2,RIGHT = 3;
	private Context context;
	/**
	 * Updated by getCommTopData and read by the gift button handler, which parses it with
	 * Integer.valueOf and refuses to open the gift screen when it is 0.
	 */
	private String availScore = "0";// 可用积分

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integeral_aty);
		context = this;
		initView();
		initData();
		addEvent();
	}
	
	/**
	 * Runs on every return to the screen, so the balance is refetched and the view always snaps
	 * back to the left tab with its first page reloaded, dropping any pages appended before.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getCommTopData();
		onClick(ll_left);//默认左边数据
	}

	private void initView() {
		tv_explanation = (TextView) findViewById(R.id.tv_explanation);
		ll_attach_bank = (LinearLayout) findViewById(R.id.ll_attach_bank);
		tv_attach_bank = (TextView) findViewById(R.id.tv_attach_bank);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_accounts = (TextView) findViewById(R.id.tv_accounts);
		tv_may_use = (TextView) findViewById(R.id.tv_may_use);
		view_line = findViewById(R.id.view_line);
		view_line.setVisibility(View.GONE);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_middle = (ImageView) findViewById(R.id.iv_middle);
		iv_right  = (ImageView) findViewById(R.id.iv_right);
		tv_rightimg = (TextView) findViewById(R.id.tv_rightimg);
		pullrefresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pullrefresh_scrollview);
		lv_list_left = (ListViewForScrollView) findViewById(R.id.lv_list_left);
		lv_list_middle = (ListViewForScrollView) findViewById(R.id.lv_list_middle);
		lv_list_right =	(ListViewForScrollView) findViewById(R.id.lv_list_right);

		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		ll_explain = (LinearLayout) findViewById(R.id.ll_explain);
		tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
		rl_subtitle = (RelativeLayout) findViewById(R.id.rl_subtitle);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		btn_send =	(Button) findViewById(R.id.btn_send);
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		setView();
	}
	private void setView(){
		// The bind-prompt row stays hidden, as set in the layout, unless the stored user has no
		// certification set; tapping it opens showAttachBankDialog.
		if(!new UserServ(context).getUser().isSetCert){// 如果未设置认证, 显示绑定设置
			ll_attach_bank.setVisibility(View.VISIBLE);
		}
		
		tv_explanation.setText("积分规则说明");
		tv_explanation.getPaint().setFlags(tv_explanation.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv_explanation.getPaint().setAntiAlias(true);// 抗锯齿
		tv_attach_bank.getPaint().setFlags(tv_attach_bank.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv_attach_bank.getPaint().setAntiAlias(true);// 抗锯齿
		// Placeholder text that remains if the balance request fails or returns unparsable JSON.
		tv_total.setText("000");
		tv_accounts.setText("积分余额");
		tv_accounts.setVisibility(View.GONE);
		tv_may_use.setText("可用：000");
		iv_left.setImageResource(R.drawable.integral_detail);
		iv_middle.setImageResource(R.drawable.integral_convertion);
		iv_right.setImageResource(R.drawable.integral_giveaway);
		tv_left.setText("积分明细");
		tv_middle.setText("兑换记录");
		tv_right.setText("积分转赠");
		ll_empty.setVisibility(View.GONE);
		// With the middle tab GONE it cannot be tapped, so getMiddleData is reached only if
		// location is MIDDLE, which only that tab's click sets.
		ll_middle.setVisibility(View.GONE);// 隐藏兑换记录
		rl_subtitle.setVisibility(View.GONE);//隐藏标题栏
	}
	
	private void initData() {
		httpServ = new HttpServ(context);
		leftAdapter = new BaseAdapter<HashMap<String, String>>(context, R.layout.my_asset_listitem_2_) {
			@Override
			public void getItemView(View v, List<HashMap<String, String>> list, int position) {
				TextView 
				tvContent = (TextView) findView(v, R.id.tv_content),
				tvTime = (TextView) findView(v, R.id.tv_time),
				tvBalance = (TextView) findView(v, R.id.tv_balance),
				tvScore = (TextView) findView(v, R.id.tv_score);
				
				tvContent.setText(list.get(position).get("content"));
				tvTime.setText(list.get(position).get("time"));
				tvBalance.setText(list.get(position).get("balance"));
				
				// The sign prefix added in getLeftData picks the color: a leading "+" is red, "-"
				// is green, and anything else, such as an ioType other than 1 or 2, is blue.
				String score = list.get(position).get("score");
				if(score.indexOf('+') == 0)
					tvScore.setTextColor(context.getResources().getColor(R.color.redtextColor));
				else if(score.indexOf('-') == 0)
					tvScore.setTextColor(context.getResources().getColor(R.color.greentextColor));
				else 
					tvScore.setTextColor(context.getResources().getColor(R.color.bluetextColor));
				
				tvScore.setText(score);
			}
		};
		
		middleAdapter = new BaseAdapter<HashMap<String, String>>(context, R.layout.my_asset_listitem_3_) {
			@Override
			public void getItemView(View v, List<HashMap<String, String>> list, int position) {
				TextView 
				tv_topleft = (TextView) findView(v, R.id.tv_topleft),
				tv_topright = (TextView) findView(v, R.id.tv_topright),
				tv_bottomleft = (TextView) findView(v, R.id.tv_bottomleft),
				tv_bottomright = (TextView) findView(v, R.id.tv_bottomright);
				tv_topleft.setText(list.get(position).get("tv_topleft"));
				tv_topright.setText(list.get(position).get("tv_topright"));
				tv_bottomleft.setText(list.get(position).get("tv_bottomleft"));
				tv_bottomright.setText(list.get(position).get("tv_bottomright"));
			}
		};
		
		rightAdapter = new BaseAdapter<HashMap<String, String>>(context, R.layout.my_asset_listitem_4_) {
			@Override
			public void getItemView(View v, List<HashMap<String, String>> list, int position) {
				TextView 
				tv_date = (TextView) findView(v, R.id.tv_date),
				tv_time = (TextView) findView(v, R.id.tv_time),
				tv_money = (TextView) findView(v, R.id.tv_money),
				tv_money_type = (TextView) findView(v, R.id.tv_money_type);
				ImageView iv_share = (ImageView) findView(v, R.id.iv_share);
				TextView tv_share = (TextView) findView(v, R.id.tv_share);
				ImageView iv_img = (ImageView) findView(v, R.id.iv_img);
				RelativeLayout rl_share = (RelativeLayout) findView(v, R.id.rl_share);
				
				final String code = list.get(position).get("code");
				tv_date.setText(list.get(position).get("tv_date"));
				tv_time.setText(list.get(position).get("tv_time"));
				final String money = list.get(position).get("tv_money");
				tv_money.setText(money);
				// Rows built by getRightData only ever carry "2" or "3"; the value decides the
				// icon, colors and whether the share row reacts.
				final int type = Integer.valueOf(list.get(position).get("type"));// 1 转入，2 可转赠，3 已转赠
				// Any type other than 1 is labelled as outgoing.
				tv_money_type.setText(type == 1 ? "转入" : "转出");
				
				switch (type) {
				case 1:// 转入
					iv_img.setImageResource(R.drawable.integral_income);
					tv_money.setTextColor(Color.parseColor("#22222d"));// 22222d
					tv_money_type.setTextColor(Color.parseColor("#22222d"));
					// INVISIBLE rather than GONE keeps the share area's space, so incoming rows
					// line up with outgoing ones.
					rl_share.setVisibility(View.INVISIBLE);// 占位，防止乱
					break;
				case 2:// 转出-可转赠 
					iv_img.setImageResource(R.drawable.integral_out1);
					tv_money.setTextColor(Color.parseColor("#22222d"));// 22222d
					tv_money_type.setTextColor(Color.parseColor("#22222d"));
					rl_share.setVisibility(View.VISIBLE);
					iv_share.setImageResource(R.drawable.share_maincolor);
					tv_share.setTextColor(ResourcesUtils.getColor(R.color.mainColor));
					break;
				case 3:// 转出-已转赠
					iv_img.setImageResource(R.drawable.integral_out2);
					tv_money.setTextColor(Color.parseColor("#a6a6a6"));// a6a6a6
					tv_money_type.setTextColor(Color.parseColor("#a6a6a6"));
					rl_share.setVisibility(View.VISIBLE);
					iv_share.setImageResource(R.drawable.share_graycolor);
					tv_share.setTextColor(Color.parseColor("#a6a6a6"));
					break;
				default:
					break;
				}
				
				rl_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Only a shareable gift (type 2) opens the red-package screen; it passes
						// the gift code and the displayed amount, which carries the leading "-"
						// added in getRightData.
						if (type != 2) {
							T.showShort(context, "您已经分享过了哦~");
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("regiftCode", code);
							bundle.putString("useTotalScore", money);
							startActivity(new Intent(context, ScoreRedPackageAty.class).putExtras(bundle));
						}
					}
				});
			}
		};
		// BOTH enables pull-down and pull-up, which drive the two callbacks registered in
		// addEvent.
		pullrefresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		lv_list_left.setAdapter(leftAdapter);
		lv_list_middle.setAdapter(middleAdapter);
		lv_list_right.setAdapter(rightAdapter);
	}
	
	
	// 拉取顶部数据
	private void getCommTopData() {
		// Fetches the account summary; on a non-null reply it writes totalScore into the balance
		// label and stores availScore for the gift button, while a JSON error is only printed and
		// the labels keep their previous text.
		String url = UrlUtils.getInstance().scoreAccount();
		httpServ.getHttp2(url, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				if (response != null) {
					try {
						JSONObject data = new JSONObject(response);
						tv_total.setText("余额:" + HttpResponse.getValue(data, "totalScore"));
						availScore = HttpResponse.getValue(data, "availScore");
						tv_may_use.setText("可用：" + availScore);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void addEvent() {
		ll_explain.setOnClickListener(this);
		rl_subtitle.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		ll_middle.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		ll_attach_bank.setOnClickListener(this);
		
		// Both callbacks dispatch on location, so a pull always acts on whichever tab was last
		// selected through onClick.
		pullrefresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				T.testShow(context, "下刷");
				// Pull-down reloads the active tab from its first page, which also clears a -1 end
				// marker.
				switch (location) {
				case LEFT:
					getLeftData();
					break;
				case MIDDLE:
					getMiddleData();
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
				// Pull-up requests the next page; once the tab's begin is -1, the loader shows the
				// last-page message instead.
				switch (location) {
				case LEFT:
					getLeftData(true);
					break;
				case MIDDLE:
					getMiddleData(true);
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
		switch (v.getId()) {
		case R.id.ll_left://积分明细
			location = LEFT;
			// Each tab switch first ends any refresh still showing, since a pending request's
			// completion callback may belong to the previously selected tab.
			pullrefresh_scrollview.onRefreshComplete();
			lv_list_left.setVisibility(View.VISIBLE);
			lv_list_middle.setVisibility(View.GONE);
			lv_list_right.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			rl_subtitle.setVisibility(View.GONE);
			
			// The subtitle mirrors the selected tab's label; tv_rightimg is made INVISIBLE rather
			// than GONE so the subtitle bar keeps its layout.
			tv_subtitle.setText(tv_left.getText());
			tv_rightimg.setVisibility(View.INVISIBLE);// 占位
			getLeftData();
			break;
		case R.id.ll_middle:// 兑换记录
			location = MIDDLE;
			pullrefresh_scrollview.onRefreshComplete();
			lv_list_left.setVisibility(View.GONE);
			lv_list_middle.setVisibility(View.VISIBLE);
			lv_list_right.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			rl_subtitle.setVisibility(View.VISIBLE);
			
			tv_subtitle.setText(tv_middle.getText());
			tv_rightimg.setVisibility(View.INVISIBLE);// 占位
			getMiddleData();
			break;
		case R.id.ll_right:// 积分转增
			location = RIGHT;
			pullrefresh_scrollview.onRefreshComplete();
			lv_list_left.setVisibility(View.GONE);
			lv_list_middle.setVisibility(View.GONE);
			lv_list_right.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
			rl_subtitle.setVisibility(View.VISIBLE);
			
			tv_subtitle.setText(tv_right.getText());
			tv_rightimg.setVisibility(View.VISIBLE);
			tv_rightimg.setText("转赠");
			tv_rightimg.setTextColor(Color.parseColor("#7596ff"));
			Drawable d = getResources().getDrawable(R.drawable.score_send);  
			tv_rightimg.setCompoundDrawablePadding(8);
			tv_rightimg.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
			getRightData();
			break;
		case R.id.ll_explain: {// 积分说明
			String url = UrlUtils.getInstance().scoreHelper();
			// The help page opens only when scoreHelper returns a non-empty URL; otherwise the tap
			// does nothing.
			if (null != url && !url.equals("")) {
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("title", "积分说明");
				startActivity(new Intent(this, UrlJumpActivity.class).putExtras(bundle));
			}
			break;
		}
		// The subtitle bar and the send button share one handler, and both act only while the gift
		// tab is active.
		case R.id.rl_subtitle:// 转赠
		case R.id.btn_send:// 转赠
			if (location == RIGHT) {//积分转赠
				// Example: availScore "0" shows the no-points message and returns before the gift
				// screen starts; "25" passes the string "25" on to ScoreGiveawayAty.
				if (Integer.valueOf(availScore) == 0) {
					T.showShort(context, "没有可用积分哦~");
					return;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("availScore", availScore);
				startActivity(new Intent(this, ScoreGiveawayAty.class).putExtras(bundle));
			}
			break;
		case R.id.ll_attach_bank:
			showAttachBankDialog();
			break;
		default:
			break;
		}
	}

	// 前往绑定银行卡对话框
	private void showAttachBankDialog() {
		// Confirming opens CertificationAty with extra type 0 and dismisses the dialog; cancelling
		// only dismisses it.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, CertificationAty.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		// The two ids tell the dialog which views in the layout act as the confirm and cancel
		// buttons.
		CustomDialog noticeDialog = builder.create(R.layout.attachbank_dialog_layout, -1, R.id.sure_tv, R.id.cancel_tv);
		noticeDialog.show();
	}

	/**
	 * Convenience form used by tab clicks and pull-down: a fresh load from the first page that
	 * replaces the list.
	 */
	private void getLeftData() {
		getLeftData(false);
	}

	/**
	 * Shows the content view before any request, so an empty view left from an earlier load
	 * disappears while the new page loads.
	 */
	private void getLeftData(final boolean next) {
		lfl.showContentView();

		// A -1 begin means the previous reply was short; a pull-up then only stops the refresh
		// indicator without sending a request.
		if (leftBegin < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			pullrefresh_scrollview.onRefreshComplete();
		} else {
			// Pages are 1-based and each next page starts at the previous begin plus length. With
			// length 12 the begins are 1, 13, 25, … A refresh (next false) always restarts at 1.
			leftBegin = next ? leftBegin + length : 1;
			String pageParam = "?begin=" + leftBegin + "&length=" + length;
			String url = UrlUtils.getInstance().scoreFlowList() + pageParam;
			// Example: a first load sends begin=1&length=12; if 12 rows come back, begin stays 1
			// and the next pull-up asks for begin=13, but if only 7 come back, begin becomes -1.
			httpServ.getHttp2(url, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					try {
						List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
						JSONArray jArray = new JSONArray(response);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject j = jArray.getJSONObject(i);
							HashMap<String, String> bean = new HashMap<String, String>();
							String content = HttpResponse.getValue(j, "changeTypeValue");
							String balance = "余额："+HttpResponse.getValue(j, "afterScore");
							
							// A record's time comes from tranDate; when formatting that yields an
							// empty string, createTime is tried instead.
							String time = Time.f(HttpResponse.getValue(Long.valueOf(0), j, "tranDate", "time"), "yyyy-MM-dd HH:mm");
							if("".equals(time))
								time = Time.f(HttpResponse.getValue(Long.valueOf(0), j, "createTime", "time"), "yyyy-MM-dd HH:mm");
							
							// The parsed ioType decides the sign: 1 prefixes "+", 2 prefixes "-",
							// anything else leaves the score unsigned, which the adapter then
							// colors blue.
							int ioType = MathUtils.parse(1, HttpResponse.getValue(j, "ioType"));
							String score = HttpResponse.getValue(j, "changeScore");// 积分
							score = (ioType == 1 ? "+" : (ioType == 2 ? "-" : ""))+score;
							
							bean.put("content", content);
							bean.put("balance", balance);
							bean.put("time", time);
							bean.put("score", score);
							data.add(bean);
						}
						// A fresh load replaces the adapter's rows while a next-page load appends,
						// so pages accumulate only through pull-up.
						if (!next)
							leftAdapter.setList(data);
						else
							leftAdapter.addAll(data);
						
						// Fewer rows than the page size means no further page; this also applies
						// to an empty reply.
						if (jArray.length() < length)
							leftBegin = -1;

						// The empty view depends on the adapter's total count, so an empty later
						// page still shows the rows appended earlier.
						if (leftAdapter.getCount() == 0)
							lfl.showEmptyView();
						else
							lfl.showContentView();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void end(int what) {
					// Clears the pull indicator through the end callback, separately from parsing
					// success.
					pullrefresh_scrollview.onRefreshComplete();
				}
			});
		}
	}
	
	private void getMiddleData() {
		getMiddleData(false);
	}

	/**
	 * Same paging scheme as getLeftData with its own cursor, middleBegin; this loader stops the
	 * refresh indicator in finally and in error instead of an end callback.
	 */
	private void getMiddleData(final boolean next) {
		lfl.showContentView();

		if (middleBegin < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			pullrefresh_scrollview.onRefreshComplete();
		} else {
			// A pull-up adds the page size to middleBegin, while any other load restarts at 1 and
			// clears the -1 marker.
			middleBegin = next ? middleBegin + length : 1;
			String pageParam = "?begin=" + middleBegin + "&length=" + length;
			String url = UrlUtils.getInstance().scoreExchangeHistroy() + pageParam;
			httpServ.getHttp2(url, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					try {
						List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
						JSONArray jArray = new JSONArray(response);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject j = jArray.getJSONObject(i);
							HashMap<String, String> bean = new HashMap<String, String>();
							bean.put("tv_topleft", HttpResponse.getValue(j, "credenceName")); // 兑换名称
							bean.put("tv_topright", "");
							// The exchange cost is always shown with a leading "-", and the
							// top-right cell is left empty.
							bean.put("tv_bottomleft", "-"+HttpResponse.getValue(j, "payScore"));// 兑换金额
							bean.put("tv_bottomright", Time.f(HttpResponse.getValue(Long.valueOf(0), j, "tranDate", "time"),"yyyy-MM-dd"));// 兑换日期
							data.add(bean);
						}
						if (!next)
							middleAdapter.setList(data);
						else
							middleAdapter.addAll(data);
						// A reply shorter than the page size ends paging for this tab until the
						// next fresh load.
						if (jArray.length() < length)
							middleBegin = -1;

						if (middleAdapter.getCount() == 0)
							lfl.showEmptyView();
						else
							lfl.showContentView();
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Placed in finally so the indicator stops even when the reply fails to
						// parse as a JSON array.
						pullrefresh_scrollview.onRefreshComplete();
					}
				}
				
				@Override
				public void error(int what, int errorCode, String msg) {
					// A failed request also stops the indicator; the list keeps whatever rows it
					// already had.
					pullrefresh_scrollview.onRefreshComplete();
				}
			});
		}
	}


	private void getRightData() {
		getRightData(false);
	}

	/**
	 * Unlike the other two loaders, this one receives a JSON object and reads rows from its
	 * dataList array, treating a missing key as an empty page.
	 */
	private void getRightData(final boolean next) {
		lfl.showContentView();

		if (rightBegin < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			pullrefresh_scrollview.onRefreshComplete();
		} else {
			rightBegin = next ? rightBegin + length : 1;
			String pageParam = "?begin=" + rightBegin + "&length=" + length;
			// Same begin and length paging as the other tabs, tracked in rightBegin.
			String url = UrlUtils.getInstance().getAllRegifts() + pageParam;
			httpServ.getHttp2(url, new HttpResponse() {
				@Override
				public void success(int what, JSONObject json){
					try {
						final JSONArray jArray;
						// Without this check getJSONArray would throw; an empty array instead
						// leads to the empty-state panel and ends paging.
						if(json.has("dataList")){
							jArray = json.getJSONArray("dataList");
						}else{
							jArray = new JSONArray();
						}
						List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject j = jArray.getJSONObject(i);
							HashMap<String, String> bean = new HashMap<String, String>();
							// Reads isShare, totalScore and createTime through HttpResponse
							// helpers; the amount is stored with a leading "-" and reaches the
							// share screen in that form.
							boolean isShare = getValue(false, j, "isShare");//是否分享过
							String totalScore = "-"+getValue(j, "totalScore");//总积分
							long time = getValue(Long.valueOf(0), j, "createTime", "time");//分享时间
							
							String type;//1 转入，2 可转赠，3 已转赠
							// Only a record that was never shared and has currentStatus 1 becomes
							// type 2, which is shareable; everything else is type 3, already
							// given. If getValue yields its first argument, "01", Integer.valueOf
							// reads it as 1.
							if(!isShare && Integer.valueOf(getValue("01", j, "currentStatus"))==1){//可转赠
								type = "2";
							}else{
								type = "3";
							}

							// The same timestamp is formatted twice, once as the time of day and
							// once as month-day, for the two text fields in the row.
							bean.put("tv_time", Time.f(time, "HH:mm"));
							bean.put("tv_date", Time.f(time, "MM-dd"));
							bean.put("tv_money", totalScore);
							bean.put("type", type);
							bean.put("code", getValue(j, "code"));
							data.add(bean);
						}
						if (!next)
							rightAdapter.setList(data);
						else
							rightAdapter.addAll(data);
						if (jArray.length() < length)
							rightBegin = -1;

						// This tab signals an empty list by swapping the subtitle bar for ll_empty
						// rather than using lfl's empty view, so the gift entry in the subtitle
						// bar is hidden while there are no records.
						if (rightAdapter.getCount() == 0){//没有数据显示空提示面板
							rl_subtitle.setVisibility(View.GONE);
							ll_empty.setVisibility(View.VISIBLE);
						} else {
							rl_subtitle.setVisibility(View.VISIBLE);
							ll_empty.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void end(int what) {
					// Stops the pull indicator once the request finishes, on the same end callback
					// the left-tab loader uses.
					pullrefresh_scrollview.onRefreshComplete();
				}
			});
		}
	}
	
}
