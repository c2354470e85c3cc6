/*
 * Shows the signed-in user's personal center. Cached figures from UserServ appear first, then five
 * separate HTTP requests refresh balances, order badges, investment counts, the newest ticket with
 * its QR code and the monthly marketing counts. onCreate loads the User and HttpServ, onCreateView
 * binds views and listeners, and onResume, pull-to-refresh and returns from some child screens
 * call initData to send the requests again. The callbacks write into the shared User object and
 * save it, so later cached displays reuse those numbers. The asset-account text "--" marks a
 * failed investment request, and it changes both how the balance refreshes and where a tap on the
 * asset account leads.
 */
package com.galnovia.guyang.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.karics.library.zxing.encode.CodeCreator;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.AboutUsActivity;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.FavoritesActivity;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.activity.MessageActivity;
import com.galnovia.guyang.activity.MyMarketing;
import com.galnovia.guyang.activity.OrdersActivity;
import com.galnovia.guyang.activity.RedActivity;
import com.galnovia.guyang.activity.TicketDetailActivity;
import com.galnovia.guyang.activity.TicketsActivity;
import com.galnovia.guyang.activity.assetdetail.AssetAccountAty;
import com.galnovia.guyang.activity.assetdetail.EleWalletAty;
import com.galnovia.guyang.activity.assetdetail.IntegralAty;
import com.galnovia.guyang.activity.finance.mine.MyFinanceActivity;
import com.galnovia.guyang.activity.finance.mine.MyFinanceListActivity;
import com.galnovia.guyang.activity.finance.mineinvest.InvestProductListAty;
import com.galnovia.guyang.activity.membercard.MyMembershipCardListAty;
import com.galnovia.guyang.activity.minesetting.CertificationAty;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.ApkUpdateManager;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.UpdateManager;
import com.galnovia.guyang.utils.file.FileUtil;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every tappable row goes through the single onClick switch below, which is keyed on view ids. The
 * order, message, red-ticket and investment screens are opened for a result so that their data can
 * be reloaded when the user comes back.
 */
public class FragmentMine extends Fragment implements View.OnClickListener{
	public static final String TAG = FragmentMine.class.getSimpleName();

	/**
	 * 消息请求码
	 */
	private final int MESSAGE_REQEUST_CODE = 1002;
	/**
	 * 订单请求码
	 */
	private final int ORDER_REQEUST_CODE = 1003;
	/**
	 * 抵码券请求码
	 */
	private final int RED_REQEUST_CODE = 1004;
	/**
	 * 投资请求码
	 */
	private final int INVEST_REQEUST_CODE = 1005;

	/**
	 * Its alpha follows the scroll offset set up in initlisteners, so the title bar fades in as
	 * the page scrolls.
	 */
	private LinearLayout fragment_mine_titlelayout;//顶部布局

	/**
	 * Pulling this view starts GetDataTask, which reloads all sections through initData.
	 */
	private PullToRefreshScrollView mPullRefreshScrollView;

	private ImageView mine_setting;//设置
	private RelativeLayout mine_messagelayout;
	private ImageView mine_massage_new;//头部消息右上角

	private CircleImageView mine_headsculpture;//头像
	private TextView mine_accounts;//账户名
	private TextView mine_balance;//可用余额
	private TextView tv_assets_account;// 资产账户余额
	private LinearLayout mine_balancelayout;//可用余额
	private LinearLayout mine_assets_account;// 资产账户
	private LinearLayout mine_integrallayout;//积分
	private TextView mine_integration;//积分值
	private LinearLayout ll_jilu;//积分行为记录

	private LinearLayout mine_order_layout1;//全部订单
	private LinearLayout mine_order_layout2;//待付款
	private LinearLayout mine_order_layout3;//待收货
	private LinearLayout mine_order_layout4;//待评价

	private TextView tv_jilu_num; // 行为记录数量

	private TextView mine_order_number1;//全部订单数量
	private TextView mine_order_number2;//待付款数量
	private TextView mine_order_number3;//待收货数量
	private TextView mine_order_number4;//待评价数量

	private LinearLayout mine_invest;//我的投资
	private TextView tv_invest_holds;// 持有中的数量
	private TextView tv_invest_applying;// 申请中的数量
	private TextView tv_invest_realizable;// 实际开益的数量

	private LinearLayout mine_red;//抵码券
	private TextView mine_red_number,mine_member_card_number;//抵码券数量、会员卡数量
	private LinearLayout mine_loan, mine_tickets;//贷款、券
	private TextView mine_loan_number;//贷款
	private LinearLayout mine_tickets_layout;//最新券信息布局
	private LinearLayout ll_goto_ticketdetail;//券详情
	private TextView mine_tickets_shopname;//最新券的店铺名称
	private TextView mine_tickets_name;//最新券的商品名称
	private TextView mine_tickets_id;//最新券的编码
	private ImageView mine_tickets_quickresponsecode;//快速响应码

	private LinearLayout mine_finance;//我的财富

	private LinearLayout mLlMineFinance; // 我的财富布局

	private LinearLayout mine_marketing;//我的业绩
	private TextView mine_marketing_saveCount;//本月存款笔数
	private TextView mine_marketing_loanCount;//本月贷款笔数
	private TextView mine_marketing_cardCount;//本月会员卡笔数
	private TextView mine_marketing_accumulatedEarnings;//累计佣金
	private TextView mine_marketing_estimatedEarnings;//预计佣金

	private LinearLayout mine_dailyrecommend;//每日推荐
	private LinearLayout mine_mycollection;//我的收藏
	private LinearLayout mine_member_card;//我的会员卡
	private LinearLayout mine_versionupdate;//版本更新
	private TextView mine_versionupdate_versioncode;//版本号
	private LinearLayout about_us ; //关于我们
	/**
	 * Holds the serial number of the newest ticket, set in getLastTicket and passed as "orderCode"
	 * when the ticket detail row is tapped; it stays null until a ticket has loaded.
	 */
	private String serialNo;//最新券的订单流水号

	/**
	 * Loaded once in onCreate and then changed in place by the HTTP callbacks, which save it back
	 * through us; showOrderNumber and the first half of getUserBaseInfo read its cached values.
	 */
	private User user;
	private UserServ us;
	private HttpServ httpServ;
	private Context context;
	/**
	 * This is MainActivity's logoutHandler; onActivityResult sends it message 100 when the user is
	 * not logged in.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be MainActivity, otherwise onCreate throws
		// ClassCastException.
		MainActivity activity = (MainActivity) getActivity();
		handler = activity.logoutHandler;
		context = getActivity();
		// user must be set here, before onCreateView, because initViews calls showOrderNumber,
		// which reads the cached counts.
		us = new UserServ(context);// 拉去用户信息
		user = us.getUser();
		httpServ = new HttpServ(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		// Views must be bound before initlisteners runs, since that method attaches listeners to
		// these fields.
		initViews(view);//初始化控件
		initlisteners();//监听
		return view;
	}

	/**
	 * Sends five independent requests whose callbacks may arrive in any order. Only
	 * getUserInvestInfo can cause a second getUserBaseInfo call, when it clears the "--" asset
	 * marker.
	 */
	private void initData() {
		getUserBaseInfo();//个人资料信息（用户名、余额、积分、消息）、贷款、抵码券、会员卡数量
		getUserOrderInfo();//订单数量
		getUserInvestInfo();//投资

		// getLastTicket and getMarketingPerformance each create their own HttpServ from
		// getActivity() instead of using the shared field.
		getLastTicket();//最新券信息
		getMarketingPerformance();//我的业绩数据
	}

	/**
	 * 个人资料信息（用户名、余额、积分、消息）、贷款、抵码券、会员卡数量
	 */
	private void getUserBaseInfo() {
		//先显示本地保存的用户信息
		if(!"".equals(user.userName)) {//用户名
			// The cached values shown first keep the screen filled while the request is running;
			// the server response then overwrites them.
			mine_accounts.setText(user.userName);
		}
		// An availMoney of 0.5, for example, is shown as "¥" followed by whatever MathUtils.f
		// returns for "0.5".
		if(user.availMoney != null && !"".equals(user.availMoney)) {//余额
			mine_balance.setText("¥" + MathUtils.f(user.availMoney));
		}
		if(!"".equals(user.availScore)) {//积分
			mine_integration.setText(user.availScore);
		}
		if(user.noticeNum > 0) {//消息
			mine_massage_new.setVisibility(View.VISIBLE);
		}
		if(user.unuseBonusNumber > 0) {//红包数量
			mine_red_number.setText(String.valueOf(user.unuseBonusNumber));
		}

		// The response updates the cached score, balance, ticket count and notice count and saves
		// them through us before any view is refreshed, so the next visit starts from these
		// values.
		String url = UrlUtils.getInstance().getUserBaseInfo();
		httpServ.getHttp2(url, false, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				try {
					String userName = getValue(data, "userName");//用户名
					int noticeNum = getValue(0, data, "noticeNum");//未读消息
					user.availScore = getValue("0", data, "availScoreAmt");//积分
					user.availMoney = getValue("0.00", data, "virAccAmt");//余额
					user.unuseBonusNumber = getValue(0, data, "bonusNum");//可用券(抵码券)
					user.noticeNum = noticeNum;
					us.saveUser(user);
					// The loan and membership card counts are written to the views only; they are
					// not stored in user.
					mine_loan_number.setText(""+ getValue(0, data, "loanApplyNumber"));// 贷款
					mine_member_card_number.setText(""+ getValue(0, data, "userVipCardNum"));// 会员卡

					// An empty userName from the server leaves the current name on screen and in
					// user.
					if (!userName.equals("")) {//用户名
						user.userName = userName;
						mine_accounts.setText(user.userName);
					}
					//资产账户余额
						if (!"--".equals(tv_assets_account.getText().toString())){
							// The asset balance is updated only while the label is not "--". After
							// an investment request fails, the "--" shown stays until
							// getUserInvestInfo succeeds and clears it.
							String assetAccAmt = getValue("0.00", data, "assetAccAmt") ;//资产账户余额
							tv_assets_account.setText("¥" + MathUtils.f(assetAccAmt));
						}
					//可用余额
					mine_balance.setText("¥" + MathUtils.f(user.availMoney));
					//积分
					mine_integration.setText(user.availScore);
					//可用券(抵码券)
					mine_red_number.setText(user.unuseBonusNumber+"");
					//消息提示
					if (noticeNum > 0) {
						// The red dot follows the server count in both directions here, while the
						// cached pass above can only show it and never hide it.
						mine_massage_new.setVisibility(View.VISIBLE);
					} else {
						mine_massage_new.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The parse error is reported through T.testShow as well as printed to the
					// stack trace; the views filled before the failing key keep their new values.
					T.testShow(context, e.toString());
				}
			}

			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
			}
		});
	}

	/**
	 * 个人中心的订单数量
	 */
	private void getUserOrderInfo() {
		// Order badges 2 to 4 are shown only for positive counts. For example, unPayNum 3 shows
		// "3" on mine_order_number2, and 0 or a negative value hides it and stores 0.
		String url = UrlUtils.getInstance().getUserOrderInfo();
		httpServ.getHttp2(url, false, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				try {
					int allOrdersNum = getValue(0, data, "allOrdersNum");
					int unPayNum = getValue(0, data, "unPayNum");
					int unReceiveNum = getValue(0, data, "unReceiveNum");
					int unCommentNum = getValue(0, data, "unCommentNum");
					int refundNum = getValue(0, data, "refundNum");
					// The badge for all orders is hidden on every response, whatever allOrdersNum
					// is.
					mine_order_number1.setVisibility(View.GONE);
					if (allOrdersNum > 0) {
						// ordersNum is changed only by a positive count, so a response of 0 keeps
						// the last stored total.
						user.ordersNum  = allOrdersNum;
					}
					if (unPayNum <= 0) {
						user.unpayNum = 0;
						mine_order_number2.setVisibility(View.GONE);
					} else {
						user.unpayNum = unPayNum ;
						mine_order_number2.setText("" + unPayNum);
						mine_order_number2.setVisibility(View.VISIBLE);
					}
					if (unReceiveNum <= 0) {
						user.unreceiveNum = 0;
						mine_order_number3.setVisibility(View.GONE);
					} else {
						user.unreceiveNum = unReceiveNum;
						mine_order_number3.setText("" + unReceiveNum);
						mine_order_number3.setVisibility(View.VISIBLE);
					}
					if (unCommentNum <= 0) {
						user.uncommentNum = 0;
						mine_order_number4.setVisibility(View.GONE);
					} else {
						user.uncommentNum = unCommentNum;
						mine_order_number4.setText("" + unCommentNum);
						mine_order_number4.setVisibility(View.VISIBLE);
					}
					// refundNum is stored as received, with no badge and no clamping to zero.
					user.refundNum = refundNum;

					// Saving here lets showOrderNumber in onResume show these badges straight away
					// next time, before the request returns.
					us.saveUser(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 投资信息
	 */
	private void getUserInvestInfo() {
		// The asset-account and investment rows get their click listeners only in this callback,
		// in both the success and error paths. Until the first reply arrives, tapping them does
		// nothing.
		String url = UrlUtils.getInstance().getUserInvestInfo();
		httpServ.getHttp2(url, false, new HttpResponse() {
			@Override
			public void success(int what, JSONObject response) {
				// "--" means an earlier attempt failed. Clearing the text and calling
				// getUserBaseInfo again lets its asset-balance branch run and fill in the real
				// amount.
				if ("--".equals(tv_assets_account.getText().toString())) {
					tv_assets_account.setText("");
					getUserBaseInfo();
				}
				try{
					// Each entry carries an investType code and a count. "01" goes to applying,
					// "02" to holding and "03" to realizable, and any other code is ignored. If a
					// code appears twice, the later entry wins.
					JSONArray jArray = response.getJSONArray("dataList"); // 一个数据，数组存储
					for (int i = 0; i < jArray.length(); i++) {
						String investType =  getValue(jArray.getJSONObject(i), "investType");
						String investNum = getValue(jArray.getJSONObject(i), "investNum");

						if("01".equals(investType)){ // 申请中的数量
							tv_invest_applying.setText(investNum);
						}else if("02".equals(investType)){ // 持有中的数量
							tv_invest_holds.setText(investNum);
						}else if("03".equals(investType)){ // 实际开益的数量
							tv_invest_realizable.setText(investNum);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// These listeners sit in finally so that both rows become tappable even if
					// parsing dataList fails.
					mine_assets_account.setOnClickListener(FragmentMine.this);
					mine_invest.setOnClickListener(FragmentMine.this);
				}
			}

			@Override
			public void error(int what, int errorCode, String msg) {
				// On error all three counts show "0" and the asset label becomes "--". A tap on
				// the asset account then leads to certification instead of the account page.
				tv_invest_holds.setText("0");
				tv_invest_applying.setText("0");
				tv_invest_realizable.setText("0");
				tv_assets_account.setText("--");
				mine_assets_account.setOnClickListener(FragmentMine.this);
				mine_invest.setOnClickListener(FragmentMine.this);
			}
		});
	}

	/**
	 * 获取最新一条抵码券
	 */
	private void getLastTicket() {
		// The reply is parsed as a raw string through HttpResponseOld instead of a parsed
		// JSONObject.
		String url2 = UrlUtils.getInstance().getLatestTicket();
		HttpServ httpServ = new HttpServ(getActivity());
		httpServ.getHttp2(url2, false, new HttpResponseOld() {
			@Override
			public void successOld(int what,String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Whether "goodsName" is present decides if the ticket card is shown; a reply
					// without it hides the card.
					if(json.has("goodsName")){
						mine_tickets_layout.setVisibility(View.VISIBLE);
						mine_tickets_shopname.setText(json.getString("shopName"));//店铺名称
						mine_tickets_name.setText(json.getString("goodsName"));//商品名称
						mine_tickets_id.setText(json.getString("usePasswords"));//编码
						serialNo = json.getString("serialNo");//订单流水号
						// The QR content is the consumption URL with the usePassword query
						// parameter, whose value is produced by ParamUtils.desFormatTicket from
						// the ticket code.
						String url = UrlUtils.getInstance().shopConsumption2()+"?usePassword="+ParamUtils.desFormatTicket(json.getString("usePasswords"));
						// The bitmap is sized from the image view's width and height as they are
						// at the moment the reply arrives.
						mine_tickets_quickresponsecode.setImageBitmap(CodeCreator.createQRCode(url,mine_tickets_quickresponsecode.getWidth(),mine_tickets_quickresponsecode.getHeight()));
						mine_tickets_quickresponsecode.setTag("QR_" + url);
						ImageUtils.previewImage(mine_tickets_quickresponsecode);
					}else{
						// The card is hidden in three cases: the key is missing, the JSON fails to
						// parse, or the request fails. It stays in its last state when QR encoding
						// throws WriterException.
						mine_tickets_layout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					T.testShow(getActivity(), e.toString());
					mine_tickets_layout.setVisibility(View.GONE);
					e.printStackTrace();
				}catch(WriterException e){
					e.printStackTrace();
				}
			}

			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
				mine_tickets_layout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 我的业绩的本月数量和累计佣金
	 */
	private void getMarketingPerformance() {
		// Fills the deposit, loan and card counts for the current month from a plain-text JSON
		// reply. Failures are ignored, so the previous numbers stay on screen.
		String url5 = UrlUtils.getInstance().MarketingResult();
		HttpServ httpServ = new HttpServ(getActivity());
		// HttpCallBack is an inner class of HttpServ and so needs the enclosing instance created
		// above.
		HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String errorMessage) {

			}
		});
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {

			@Override
			public void onSuccessPlain(int requestCode, String msg) {
				try {
					JSONObject json = new JSONObject(msg);
					// A missing key stops the updates at that point: counts already set keep their
					// new text and the later ones keep their old text.
					mine_marketing_saveCount.setText(json.getString("deposit"));
					mine_marketing_loanCount.setText(json.getString("loan"));
					mine_marketing_cardCount.setText(json.getString("card"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		httpServ.getHttpPlain(url5, false, httpCallBack);
	}

	private void initlisteners(){
		// The offset listener goes on the inner MyScrollView, not on the pull-to-refresh wrapper.
		MyScrollView scrollView = mPullRefreshScrollView.getRefreshableView();
		scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
				//y小于66时顶部布局按比例渐显，大于等于66时完全不透明
				if(y<66){
					// Alpha grows linearly over the first 66 pixels. For example, y = 33 gives 33
					// / 66 = 0.5, y = 0 makes the title bar fully transparent, and any y of 66 or
					// more keeps it opaque.
					fragment_mine_titlelayout.setAlpha(y / (float)66);
				}else
					fragment_mine_titlelayout.setAlpha(1f);
			}
		});

		// mine_assets_account and mine_invest are left out here on purpose; getUserInvestInfo
		// attaches them once its reply arrives.
		mine_balancelayout.setOnClickListener(this);
		mine_integrallayout.setOnClickListener(this);
		mine_messagelayout.setOnClickListener(this);
		mine_setting.setOnClickListener(this);

		ll_jilu.setOnClickListener(this);

		mine_order_layout1.setOnClickListener(this);
		mine_order_layout2.setOnClickListener(this);
		mine_order_layout3.setOnClickListener(this);
		mine_order_layout4.setOnClickListener(this);
		mine_red.setOnClickListener(this);
		mine_loan.setOnClickListener(this);
		mine_tickets.setOnClickListener(this);
		ll_goto_ticketdetail.setOnClickListener(this);
		mine_finance.setOnClickListener(this);
		mine_marketing.setOnClickListener(this);
		mine_dailyrecommend.setOnClickListener(this);
		mine_mycollection.setOnClickListener(this);
		mine_versionupdate.setOnClickListener(this);
		mine_member_card.setOnClickListener(this);
		about_us.setOnClickListener(this);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				// Each pull starts a new GetDataTask, which reloads the data after a short pause.
				new GetDataTask().execute();
			}
		});
	}
	/**
	 * 初始化views控件
	 */
	private void initViews(View v) {
		// Every lookup assumes R.layout.fragment_mine contains these ids with the cast types used;
		// a missing id leaves the field null.
		fragment_mine_titlelayout = (LinearLayout) v.findViewById(R.id.fragment_mine_titlelayout);
		mPullRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.mPullRefreshScrollView);

		mine_setting = (ImageView) v.findViewById(R.id.mine_setting);

		mine_messagelayout = (RelativeLayout) v.findViewById(R.id.mine_messagelayout);
		mine_massage_new = (ImageView) v.findViewById(R.id.mine_massage_new);
		mine_headsculpture = (CircleImageView) v.findViewById(R.id.mine_headsculpture);
		mine_accounts = (TextView) v.findViewById(R.id.mine_accounts);
		mine_balance = (TextView) v.findViewById(R.id.mine_balance);
		tv_assets_account = (TextView) v.findViewById(R.id.tv_assets_account); // 资产账户余额

		mine_balancelayout = (LinearLayout) v.findViewById(R.id.mine_balancelayout);// 可用余额
		mine_assets_account = (LinearLayout) v.findViewById(R.id.mine_assets_account);// 资产账户
		mine_integrallayout = (LinearLayout) v.findViewById(R.id.mine_integrallayout);// 积分(牛币)
		mine_integration = (TextView) v.findViewById(R.id.mine_integration);

		ll_jilu = (LinearLayout) v.findViewById(R.id.ll_jilu);// 积分(牛币)行为记录

		//我的全部订单
		mine_order_layout1 = (LinearLayout) v.findViewById(R.id.mine_order_layout1);
		mine_order_layout2 = (LinearLayout) v.findViewById(R.id.mine_order_layout2);
		mine_order_layout3 = (LinearLayout) v.findViewById(R.id.mine_order_layout3);
		mine_order_layout4 = (LinearLayout) v.findViewById(R.id.mine_order_layout4);

		tv_jilu_num = (TextView) v.findViewById(R.id.tv_jilu_num);

		mine_order_number1 = (TextView) v.findViewById(R.id.mine_order_number1);
		mine_order_number2 = (TextView) v.findViewById(R.id.mine_order_number2);
		mine_order_number3 = (TextView) v.findViewById(R.id.mine_order_number3);
		mine_order_number4 = (TextView) v.findViewById(R.id.mine_order_number4);

		// Called as soon as the order badge views exist, so cached counts appear before any
		// request; the other views are not needed for it.
		showOrderNumber();

		//我的投资
		mine_invest = (LinearLayout) v.findViewById(R.id.mine_invest);
		tv_invest_holds = (TextView) v.findViewById(R.id.tv_invest_holds);// 持有中
		tv_invest_applying = (TextView) v.findViewById(R.id.tv_invest_applying); // 申请中
		tv_invest_realizable = (TextView) v.findViewById(R.id.tv_invest_realizable); // 实际开益

		mine_red = (LinearLayout) v.findViewById(R.id.mine_red);
		mine_red_number = (TextView) v.findViewById(R.id.mine_red_number);
		mine_member_card_number = (TextView) v.findViewById(R.id.mine_member_card_number);
		mine_loan = (LinearLayout) v.findViewById(R.id.mine_loan);
		mine_loan_number = (TextView) v.findViewById(R.id.mine_loan_number);
		mine_tickets = (LinearLayout) v.findViewById(R.id.mine_tickets);
		mine_tickets_layout = (LinearLayout) v.findViewById(R.id.mine_tickets_layout);
		ll_goto_ticketdetail = (LinearLayout) v.findViewById(R.id.ll_goto_ticketdetail);
		mine_tickets_shopname = (TextView) v.findViewById(R.id.mine_tickets_shopname);
		mine_tickets_name = (TextView) v.findViewById(R.id.mine_tickets_name);
		mine_tickets_id = (TextView) v.findViewById(R.id.mine_tickets_id);
		mine_tickets_quickresponsecode = (ImageView) v.findViewById(R.id.mine_tickets_quickresponsecode);

		mine_finance = (LinearLayout) v.findViewById(R.id.mine_finance);
		// Bound here but not used elsewhere in this class.
		mLlMineFinance = (LinearLayout) v.findViewById(R.id.ll_mine_finance);
		// 经纪人信息
		mine_marketing = (LinearLayout) v.findViewById(R.id.mine_marketing);
		mine_marketing_saveCount = (TextView) v.findViewById(R.id.mine_marketing_saveCount);
		mine_marketing_loanCount = (TextView) v.findViewById(R.id.mine_marketing_loanCount);
		mine_marketing_cardCount = (TextView) v.findViewById(R.id.mine_marketing_cardCount);
		mine_marketing_accumulatedEarnings = (TextView) v.findViewById(R.id.mine_marketing_accumulatedEarnings);
		mine_marketing_estimatedEarnings = (TextView) v.findViewById(R.id.mine_marketing_estimatedEarnings);

		mine_dailyrecommend = (LinearLayout) v.findViewById(R.id.mine_dailyrecommend);
		mine_mycollection = (LinearLayout) v.findViewById(R.id.mine_mycollection);
		mine_versionupdate = (LinearLayout) v.findViewById(R.id.mine_versionupdate);
		mine_versionupdate_versioncode = (TextView) v.findViewById(R.id.mine_versionupdate_versioncode);
		mine_member_card = (LinearLayout) v.findViewById(R.id.mine_member_card);
		about_us = (LinearLayout) v.findViewById(R.id.mine_about_us);
		// An exception while reading the version name is caught here, so the label keeps its
		// layout text and view setup continues.
		try{
			// UpdateManager.needUpdate is a static flag read once when the views are built. Later
			// changes to it do not update this label until the view is created again.
			if (!UpdateManager.needUpdate) {
				mine_versionupdate_versioncode.setText("V"+AppManagerUtil.getVersionName(this.getActivity()));
			}else{
				mine_versionupdate_versioncode.setText("有新版本(V"+AppManagerUtil.getVersionName(this.getActivity())+")");
				mine_versionupdate_versioncode.setTextColor(getResources().getColor(R.color.redtextColor));
				// When an update is available, tapping the version text opens the UpdateManager
				// dialog. Tapping the row itself still goes through onClick to
				// ApkUpdateManager.checkUpdate.
				mine_versionupdate_versioncode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UpdateManager um = new UpdateManager(getActivity());
						um.showNoticeDialog();
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {

			case R.id.mine_balancelayout:// 可用余额
				Intent i = new Intent(getActivity(), EleWalletAty.class);
				startActivity(i);
				break;
			case R.id.mine_assets_account://资产账户
				// "--" is the marker left by a failed investment request. In that state an
				// uncertified user goes to certification with type 1, and a certified user's tap
				// does nothing.
				if ("--".equals(tv_assets_account.getText().toString().trim())) {
					if (!user.isSetCert){
						startActivity(new Intent(context, CertificationAty.class).putExtra("type",1));
					}
				} else{
					startActivity(new Intent(getActivity(), AssetAccountAty.class));
				}
				break;
			case R.id.mine_integrallayout:
				Intent j = new Intent(getActivity(), IntegralAty.class);
				startActivity(j);
				break;
			case R.id.ll_jilu: // 积分行为记录
				CommonFrgmAty.startAty(getActivity(),1);
				break;

			//订单跳转
			case R.id.mine_order_layout1:
				// The four order rows open OrdersActivity with tag 0 to 3, one per row: all,
				// unpaid, unreceived and uncommented. Each return reloads the order counts.
				intent = new Intent(getActivity(), OrdersActivity.class);
				intent.putExtra("tag", 0);
				startActivityForResult(intent, ORDER_REQEUST_CODE);
				break;
			case R.id.mine_order_layout2:
				intent = new Intent(getActivity(), OrdersActivity.class);
				intent.putExtra("tag", 1);
				startActivityForResult(intent, ORDER_REQEUST_CODE);
				break;
			case R.id.mine_order_layout3:
				intent = new Intent(getActivity(), OrdersActivity.class);
				intent.putExtra("tag", 2);
				startActivityForResult(intent, ORDER_REQEUST_CODE);
				break;
			case R.id.mine_order_layout4:
				intent = new Intent(getActivity(), OrdersActivity.class);
				intent.putExtra("tag", 3);
				startActivityForResult(intent, ORDER_REQEUST_CODE);
				break;

			case R.id.mine_member_card://我的会员卡
				intent = new Intent(getActivity(), MyMembershipCardListAty.class);
				startActivity(intent);
				break;

			case R.id.mine_red://抵码券
				intent = new Intent(getActivity(), RedActivity.class);
				// The result code only starts a refresh in onActivityResult, where this request
				// code reloads investment info.
				startActivityForResult(intent, RED_REQEUST_CODE);
				break;

			case R.id.mine_tickets:
				Intent tktIntent = new Intent(getActivity(), TicketsActivity.class);
				startActivity(tktIntent);
				break;

			case R.id.ll_goto_ticketdetail://券详情
				// serialNo is null if no ticket has loaded, and is then passed as a null
				// "orderCode" extra.
				Intent inte=new Intent();
				inte.putExtra("orderCode", serialNo);
				inte.putExtra("tag",0);
				inte.setClass(getActivity(), TicketDetailActivity.class);
				startActivity(inte);
				break;

			case R.id.mine_invest: // 投资
				startActivityForResult(new Intent(getActivity(), InvestProductListAty.class), INVEST_REQEUST_CODE);
				break;

			case R.id.mine_loan: // 贷款
				// MyFinanceListActivity gets the loan detail URL, the apply name "LoanApply" and a
				// title through one bundle.
				String detailUrl = UrlUtils.getInstance().loanDetail();// 贷款详情
				Bundle bundle2 = new Bundle();
				bundle2.putString("detailUrl", detailUrl);
				bundle2.putString("applyName", "LoanApply");
				bundle2.putString("applyTitle", "我的贷款");
				startActivity(new Intent(context, MyFinanceListActivity.class).putExtras(bundle2));
				break;

			case R.id.mine_finance:// 我的财富
				Intent k = new Intent(getActivity(), MyFinanceActivity.class);
				startActivity(k);
				break;

			case R.id.mine_marketing:
				intent = new Intent(getActivity(), MyMarketing.class);
				startActivity(intent);
				break;

			case R.id.mine_dailyrecommend:
				// This row only shows a toast and does not open a page.
				T.showShort(getActivity(), "跳每日推荐页面");
				break;

			case R.id.mine_mycollection:
				String url = UrlUtils.getInstance().FavoriteUrl();
				intent = new Intent(getActivity(), FavoritesActivity.class);
				bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivity(intent);
				break;

			case R.id.mine_versionupdate:
				// Checked on each tap, separately from the static UpdateManager.needUpdate flag
				// used for the version label.
				ApkUpdateManager apkUpdateManager = new ApkUpdateManager(context);
				apkUpdateManager.checkUpdate();
				break;

			// 关于我们
			case R.id.mine_about_us: // 跳关于我们页面
				Intent s = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(s);
				break;

			case R.id.mine_setting:
				CommonFrgmAty.startAty(getActivity(),3);
				break;

			case R.id.mine_messagelayout:
				intent = new Intent(getActivity(), MessageActivity.class);
				startActivityForResult(intent,MESSAGE_REQEUST_CODE);
				break;

			default:
				break;
		}
	}

	/**
	 * Waits about 500 ms off the main thread, then on the main thread ends the refresh animation
	 * and reloads all sections. The result is always null.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interruption only cuts the pause short; onPostExecute still runs.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// The spinner stops before the requests are sent, so it does not wait for their
			// replies.
			mPullRefreshScrollView.onRefreshComplete();
			initData();
			super.onPostExecute(result);
		}
	}

	/**
	 * 返回后根据请求码刷新头像或数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code triggers a refresh, including cancellation; only requestCode is checked.
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 0:
				// The head photo is read from a fixed file, headPhoto.jpg under
				// FileUtil.getPath(); a missing or unreadable file leaves the current image.
				Bitmap bt = BitmapFactory.decodeFile(FileUtil.getPath() + "/" + "headPhoto.jpg");// 找到本地头像
				if(bt != null){
					@SuppressWarnings("deprecation")
					Drawable drawable = new BitmapDrawable(bt);// 转换成Drawable
					mine_headsculpture.setImageDrawable(drawable);
				}
				// User.isLogin is a static flag. When it is false, MainActivity's handler gets
				// message 100; otherwise the profile is fetched again.
				if(!User.isLogin){
					handler.sendEmptyMessage(100);// 没登陆设置登录
				}else{
					getUserBaseInfo();// 如果登录了就拉取个人个人信息
				}
				break;
			// Only the order counts are reloaded after OrdersActivity returns.
			case ORDER_REQEUST_CODE:
				getUserOrderInfo();
				break;
			case MESSAGE_REQEUST_CODE:
			case RED_REQEUST_CODE:
			case INVEST_REQEUST_CODE:
				// The message, red-ticket and investment codes all end here and reload investment
				// info only, then fall through to default.
				getUserInvestInfo();
			default:
				break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Cached badges are shown before initData sends the requests, so a visit back shows the
		// last known counts at once.
		showOrderNumber();
		initData();
	}

	/**
	 * Shows cached badges but never hides them; getUserOrderInfo hides them when a count drops to
	 * zero or below.
	 */
	private void showOrderNumber() {
		// For example, a cached unpayNum of 2 shows "2", and a value of 0 leaves the badge as it
		// already is.
		if (user.unpayNum > 0) {
			mine_order_number2.setVisibility(View.VISIBLE);
			mine_order_number2.setText(String.valueOf(user.unpayNum));
		}
		if (user.unreceiveNum > 0) {
			mine_order_number3.setVisibility(View.VISIBLE);
			mine_order_number3.setText(String.valueOf(user.unreceiveNum));
		}
		if (user.uncommentNum > 0) {
			mine_order_number4.setVisibility(View.VISIBLE);
			mine_order_number4.setText(String.valueOf(user.uncommentNum));
		}
	}

}
