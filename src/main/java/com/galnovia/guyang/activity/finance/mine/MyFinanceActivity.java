/*
 * Shows the user's own finance applications in nine categories, with a count for each category and
 * a preview of up to two entries for the selected one. Each resume runs initData again, which
 * fetches the counts and the eight per-category lists through FinanceServ. The lists arrive
 * asynchronously and are stored in fields; only the loan response redraws the screen, by
 * simulating a tap on the loan row. onClick updates the shared applyName, applyTitle and the
 * current list, then rebuilds the preview container through parseData. Tapping a preview row or
 * the more link opens a detail, apply-finish or full-list screen, chosen from applyName and the
 * row's own fields.
 */
package com.galnovia.guyang.activity.finance.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.finance.LoanApplyFinishAty;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.data.FinanceServ;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.LoadFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFinanceActivity extends BaseActivity implements OnClickListener{
	/**
	 * Holds the activity itself so the anonymous callbacks and click listeners below can pass it
	 * as the Context, where a bare this would refer to the inner object.
	 */
	private MyFinanceActivity instance = MyFinanceActivity.this;

	private LinearLayout ll_manage_money;	//理财
	private LinearLayout ll_fund;			//基金
	private LinearLayout ll_insurance;		//保险
	private LinearLayout ll_loan;			//贷款
	private LinearLayout ll_card;			//银行卡
	private LinearLayout ll_phone_bank;		//手机银行
	private LinearLayout ll_net_bank;		//网上银行
	private LinearLayout ll_pos;			//pos机
	private LinearLayout ll_quick_pay;		//快付通
	/**
	 * Container that onClick empties and parseData refills with at most two rows plus their
	 * dividers.
	 */
	private LinearLayout ll_my_latest_two_pdt;
	
	private RelativeLayout rl_more;
	/**
	 * Header label that is set to applyTitle at the end of each category switch.
	 */
	private TextView tv_finance_name;

	//textView用于显示有多少的数据
	private TextView tv_manage_money_number;
	private TextView tv_insurance_number;
	private TextView tv_loan_number;
	private TextView tv_card_number;
	private TextView tv_phone_bank_number;
	private TextView tv_net_bank_number;
	private TextView tv_pos_number;
	private TextView tv_quick_pay_number;

	private ImageView iv_loan_selected;
	private ImageView iv_money_selected;
	private ImageView iv_fund_selected;
	private ImageView iv_card_selected;
	private ImageView iv_phone_selected;
	private ImageView iv_net_selected;
	private ImageView iv_pos_selected;
	private ImageView iv_quick_pay_selected;
	private ImageView iv_insurance_selected;

	/**
	 * Recreated in every initData call; each list request goes through it and reports back through
	 * a ValueCallback.
	 */
	private FinanceServ mfs;

	/**
	 * Switched by onClick between the content and empty states, depending on whether the chosen
	 * list has entries.
	 */
	private LoadFrameLayout lfl;
	/**
	 * Key of the selected category, such as LoanApply; it stays empty until the first switch, and
	 * parseData treats empty like the loan layout while getDetailUrl returns null for it.
	 */
	private String applyName = "";
	private String applyTitle = "";

	/**
	 * Each list starts empty and is replaced as a whole by its request callback, so a row tapped
	 * before its data arrives renders the empty view.
	 */
	private ArrayList<HashMap<String, String>> loanList = new ArrayList<HashMap<String, String>>(); //贷款产品列表
	private ArrayList<HashMap<String, String>> moneyList = new ArrayList<HashMap<String, String>>(); //理财产品列表
	private ArrayList<HashMap<String, String>> cardList = new ArrayList<HashMap<String, String>>();  //银行卡产品列表
	private ArrayList<HashMap<String, String>> insureanceList = new ArrayList<HashMap<String, String>>();  //保险产品列表
	private ArrayList<HashMap<String, String>> kftList = new ArrayList<HashMap<String, String>>();  //快付通产品列表
	private ArrayList<HashMap<String, String>> mbList = new ArrayList<HashMap<String, String>>();  //手机银行产品列表
	private ArrayList<HashMap<String, String>> nbList = new ArrayList<HashMap<String, String>>();  //网上银行产品列表
	private ArrayList<HashMap<String, String>> posList = new ArrayList<HashMap<String, String>>();  //pos机产品列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_finance);
		initViews();
		initListeners();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the counts and lists each time the user
		// returns from a detail or apply screen.
		initData();
	}
	/**
	 * Binds every view once; they must exist before initListeners runs and before any callback
	 * started by initData writes to them.
	 */
	private void initViews(){
		ll_manage_money = (LinearLayout) findViewById(R.id.ll_manage_money);
		ll_fund =(LinearLayout) findViewById(R.id.ll_fund);
		ll_insurance = (LinearLayout) findViewById(R.id.ll_insurance);
		ll_loan = (LinearLayout) findViewById(R.id.ll_loan);
		ll_card = (LinearLayout) findViewById(R.id.ll_card);
		ll_phone_bank = (LinearLayout) findViewById(R.id.ll_phone_bank);
		ll_net_bank = (LinearLayout) findViewById(R.id.ll_net_bank);
		ll_pos = (LinearLayout) findViewById(R.id.ll_pos);
		ll_quick_pay = (LinearLayout) findViewById(R.id.ll_quick_pay);
		
		rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		tv_finance_name = (TextView) findViewById(R.id.tv_finance_name);
		ll_my_latest_two_pdt = (LinearLayout) findViewById(R.id.ll_my_latest_two_pdt);
		
		//文本内容
		tv_manage_money_number = (TextView) findViewById(R.id.tv_manage_money_number);
		tv_insurance_number = (TextView) findViewById(R.id.tv_insurance_number);
		tv_loan_number = (TextView) findViewById(R.id.tv_loan_number);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		tv_phone_bank_number = (TextView) findViewById(R.id.tv_phone_bank_number);
		tv_net_bank_number = (TextView) findViewById(R.id.tv_net_bank_number);
		tv_pos_number = (TextView) findViewById(R.id.tv_pos_number);
		tv_quick_pay_number = (TextView) findViewById(R.id.tv_quick_pay_number);
		
		iv_loan_selected = (ImageView) findViewById(R.id.iv_loan_selected);
		iv_money_selected = (ImageView) findViewById(R.id.iv_money_selected);
		iv_fund_selected = (ImageView) findViewById(R.id.iv_fund_selected);
		iv_card_selected = (ImageView) findViewById(R.id.iv_card_selected);
		iv_phone_selected = (ImageView) findViewById(R.id.iv_phone_selected);
		iv_net_selected = (ImageView) findViewById(R.id.iv_net_selected);
		iv_pos_selected = (ImageView) findViewById(R.id.iv_pos_selected);
		iv_quick_pay_selected = (ImageView) findViewById(R.id.iv_quick_pay_selected);
		iv_insurance_selected = (ImageView) findViewById(R.id.iv_insurance_selected);
		
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);

		// Default header label, matching the loan row that the loan callback selects once its data
		// arrives.
		applyTitle = "我的贷款";

    }
	/**
	 * Shows the indicator whose row id equals _id and hides the other eight; an id matching none
	 * of them hides all nine.
	 */
	private void setSelected(int _id) {
    	iv_loan_selected.setVisibility(_id==R.id.ll_loan ? View.VISIBLE : View.INVISIBLE);
    	iv_money_selected.setVisibility(_id==R.id.ll_manage_money ? View.VISIBLE : View.INVISIBLE);
    	iv_fund_selected.setVisibility(_id==R.id.ll_fund ? View.VISIBLE : View.INVISIBLE);
    	iv_card_selected.setVisibility(_id==R.id.ll_card ? View.VISIBLE : View.INVISIBLE);
    	iv_phone_selected.setVisibility(_id==R.id.ll_phone_bank ? View.VISIBLE : View.INVISIBLE);
    	iv_net_selected.setVisibility(_id==R.id.ll_net_bank ? View.VISIBLE : View.INVISIBLE);
    	iv_pos_selected.setVisibility(_id==R.id.ll_pos ? View.VISIBLE : View.INVISIBLE);
    	iv_quick_pay_selected.setVisibility(_id==R.id.ll_quick_pay ? View.VISIBLE : View.INVISIBLE);
    	iv_insurance_selected.setVisibility(_id==R.id.ll_insurance ? View.VISIBLE : View.INVISIBLE);
    }
	
    /**
     * All category rows and the more link share this activity's onClick, which dispatches on the
     * view id.
     */
    private void initListeners(){
		ll_manage_money.setOnClickListener(this);
		ll_fund.setOnClickListener(this);
		ll_insurance.setOnClickListener(this);
		ll_loan.setOnClickListener(this);

		ll_card.setOnClickListener(this);
		ll_phone_bank.setOnClickListener(this);
		ll_net_bank.setOnClickListener(this);
		ll_pos.setOnClickListener(this);
		ll_quick_pay.setOnClickListener(this);

		rl_more.setOnClickListener(this);
	}
	

	/**
	 * Starts nine independent requests with no order among their responses; only getLoanList's
	 * callback redraws the screen.
	 */
	private void initData(){
		  mfs = new FinanceServ(instance);
		  getMyBankGoodsQuantity();
		  getLoanList();
		  myMoneyList();
		  myCardList();
		  myInsuranceList();
		  myKftList();
		  myMbList();
		  myNbList();
		  myPosList();

	}
	
	/**
	 * Fetches the per-category counts and writes them into the eight number labels; the fund row
	 * has no counter.
	 */
	private void getMyBankGoodsQuantity(){
		String url = UrlUtils.getInstance().myBankGoods();
		HttpServ hs =  new HttpServ(instance);
		hs.getHttp2(url, false, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					// Expects a JSON array whose first object holds all eight counts; getInt
					// throws on a missing or non-numeric key, so labels set before that key keep
					// their new values and the rest keep their old ones.
					JSONObject jsonObj = new JSONArray(response).getJSONObject(0);

					tv_manage_money_number.setText(String.valueOf(jsonObj.getInt("MoneyNum")));
					tv_insurance_number.setText(String.valueOf(jsonObj.getInt("insuranceNum")));
					tv_loan_number.setText(String.valueOf(jsonObj.getInt("loanNum")));
					tv_card_number.setText(String.valueOf(jsonObj.getInt("CardNum")));
					tv_phone_bank_number.setText(String.valueOf(jsonObj.getInt("MbNum")));
					tv_net_bank_number.setText(String.valueOf(jsonObj.getInt("NbNum")));
					tv_pos_number.setText(String.valueOf(jsonObj.getInt("PosNum")));
					tv_quick_pay_number.setText(String.valueOf(jsonObj.getInt("KftNum")));
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Besides the stack trace, the exception text is passed to T.testShow with the
					// activity as context.
					T.testShow(instance,e.toString());
				}
			}
			
			@Override
			public void error(int what, int errorCode, String msg) {
				// Failures go to the base HttpResponseOld handling, and the counters keep their
				// previous text.
				super.error(what, errorCode, msg);
			}			
		});
	}

  //贷款产品数据请求
  private void getLoanList(){
	  mfs.getMyLoanList(new ValueCallback<ArrayList<HashMap<String, String>>>(){
				@Override
				public void onReceiveValue(
						ArrayList<HashMap<String, String>> data) {
					// The list has to be stored before the simulated tap because onClick reads
					// loanList; this tap also moves the selection back to loans on every resume.
					loanList = data;
					//加载贷款数据
					onClick(ll_loan);
				}	    	  
		  });
  }

  //理财产品数据请求
  private void myMoneyList(){
		 mfs.getMyMoneyList(new ValueCallback<ArrayList<HashMap<String, String>>>(){
				@Override
				public void onReceiveValue(
						ArrayList<HashMap<String, String>> data) {
					// Only stored; this list is shown the next time the user taps its category
					// row, and the same holds for the callbacks below.
					moneyList = data;
				}	    	  
		 });
  }
  
  //我的银行卡产品数据请求
  private void myCardList(){
	  mfs.getMyCardList(new ValueCallback<ArrayList<HashMap<String, String>>>(){
			@Override
			public void onReceiveValue(
					ArrayList<HashMap<String, String>> data) {
				cardList = data;
			}	    	  
		 });
  }
  
  //我的网上银行产品数据请求
  private void myNbList(){
	  mfs.getMyNbList(new ValueCallback<ArrayList<HashMap<String, String>>>(){
			@Override
			public void onReceiveValue(
					ArrayList<HashMap<String, String>> data) {
				nbList = data;
			}	    	  
		 });
  }
  
  //我的手机银行产品数据请求
  private void myMbList(){
	  mfs.getMyMbList(new ValueCallback<ArrayList<HashMap<String, String>>>(){
			@Override
			public void onReceiveValue(
					ArrayList<HashMap<String, String>> data) {
				mbList = data;
			}	    	  
		 });
  }
  
  //我的pos机产品数据请求
  private void myPosList(){
	  mfs.getMyPosList(new ValueCallback<ArrayList<HashMap<String, String>>>(){
			@Override
			public void onReceiveValue(
					ArrayList<HashMap<String, String>> data) {
				posList = data;
			}	    	  
		 });
  }
  
  //我的快付通产品数据请求
  private void myKftList(){
	  mfs.getMyKftList(new ValueCallback<ArrayList<HashMap<String, String>>>(){
			@Override
			public void onReceiveValue(
					ArrayList<HashMap<String, String>> data) {
				kftList = data;
			}	    	  
		 });
  }
  
  //我的保险产品数据请求
  private void myInsuranceList(){
	  mfs.getMyInsuranceList(new ValueCallback<ArrayList<HashMap<String, String>>>(){
			@Override
			public void onReceiveValue(
					ArrayList<HashMap<String, String>> data) {
				insureanceList = data;
			}	    	  
		 });
  }
  //最新的金融产品列表数据
  private void parseData(final String apply,final HashMap<String, String> hashMap,int index){
	  // Maps the status codes "01" to "07" and the fallback label to their display labels. A code outside this table
	  // gives a null label.
	  Map<String, String> map = new HashMap<String, String>();
	  map.put("01", "受理中");
	  map.put("02", "驳回修改");
	  map.put("03", "已受理");
	  map.put("04", "已安排专属客户经理");
	  map.put("05", "审评成功");
	  map.put("06", "审评失败");
	  map.put("07", "已取消");
	  map.put("未知", "未知");
	  
    View v = null;
	// A missing or empty status falls back to the 未知 key, so the label shows that text instead of
	// null.
	String currentStatus = hashMap.get("currentStatus");
	if(currentStatus==null || currentStatus.equals("")){
		currentStatus="未知";
	}
	String date = hashMap.get("applicationTime");

    // Loan and money entries, and an empty applyName, use the three-column list layout; every
    // other category uses the card layout in the else branch.
    if(applyName.equals("LoanApply") || applyName.equals("MoneyApply") || ParamUtils.isEmpty(applyName)){
		v =  LayoutInflater.from(instance).inflate(R.layout.item_financemall_list, null);
		ViewHolder holder = new ViewHolder();
		
	    holder.tvFinanceName = (TextView) v.findViewById(R.id.tv_finance_name);
		holder.tvLeftValue = (TextView) v.findViewById(R.id.tv_left_value);
	    holder.tvLeftMonad = (TextView) v.findViewById(R.id.tv_left_monad);
	    holder.tvLeftKey = (TextView) v.findViewById(R.id.tv_left_key);
	    holder.tvMiddleValue = (TextView) v.findViewById(R.id.tv_middle_value);
	    holder.tvMiddleMonad = (TextView) v.findViewById(R.id.tv_middle_monad);
	    holder.tvMiddleKey = (TextView) v.findViewById(R.id.tv_middle_key);
	    holder.tvRightValue = (TextView) v.findViewById(R.id.tv_right_value);
	    holder.tvRightMonad = (TextView) v.findViewById(R.id.tv_right_monad);
	    holder.tvRightKey = (TextView) v.findViewById(R.id.tv_right_key);
	    holder.llFinanceSubmit = (LinearLayout) v.findViewById(R.id.ll_finance_submit);
	    // The subscribe button that belongs to the shared list layout is hidden in these preview
	    // rows.
	    holder.llFinanceSubmit.setVisibility(View.GONE);
	    
	    //贷款申请时显示 rl_none
		if(applyName.equals("LoanApply")){
            v.findViewById(R.id.rl_none).setVisibility(View.VISIBLE);
        }

	    TextView finance_status = (TextView)v.findViewById(R.id.finance_status);
		finance_status.setVisibility(View.VISIBLE);
		finance_status.setText(map.get(currentStatus));
		if(applyName.equals("LoanApply") || ParamUtils.isEmpty(applyName)){
			holder.tvFinanceName.setText(hashMap.get("pdtName"));
			// loanWanAmount is divided by 10000 and formatted with two decimals, so 150000 is
			// shown as 15.00 beside 万元; a missing value makes Double.valueOf throw.
			holder.tvLeftValue.setText(MathUtils.f(Double.valueOf(hashMap.get("loanWanAmount"))/10000, "0.00"));
			holder.tvLeftMonad.setText("万元");
			holder.tvLeftKey.setText("申贷金额");
			holder.tvMiddleValue.setText(hashMap.get("timeLimit"));
			holder.tvMiddleMonad.setText("个月");
			holder.tvMiddleKey.setText("期限");
			// The right column shows only the date, held in the unit label, and the value label is
			// removed from the layout.
			holder.tvRightValue.setVisibility(View.GONE);
			holder.tvRightMonad.setText(date);
			holder.tvRightKey.setText("申请时间");
		
		 }else{
			 holder.tvFinanceName.setText(hashMap.get("pdtName"));
			 // profitRateInYear is shown as received, followed by %; applyMoney is divided by
			 // 10000 like the loan amount but uses MathUtils.f's default format.
			 holder.tvLeftValue.setText(hashMap.get("profitRateInYear"));
			 holder.tvLeftMonad.setText("%");
			 holder.tvLeftKey.setText("预期年化收益率");
			 holder.tvMiddleValue.setText(MathUtils.f(Double.valueOf(hashMap.get("applyMoney"))/10000));
			 holder.tvMiddleMonad.setText("万元");
			 holder.tvMiddleKey.setText("投资金额");
			 holder.tvRightValue.setVisibility(View.GONE);
			 holder.tvRightMonad.setText(date);
			 holder.tvRightKey.setText("申购时间");
		 }
	}else{
		//银行卡、保险等其他产品显示的布局
		v = LayoutInflater.from(instance).inflate(R.layout.item_financemall_card, null);

		TextView tv_finance_name = (TextView) v.findViewById(R.id.tv_finance_name);
		TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
		TextView tv_status = (TextView)v.findViewById(R.id.finance_status);
		
		tv_finance_name.setText(hashMap.get("pdtName"));
		tv_date.setText(date);
		tv_status.setText(map.get(currentStatus));

		// Insurance rows relabel the date as a purchase date and hide rl_none.
		if(applyName.equals("InsuranceApply")){
			TextView tv_date_key = (TextView) v.findViewById(R.id.tv_date_key);
			tv_date_key.setText("申购日期");
			v.findViewById(R.id.rl_none).setVisibility(View.GONE);
		}


	}
	
	// Stays empty for an unrecognised applyName; otherwise it is the category's detail base URL
	// plus ?id= and the row's id, which the click handler later reads back from the row's tag.
	String strDetailUrl = "";
	if(applyName.equals("LoanApply"))
		strDetailUrl = UrlUtils.getInstance().loanDetail()+"?id="+hashMap.get("id");
	else if(applyName.equals("MoneyApply"))
		strDetailUrl = UrlUtils.getInstance().moneyDetail()+"?id="+hashMap.get("id");
	else if(applyName.equals("BankCardApply"))
		strDetailUrl = UrlUtils.getInstance().cardDetail()+"?id="+hashMap.get("id");
	else if(applyName.equals("InsuranceApply"))
		strDetailUrl = UrlUtils.getInstance().InsuranceDetail()+"?id="+hashMap.get("id");
	else if(applyName.equals("KftApply"))
		strDetailUrl = UrlUtils.getInstance().KftDetail()+"?id="+hashMap.get("id");
	else if(applyName.equals("MobileBankApply"))
		strDetailUrl = UrlUtils.getInstance().MbDetail()+"?id="+hashMap.get("id");
	else if(applyName.equals("NetBankApply"))
		strDetailUrl = UrlUtils.getInstance().NbDetail()+"?id="+hashMap.get("id");
	else if(applyName.equals("PosApply"))
		strDetailUrl = UrlUtils.getInstance().posDetail()+"?id="+hashMap.get("id");
	//分隔条
	if(index>0){
		// A 12dp grey strip spanning the screen width is added before every row except the first,
		// so two rows get exactly one divider between them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	            Utils.screenWidth, DensityUtil.dip2px(12));
		View viewDivideLine = new View(instance);
		viewDivideLine.setLayoutParams(params);				
		viewDivideLine.setBackgroundColor(Color.parseColor("#eeeeee"));			
		ll_my_latest_two_pdt.addView(viewDivideLine);
	}

	ll_my_latest_two_pdt.addView(v);
	// The URL is kept on the tag so the click handler reads it from the view that was tapped.
	v.setTag(strDetailUrl);
	v.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				String pdtCode = hashMap.get("pdtCode");
				String mortageType = hashMap.get("mortgageType");

				// Mortgage type 02 goes straight to LoanApplyFinishAty with the application code;
				// otherwise an empty pdtCode sends the row there as a car loan, and only rows that
				// have a pdtCode open the detail screen.
				if("02".equals(mortageType)){
					Intent i = new Intent(instance, LoanApplyFinishAty.class);
					i.putExtra("applyCode", hashMap.get("code"));
					i.putExtra("fromMine", true);
					startActivity(i);
				}
				else if(pdtCode == null || pdtCode.length() ==0){
					Intent i = new Intent(instance, LoanApplyFinishAty.class);
					i.putExtra("applyCode", hashMap.get("code"));
					i.putExtra("loanType", "carLoan");//车贷
					i.putExtra("fromMine",true);
					startActivity(i);
				}else{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("url", (String) v.getTag());
					// Reads the applyName field at tap time; because the rows are rebuilt on every
					// category switch, it still names the category the row came from.
					bundle.putString("applyName", applyName);
					intent.putExtras(bundle);
					intent.setClass(instance, MyFinanceDetailActivity.class);
					startActivity(intent);
					}
				}
			});

  }
  
	@Override
	public void onClick(View v) {
		// Stays null for the more link, the fund row and any id that none of the cases match.
		ArrayList<HashMap<String, String>> list = null;
		switch(v.getId()){
		case R.id.ll_loan:
			applyTitle = "我的贷款";
			applyName = "LoanApply";
			list = loanList;
			break;
		case R.id.ll_manage_money:
			applyTitle = "我的理财";
			applyName = "MoneyApply";
			list = moneyList;
			break;
		case R.id.ll_fund:
			// The fund row only shows a toast and returns, leaving the current selection and
			// preview untouched.
			T.showShort(instance, "敬请期待");
			return;
		case R.id.ll_card:
			applyTitle = "我的银行卡";
			applyName = "BankCardApply";
			list = cardList;
			break;
		case R.id.ll_phone_bank:
			applyTitle = "我的手机银行";
			applyName = "MobileBankApply";
			list = mbList;
			break;
		case R.id.ll_net_bank:
			applyTitle = "我的网上银行";
			applyName = "NetBankApply";
			list = nbList;
			break;
		case R.id.ll_pos:
			applyTitle = "我的POS机";
			applyName = "PosApply";
			list = posList;
			break;
		case R.id.ll_quick_pay:
			applyTitle = "我的快付通";
			applyName = "KftApply";
			list = kftList;
			break;
		case R.id.ll_insurance:
			applyTitle = "我的保险";
			applyName = "InsuranceApply";
			list =  insureanceList;
			break;
		case R.id.rl_more:
			// getDetailUrl is null until a category has been chosen, in which case this shows the
			// poor-network message instead of opening the list screen.
			if(getDetailUrl()!=null && getDetailUrl().length()>0){
				Intent intent1 = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("detailUrl", getDetailUrl());
				bundle.putString("applyName", applyName);
				bundle.putString("applyTitle", applyTitle);
				intent1.putExtras(bundle);
				intent1.setClass(instance, MyFinanceListActivity.class);
				startActivity(intent1);
			}else {
				T.showShort(instance, "网络状况不佳");
			}
			return;
		default:
			break;
		}
		setSelected(v.getId());
		ll_my_latest_two_pdt.removeAllViews();
		// Picks the content or empty state before rows are added; the container was cleared just
		// above.
		if(list!=null && list.size()>0){
			lfl.showContentView();
		}else{
			lfl.showEmptyView();
		}
			
		// Renders at most two rows: after index 1, i+1 reaches 2 and the loop stops, so a list of
		// five shows only entries 0 and 1.
		for(int i=0;i<list.size();i++){
			HashMap<String, String> map = list.get(i);
			parseData(applyName,map,i);
			if(i+1>=2)
				break;
		}
		
		// The header changes only after the rows are built, and only for category rows; the fund
		// row and the more link return earlier and keep the old header.
		tv_finance_name.setText(applyTitle);

	}
	
	/**
	 * Maps applyName to its stored list using the same keys as onClick; returns null for an empty
	 * or unknown name.
	 */
	private ArrayList<HashMap<String, String>> getList(){
		ArrayList<HashMap<String, String>> list = null;

		if(applyName.equals("LoanApply"))
			list = loanList;
		else if(applyName.equals("MoneyApply"))
			list = moneyList;
		else if(applyName.equals("BankCardApply"))
			list = cardList;
		else if(applyName.equals("InsuranceApply"))
			list = insureanceList;
		else if(applyName.equals("KftApply"))
			list = kftList;
		else if(applyName.equals("MobileBankApply"))
			list = mbList;
		else if(applyName.equals("NetBankApply"))
			list = nbList;
		else if(applyName.equals("PosApply"))
			list = posList;
		return list;
	}
	/**
	 * Returns the category's detail base URL without an id, for use by the full-list screen; null
	 * when applyName is empty or unknown.
	 */
	private String getDetailUrl(){
		String url = null;
		if(applyName.equals("LoanApply"))
			url = UrlUtils.getInstance().loanDetail();
		else if(applyName.equals("MoneyApply"))
			url = UrlUtils.getInstance().moneyDetail();
		else if(applyName.equals("BankCardApply"))
			url = UrlUtils.getInstance().cardDetail();
		else if(applyName.equals("InsuranceApply"))
			url = UrlUtils.getInstance().InsuranceDetail();
		else if(applyName.equals("KftApply"))
			url = UrlUtils.getInstance().KftDetail();
		else if(applyName.equals("MobileBankApply"))
			url = UrlUtils.getInstance().MbDetail();
		else if(applyName.equals("NetBankApply"))
			url = UrlUtils.getInstance().NbDetail();
		else if(applyName.equals("PosApply"))
			url = UrlUtils.getInstance().posDetail();
		return url;
	}
	
	/**
	 * Groups the view references of one list-layout row; parseData creates a new holder for each
	 * row and does not keep it after filling the views.
	 */
	class ViewHolder{
		TextView tvFinanceName;//产品名称
		TextView tvLeftValue;//左侧金额
		TextView tvLeftMonad;//左侧单位
		TextView tvLeftKey; //左侧类型
		TextView tvMiddleValue; //中间金额
		TextView tvMiddleMonad; //中间单位
		TextView tvMiddleKey;//中间类型
		TextView tvRightValue; //右侧金额
		TextView tvRightMonad; //右侧单位
		TextView tvRightKey;//右侧类型
		LinearLayout llFinanceSubmit; //申购按钮
	}

}
