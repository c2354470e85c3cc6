/*
 * Builds a finance mall screen: a row of section tiles that each open a shared list screen, plus
 * two short lists of popular loan and money products filled from one HTTP request. onCreateView
 * calls initViews, initData and initListeners in that order, because the adapters and listeners
 * both need the views found first. The server reply goes through forGetResult, which refills the
 * loan and money lists and shows or hides their sections. Pulling the scroll view waits briefly in
 * the background, ends the refresh animation, then calls initData again, which rebuilds the lists
 * and adapters and repeats the request.
 */
package com.galnovia.guyang.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.LoginActivity;
import com.galnovia.guyang.activity.finance.FinanceMallApplyActivity;
import com.galnovia.guyang.activity.finance.FinanceMallDetailActivity;
import com.galnovia.guyang.activity.finance.FinanceMallListActivity;
import com.galnovia.guyang.activity.finance.invest.FinanceProjectDetailActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.finance.EhouseLoanApplyAty;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FinanceMallBeans;
import com.galnovia.guyang.model.finance.MoneyProduct;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the click listener for every tile and section header, and as the item click listener for
 * all three product lists, branching on the view id.
 */
public class FragmentFinanceMall extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Set from getActivity() in onCreateView and used to build adapters, the HttpServ and Intents.
	 */
	private Context context;
	
	//贷款专场，银行卡专场，理财专场，电子银行专场，存款专场，保险专场，基金专场，永利啊宝专场
	private LinearLayout finance_layout_loan,finance_layout_bankcard,finance_layout_financing,finance_layout_electronicbank,finance_layout_deposit,finance_layout_insurance;
	private LinearLayout finance_layout_fund,finance_layout_help;
	
	//贷款热门产品，理财热门产品
	private ListViewForScrollView finance_loan_listview,finance_financing_listview,finance_fund_listview;
	private LinearLayout ll_financing,ll_loan,ll_fund;
	
	private BaseAdapter<FinanceMallBeans.Loans> adapterLoan;
	/**
	 * Backs the fund list. Nothing in this class adds to it, so the fund list always stays empty.
	 */
	private ArrayList<HashMap<String,String>> fundData;
	private BaseAdapter<HashMap<String,String>> adapterFund;
	private BaseAdapter<MoneyProduct> adapterFinancing;
	private List<FinanceMallBeans.Loans> listLoan;
	private List<MoneyProduct> listMoney;
	private HttpServ httpServ;
 	
	  /**
	   * Pulling this view starts GetDataTask, which reloads the data through initData.
	   */
	  private PullToRefreshScrollView mPullRefreshScrollView;
	  
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it to the container.
		View fragmentView = inflater.inflate(R.layout.fragment_financemall, container, false);
		context = getActivity();
		// Must run first: initData sets adapters on the list views and initListeners registers on
		// views, and both read fields that this call fills.
		initViews(fragmentView);//view初始化
		initData();//数据初始化
		initListeners();//绑定
		return fragmentView;
	}
	/**
	 * Expects a JSON array whose first object holds "loan" and "money" arrays. Each list is cleared
	 * and then refilled with the items of this response. An empty outer array
	 * or a missing key throws JSONException before the section visibility below is updated.
	 */
	protected void forGetResult(String resultStr) throws JSONException{
		// One Gson instance converts each array element, via its JSON text, into the matching bean
		// class.
		Gson gson=new Gson();
		JSONArray jarray=new JSONArray(resultStr);
		//loan
		JSONArray jsonLoansArray=jarray.getJSONObject(0).getJSONArray("loan");
		listLoan.clear();
		for (int i = 0; i < jsonLoansArray.length(); i++) {
			FinanceMallBeans.Loans loans = gson.fromJson(jsonLoansArray.get(i).toString(), FinanceMallBeans.Loans.class);
			listLoan.add(loans);
		}
		// Called right after the clear and refill, so the adapter never reads a list whose size
		// has changed without notice.
		adapterLoan.notifyDataSetChanged();
		
		JSONArray jsonMoneysArray=jarray.getJSONObject(0).getJSONArray("money");
		listMoney.clear();
		for (int i = 0; i < jsonMoneysArray.length(); i++) {
			MoneyProduct moneys = gson.fromJson(jsonMoneysArray.get(i).toString(), MoneyProduct.class);
			listMoney.add(moneys);
		}
		adapterFinancing.notifyDataSetChanged();
		// A section stays visible only if this response gave it at least one item. For example, an
		// empty "loan" array hides ll_loan, and a later reply with items shows it again.
		if(listLoan.size()==0){
			ll_loan.setVisibility(View.GONE);
		}else{
			ll_loan.setVisibility(View.VISIBLE);
		}
		if(listMoney.size()==0){
			ll_financing.setVisibility(View.GONE);
		}else{
			ll_financing.setVisibility(View.VISIBLE);
		}
		// The fund section is hidden on every successful reply, since no fund data is parsed here.
		ll_fund.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化UI组件
	 */
	private void initViews(View parent) {
		
		// Each cast must match the view type in the layout, or a ClassCastException is thrown
		// here.
		this.finance_layout_loan = (LinearLayout) parent.findViewById(R.id.finance_layout_loan);
		this.finance_layout_bankcard = (LinearLayout) parent.findViewById(R.id.finance_layout_bankcard);
		this.finance_layout_financing = (LinearLayout) parent.findViewById(R.id.finance_layout_financing);
		this.finance_layout_electronicbank = (LinearLayout) parent.findViewById(R.id.finance_layout_electronicbank);
		this.finance_layout_deposit = (LinearLayout) parent.findViewById(R.id.finance_layout_deposit);
		this.finance_layout_insurance = (LinearLayout) parent.findViewById(R.id.finance_layout_insurance);
		this.finance_layout_fund = (LinearLayout) parent.findViewById(R.id.finance_layout_fund);
		this.finance_layout_help = (LinearLayout) parent.findViewById(R.id.finance_layout_help);
		
		this.finance_loan_listview = (ListViewForScrollView) parent.findViewById(R.id.finance_loan_listview);
		this.finance_financing_listview = (ListViewForScrollView) parent.findViewById(R.id.finance_financing_listview);
		this.finance_fund_listview = (ListViewForScrollView) parent.findViewById(R.id.finance_fund_listview);
		
		this.ll_loan = (LinearLayout) parent.findViewById(R.id.ll_loan);
		this.ll_financing = (LinearLayout) parent.findViewById(R.id.ll_financing);
		this.ll_fund = (LinearLayout) parent.findViewById(R.id.ll_fund);
		
		mPullRefreshScrollView = (PullToRefreshScrollView) parent.findViewById(R.id.mPullRefreshScrollView);
	}
	
	private void initListeners(){
		finance_layout_loan.setOnClickListener(this);
		finance_layout_bankcard.setOnClickListener(this);
		finance_layout_financing.setOnClickListener(this);
		finance_layout_electronicbank.setOnClickListener(this);
		finance_layout_deposit.setOnClickListener(this);
		finance_layout_insurance.setOnClickListener(this);
		finance_layout_fund.setOnClickListener(this);
		finance_layout_help.setOnClickListener(this);
		
		// The section headers share the tile handler, so tapping a header opens the same list as
		// its tile.
		ll_loan.setOnClickListener(this);
		ll_financing.setOnClickListener(this);
		ll_fund.setOnClickListener(this);
		
		finance_loan_listview.setOnItemClickListener(this);
		finance_financing_listview.setOnItemClickListener(this);
		finance_fund_listview.setOnItemClickListener(this);
		
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
           	 // A new task is needed for each pull, because an AsyncTask instance can run only
           	 // once.
           	 new GetDataTask().execute();
            }
        });
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		initAdapter();
		// A new HttpServ is made on every call, so each pull-to-refresh creates another one.
		httpServ = new HttpServ(context);
		// Only the success callback is overridden. A malformed body is caught and reported with
		// the code 80011, leaving the lists with whatever forGetResult had already changed.
		httpServ.getHttp2(UrlUtils.getInstance().BankPdtHot(), false,
				new HttpResponseOld() {
					@Override
					public void successOld(int what, String str) {
						try {
							forGetResult(str);
						} catch (JSONException e) {
							e.printStackTrace();
							T.testShow(context, "网络错误 80011");
						}
					}
				});
		
	}
	
	
	/**
	 * Replaces the lists and adapters on each call, including refreshes, so items shown before a
	 * refresh are gone until the new reply arrives.
	 */
	private void initAdapter(){
		listLoan = new ArrayList<FinanceMallBeans.Loans>();
		adapterLoan = new BaseAdapter<FinanceMallBeans.Loans>(listLoan, context, R.layout.item_financemall_list) {
			@Override
			public int getCount() {
				// Caps the visible rows at two. For example, five loans show rows 0 and 1, one
				// loan shows one row, and none shows nothing, so later position lookups stay in
				// range.
				if(listLoan==null){
					return 0;
				}else if(2>listLoan.size()){
					return  listLoan.size();
				}else{
					return 2;
				}
			}
			
			@Override
			public void getItemView(View v, List<FinanceMallBeans.Loans> data, final int position) {
				
				TextView tv_finance_name = (TextView) findView(v, R.id.tv_finance_name);
				TextView tv_left_value = (TextView) findView(v, R.id.tv_left_value);
				TextView tv_left_monad = (TextView) findView(v, R.id.tv_left_monad);
				TextView tv_left_key = (TextView) findView(v, R.id.tv_left_key);
				TextView tv_middle_value = (TextView) findView(v, R.id.tv_middle_value);
				TextView tv_middle_monad = (TextView) findView(v, R.id.tv_middle_monad);
				TextView tv_middle_key = (TextView) findView(v, R.id.tv_middle_key);
				TextView tv_right_value = (TextView) findView(v, R.id.tv_right_value);
				TextView tv_right_monad = (TextView) findView(v, R.id.tv_right_monad);
				TextView tv_right_key = (TextView) findView(v, R.id.tv_right_key);
				LinearLayout ll_finance_submit = (LinearLayout) findView(v, R.id.ll_finance_submit);
				
				// position is captured as a final variable, and listLoan is read only when the
				// click happens, so the item used is whatever sits at that index then.
				ll_finance_submit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A user who is not logged in goes to LoginActivity, and no apply screen
						// opens.
						if(!User.isLogin){
							startActivity(new Intent(getActivity(), LoginActivity.class));
							return;
						}
						// Loans whose mortgageType is "02" go to EhouseLoanApplyAty with editType
						// 1 and the product code. Every other loan goes to
						// FinanceMallApplyActivity with tag 1 and the whole serialized loan.
						if("02".equals(listLoan.get(position).mortgageType)){
							Intent i=new Intent(context,EhouseLoanApplyAty.class);
							i.putExtra("editType", 1);
							i.putExtra("pdtCode", listLoan.get(position).code);
							startActivity(i);
						}else{
							Intent intent = new Intent();
							Bundle b = new Bundle();
							b.putInt("tag", 1);
							b.putSerializable("loans", listLoan.get(position));
				    		intent.putExtras(b);
				    		intent.setClass(getActivity(), FinanceMallApplyActivity.class);
							startActivity(intent);
						}
					}
				});
				
				tv_finance_name.setText(listLoan.get(position).name);
				
				String rateRange = listLoan.get(position).rateRange;
				// With no rate range, the value is blanked and the unit slot shows "面议" in place
				// of "%".
				if(null!=rateRange&&rateRange.length()!=0){
					tv_left_value.setText(rateRange);
					tv_left_monad.setText("%");
				}else{
					tv_left_value.setText("");
					tv_left_monad.setText("面议");
				}
				tv_left_key.setText("利率");
				
				// A parsed limit of 0 shows as an empty value, while the "万元" unit is still set.
				double maxLimit = MathUtils.parse(0.00, listLoan.get(position).maxLimit);
				tv_middle_value.setText(maxLimit!=0?MathUtils.f(maxLimit):"");
				tv_middle_monad.setText("万元");
				tv_middle_key.setText("最高额度");
				
				// As with the limit, a parsed deadline of 0 leaves the value blank next to the
				// "个月" unit.
				int deadline = MathUtils.parse(0, listLoan.get(position).deadline);
				tv_right_value.setText(deadline!=0?deadline+"":"");
				tv_right_monad.setText("个月");
				tv_right_key.setText("期限");
			}
		};
		finance_loan_listview.setAdapter(adapterLoan);
		
		
		listMoney = new ArrayList<MoneyProduct>();
		adapterFinancing = new BaseAdapter<MoneyProduct>(listMoney, context, R.layout.item_financemall_list) {
			@Override
			public int getCount() {
				if(listMoney==null){
					return 0;
				}else if(2>listMoney.size()){
					return  listMoney.size();
				}else{
					return 2;
				}
			}

			@Override
			public void getItemView(View v, List<MoneyProduct> data, final int position) {
				TextView tv_finance_name = (TextView) findView(v, R.id.tv_finance_name);
				TextView tv_left_value = (TextView) findView(v, R.id.tv_left_value);
				TextView tv_left_monad = (TextView) findView(v, R.id.tv_left_monad);
				TextView tv_left_key = (TextView) findView(v, R.id.tv_left_key);
				TextView tv_middle_value = (TextView) findView(v, R.id.tv_middle_value);
				TextView tv_middle_monad = (TextView) findView(v, R.id.tv_middle_monad);
				TextView tv_middle_key = (TextView) findView(v, R.id.tv_middle_key);
				TextView tv_right_value = (TextView) findView(v, R.id.tv_right_value);
				TextView tv_right_monad = (TextView) findView(v, R.id.tv_right_monad);
				TextView tv_right_key = (TextView) findView(v, R.id.tv_right_key);
				LinearLayout ll_finance_submit = (LinearLayout) findView(v, R.id.ll_finance_submit);
				
				// The product and its flag are captured as final variables so the click handler
				// below uses this row's values.
				final MoneyProduct moneyProduct = listMoney.get(position);
				final String directSaleFlag = moneyProduct.getDirectSaleFlag();//购买标志：0：申请，1：购买
				TextView tv_btn = (TextView) findView(v, R.id.tv_btn);
				tv_btn.setText("立即申购");
				// The submit area is disabled when the product's isApply is false, so its click
				// handler below does not fire.
				ll_finance_submit.setEnabled(moneyProduct.isApply);
				
				ll_finance_submit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!User.isLogin){
							startActivity(new Intent(getActivity(), LoginActivity.class));
							return;
						}
						// A flag of 1 opens FinanceProjectDetailActivity with the product. Any
						// other value opens FinanceMallApplyActivity with tag 3. onItemClick makes
						// the same choice using MathUtils.parse.
						if(MathUtils.str2int(directSaleFlag)==1){
							Bundle bundle = new Bundle();
							bundle.putSerializable("moneys", moneyProduct);
							startActivity(new Intent(context, FinanceProjectDetailActivity.class).putExtras(bundle));
						}else{
							Bundle  bundle = new Bundle();
							bundle.putInt("tag", 3);
							bundle.putSerializable("moneys", moneyProduct);
							startActivity(new Intent(context, FinanceMallApplyActivity.class).putExtras(bundle));
						}
					}
				});
				tv_finance_name.setText(listMoney.get(position).getName());
				tv_left_value.setText(listMoney.get(position).getProfitRateInYear());
				tv_left_monad.setText("%");
				tv_left_key.setText("预期年化收益率");
				
				double minLimit = MathUtils.parse(0.00, listMoney.get(position).getMinLimit());
				tv_middle_value.setText(minLimit!=0?MathUtils.f(minLimit):"");
				tv_middle_monad.setText("元");
				tv_middle_key.setText("起投金额");
				
				// Appending "" turns the period into text for setText.
				tv_right_value.setText(listMoney.get(position).getPeriod()+"");
				tv_right_monad.setText("天");
				tv_right_key.setText("产品期限");
			}
		};
		finance_financing_listview.setAdapter(adapterFinancing);
		
		fundData = new ArrayList<HashMap<String,String>>();
		// Rows read the map keys fundName, fundUnitnet, fundRisklevel and fundCode. Like the other
		// adapters, it shows at most two rows.
		adapterFund = new BaseAdapter<HashMap<String,String>>(fundData, context, R.layout.item_finance_fund) {
			
			@Override
			public int getCount() {
				if(fundData==null){
					return 0;
				}else if(2>fundData.size()){
					return fundData.size();
				}else{
					return 2;
				}
			}
			
			@Override
			public void getItemView(View v, List<HashMap<String, String>> list, int position) {
				TextView name = (TextView) findView(v, R.id.item_finance_fund_name);
				TextView unitnet = (TextView) findView(v, R.id.item_finance_fund_unitnet);
				TextView risklevel = (TextView) findView(v, R.id.item_finance_fund_risklevel);
				TextView fundcode = (TextView) findView(v, R.id.item_finance_fund_fundcode);
				name.setText(list.get(position).get("fundName"));
				unitnet.setText(list.get(position).get("fundUnitnet"));
				risklevel.setText(list.get(position).get("fundRisklevel"));
				fundcode.setText(list.get(position).get("fundCode"));
			}
		};
		finance_fund_listview.setAdapter(adapterFund);
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Each list-opening case passes its endpoint, title and a tag from 1 to 6. The fund and
		// help tiles and the fund header only show a toast.
		switch (v.getId()) {
		case R.id.finance_layout_loan:
		case R.id.ll_loan:
			gotoList(UrlUtils.getInstance().Loans(), "贷款专场", 1);
			break;
		case R.id.finance_layout_bankcard:
			gotoList(UrlUtils.getInstance().Cards(),"银行卡专场", 2);
			break;
		case R.id.finance_layout_financing:
		case R.id.ll_financing:
			gotoList(UrlUtils.getInstance().Moneys(), "理财专场", 3);
			break;
		case R.id.finance_layout_electronicbank:
			gotoList(UrlUtils.getInstance().EcBankList(), "电子银行专场", 4);
			break;
		case R.id.finance_layout_deposit:
			gotoList(UrlUtils.getInstance().Deposits(), "存款专场", 5);
			break;
		case R.id.finance_layout_insurance:
			gotoList(UrlUtils.getInstance().Insurances(),"保险专场", 6);
			break;
		case R.id.finance_layout_fund:
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_LONG).show();
			break;
		case R.id.finance_layout_help:
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_LONG).show();
			break;
				
		case R.id.ll_fund:
			Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * FinanceMallListActivity receives the tag, url and title in one Bundle of extras.
	 */
	private void gotoList(String url,String title,int tag){
		Intent intent = new Intent(getActivity(), FinanceMallListActivity.class);
		Bundle b = new Bundle();
		b.putInt("tag", tag);
		b.putString("url", url);
		b.putString("title", title);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// The one Bundle is filled by at most one branch, because a parent matches only one list
		// id. Clicks on the fund list match neither branch and do nothing.
		if(parent.getId()==R.id.finance_financing_listview){
			String directSaleFlag = listMoney.get(position).getDirectSaleFlag();
			// A direct-sale flag of 1 opens the project detail screen. Anything else opens
			// FinanceMallDetailActivity with tag 3, the same tag the money list screen uses.
			if(MathUtils.parse(0, directSaleFlag)==1){
				b.putSerializable("moneys", listMoney.get(position));
				startActivity(new Intent(context, FinanceProjectDetailActivity.class).putExtras(b));
			}else{
				b.putInt("tag", 3);
				b.putSerializable("moneys", listMoney.get(position));
				startActivity(new Intent(context, FinanceMallDetailActivity.class).putExtras(b));
			}
		}
		if(parent.getId()==R.id.finance_loan_listview)
		{
			// Loans use tag 1 on the same detail screen, with the loan under the "loans" key.
			b.putInt("tag", 1);
			b.putSerializable("loans", listLoan.get(position));
			
			startActivity(new Intent(context, FinanceMallDetailActivity.class).putExtras(b));
		}
	}
	
	  /**
	   * Its only work is a 500 ms sleep that returns null; the reload itself happens on the UI
	   * thread afterwards.
	   */
	  private class GetDataTask extends AsyncTask<Void, Void, String[]> {

	        @Override
	        protected String[] doInBackground(Void... params) {
	            try {
	                // An interrupt just ends the wait early, and the task then finishes as usual.
	                Thread.sleep(500);
	            } catch (InterruptedException e) {
	            }

	            return null;
	        }

	        @Override
	        protected void onPostExecute(String[] result) {
	     
	        	// The refresh indicator is closed before initData starts the new request, so it
	        	// disappears before fresh data arrives.
	        	mPullRefreshScrollView.onRefreshComplete();
	        	
	        	// Runs in onPostExecute on the UI thread, so the adapters and views it replaces
	        	// are touched from the main thread.
	        	initData();
	            super.onPostExecute(result);
	        }
	    }
	
}
