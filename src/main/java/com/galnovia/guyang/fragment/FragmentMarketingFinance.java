/*
 * Fetches a marketing summary from the server once and fills ten category rows with its values,
 * and opens a detail screen when a row is tapped. initView binds each row container and its text
 * views to fields. initListener and handleDatas depend on those fields, so they must be bound
 * first. initData starts the request. A successful response goes to handleDatas, which calls
 * showDatas once per category to read one element of the JSON array. onClick turns the tapped row
 * into an index passed to MyMarketingPerformance.
 */
package com.galnovia.guyang.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.MyMarketingPerformance;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMarketingFinance extends BaseFragment{
	private LinearLayout mLlDeposit;
	private TextView mTvDeposit0;
	private TextView mTvDeposit1;
	private TextView mTvDeposit2;
	private TextView mTvDeposit3;
	private LinearLayout mLlLoan;
	private TextView mTvLoan0;
	private TextView mTvLoan1;
	private TextView mTvLoan2;
	private TextView mTvLoan3;
	private LinearLayout mLlFinance;
	private TextView mTvFinance0;
	private TextView mTvFinance1;
	private TextView mTvFinance2;
	private TextView mTvFinance3;
	private LinearLayout mLlFund;
	private TextView mTvFund0;
	private TextView mTvFund1;
	private TextView mTvFund2;
	private TextView mTvFund3;
	private LinearLayout mLlCard;
	private TextView mTvCard0;
	private TextView mTvCard1;
	private TextView mTvCard2;
	private LinearLayout mLlAssurance;
	private TextView mTvAssurance0;
	private TextView mTvAssurance1;
	private TextView mTvAssurance2;
	private LinearLayout mLlMobile;
	private TextView mTvMobile0;
	private TextView mTvMobile1;
	private TextView mTvMobile2;
	private LinearLayout mLlOnlineBanking;
	private TextView mTvOnlineBanking0;
	private TextView mTvOnlineBanking1;
	private TextView mTvOnlineBanking2;
	private LinearLayout mLlPos;
	private TextView mTvPos0;
	private TextView mTvPos1;
	private TextView mTvPos2;
	private LinearLayout mLlKuai;
	private TextView mTvKuai0;
	private TextView mTvKuai1;
	private TextView mTvKuai2;
	/**
	 * Extra key under which onClick passes the tapped row's index to MyMarketingPerformance.
	 */
	private static final String MARKETING_DETAIL_POSITION = "MARKETING_DETAIL_POSITION";
	private String marketingUrl;
	
	@Override
	public int getLayoutResID() {
		return R.layout.fragment_marketing_finance;
	}
	
	@Override
	public void initView() {
		initIncludeView();
	}
	/**
	 * Deposit, loan, finance and fund rows each have four value views, and the other six
	 * categories have three; the order of the views here is the order showDatas fills them.
	 */
	private void initIncludeView() {
		mLlDeposit = (LinearLayout) findView(R.id.ll_deposit);
		mTvDeposit0 = (TextView) findView(R.id.tv_deposit_0);
		mTvDeposit1 = (TextView) findView(R.id.tv_deposit_1);
		mTvDeposit2 = (TextView) findView(R.id.tv_deposit_2);
		mTvDeposit3 = (TextView) findView(R.id.tv_deposit_3);
		
		mLlLoan = (LinearLayout) findView(R.id.ll_loan);
		mTvLoan0 = (TextView) findView(R.id.tv_loan_0);
		mTvLoan1 = (TextView) findView(R.id.tv_loan_1);
		mTvLoan2 = (TextView) findView(R.id.tv_loan_2);
		mTvLoan3 = (TextView) findView(R.id.tv_loan_3);
		
		mLlFinance = (LinearLayout) findView(R.id.ll_finance);
		mTvFinance0 = (TextView) findView(R.id.tv_finance_0);
		mTvFinance1 = (TextView) findView(R.id.tv_finance_1);
		mTvFinance2 = (TextView) findView(R.id.tv_finance_2);
		mTvFinance3 = (TextView) findView(R.id.tv_finance_3);
		
		mLlFund = (LinearLayout) findView(R.id.ll_fund);
		mTvFund0 = (TextView) findView(R.id.tv_fund_0);
		mTvFund1 = (TextView) findView(R.id.tv_fund_1);
		mTvFund2 = (TextView) findView(R.id.tv_fund_2);
		mTvFund3 = (TextView) findView(R.id.tv_fund_3);
		
		mLlCard = (LinearLayout) findView(R.id.ll_card);
		mTvCard0 = (TextView) findView(R.id.tv_card_0);
		mTvCard1 = (TextView) findView(R.id.tv_card_1);
		mTvCard2 = (TextView) findView(R.id.tv_card_3);
		
		mLlAssurance = (LinearLayout) findView(R.id.ll_assurance);
		mTvAssurance0 = (TextView) findView(R.id.tv_assurance_0);
		mTvAssurance1 = (TextView) findView(R.id.tv_assurance_1);
		mTvAssurance2 = (TextView) findView(R.id.tv_assurance_3);
		
		mLlMobile = (LinearLayout) findView(R.id.ll_mobile);
		mTvMobile0 = (TextView) findView(R.id.tv_mobile_0);
		mTvMobile1 = (TextView) findView(R.id.tv_mobile_1);
		mTvMobile2 = (TextView) findView(R.id.tv_mobile_3);
		
		mLlOnlineBanking = (LinearLayout) findView(R.id.ll_onlinebanking);
		mTvOnlineBanking0 = (TextView) findView(R.id.tv_onlinebanking_0);
		mTvOnlineBanking1 = (TextView) findView(R.id.tv_onlinebanking_1);
		mTvOnlineBanking2 = (TextView) findView(R.id.tv_onlinebanking_3);
		
		mLlPos = (LinearLayout) findView(R.id.ll_pos);
		mTvPos0 = (TextView) findView(R.id.tv_pos_0);
		mTvPos1 = (TextView) findView(R.id.tv_pos_1);
		mTvPos2 = (TextView) findView(R.id.tv_pos_3);
		
		mLlKuai = (LinearLayout) findView(R.id.ll_kuai);
		mTvKuai0 = (TextView) findView(R.id.tv_kuai_0);
		mTvKuai1 = (TextView) findView(R.id.tv_kuai_1);
		mTvKuai2 = (TextView) findView(R.id.tv_kuai_2);
	}
	
	@Override
	public void initListener() {
		mLlDeposit.setOnClickListener(this);
		mLlLoan.	setOnClickListener(this);
		mLlFinance.	setOnClickListener(this);
		mLlFund.	setOnClickListener(this);
		mLlCard.	setOnClickListener(this);
		mLlAssurance.setOnClickListener(this);
		mLlMobile.	setOnClickListener(this);
		mLlOnlineBanking.setOnClickListener(this);
		mLlPos.	setOnClickListener(this);
		mLlKuai.	setOnClickListener(this);
		// Besides the named rows, any LinearLayout directly under rootView also gets this fragment
		// as its click listener; onClick ignores ids it does not list.
		initLinearLayoutListener(rootView, this);
	}
	/**
	 * 为直接子级中的LinearLayout设置点击监听
	 * @param v
	 * @param listener
	 */
	private void initLinearLayoutListener(View v, View.OnClickListener listener) { 
		// Only the first level of children is scanned, not nested layouts, and a root that is not
		// a ViewGroup gets nothing.
		if(v instanceof ViewGroup) {
			ViewGroup view = (ViewGroup) v;
			for (int i = 0; i < view.getChildCount(); i++) {
				View child = view.getChildAt(i);
				if (child instanceof LinearLayout) {
					child.setOnClickListener(listener);
				} 
			}
		}
	}
	
	@Override
	public void initData() {
		// The list URL is kept in marketingUrl and fetched only here; nothing in this class
		// requests it again.
		marketingUrl = UrlUtils.getInstance().marketingList();
		getDataFromNet(marketingUrl);
	}
	private void getDataFromNet(String url) {
		HttpServ httpServ = new HttpServ(getActivity());
		httpServ.getHttp2(url, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
			// A JSONException stops handleDatas at the failing category, so the rows before it are
			// filled and the later rows keep their layout text.
			try {
				handleDatas(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}

			 @Override
			 public void error(int what, int errorCode, String msg) {
			 super.error(what, errorCode, msg);
			 // On a network error a toast is shown and the host activity is closed, so the screen
			 // is not left showing empty rows.
			 T.showShort(getActivity(), getResources().getString(R.string.network_failure));
			 getActivity().finish();
			 }
		});
	}
	
	/**
	 * Each call maps one JSON array index to a key prefix and its text views in order; some
	 * prefixes differ from the row names: finance reads "money", mobile "mb", online banking "nb"
	 * and the Kuai row "kft". The fund row has no call here, so its views keep their layout text.
	 */
	private void handleDatas(String result) throws JSONException {
		showDatas(0, result, "deposit", mTvDeposit0,mTvDeposit1,mTvDeposit2,mTvDeposit3);
		showDatas(1, result, "loan", mTvLoan0,mTvLoan1,mTvLoan2,mTvLoan3);
		showDatas(2, result, "money", mTvFinance0,mTvFinance1,mTvFinance2,mTvFinance3);
		showDatas(3, result, "card", mTvCard0,mTvCard1,mTvCard2);
		showDatas(4, result, "insurance", mTvAssurance0,mTvAssurance1,mTvAssurance2);
		showDatas(5, result, "mb", mTvMobile0,mTvMobile1,mTvMobile2);
		showDatas(6, result, "nb", mTvOnlineBanking0,mTvOnlineBanking1,mTvOnlineBanking2);
		showDatas(7, result, "pos", mTvPos0,mTvPos1,mTvPos2);
		showDatas(8, result, "kft", mTvKuai0,mTvKuai1,mTvKuai2);
	}
	
	/**
	 * 
	 * @param position 解析JsonArray的位置
	 * @param result json串
	 * @param name 要取值的JsonArray中key的name
	 * @param tv TextView的集合
	 * @throws JSONException
	 */
	private void showDatas(int position,String result,String name, TextView... tv) throws JSONException {
		// The whole response string is parsed again on each call, nine times per response; it must
		// be a JSON array with at least position+1 objects, or get throws JSONException.
		JSONArray ja = new JSONArray(result);
		JSONObject object = (JSONObject) ja.get(position);
		for (int i = 0; i < tv.length; i++) {
			// Keys are the prefix plus a 1-based index; for name "loan" with four views, the keys
			// read are loan1, loan2, loan3 and loan4, and a missing key makes getString throw.
			String ss = new StringBuffer(name).append(i+1).toString();
			String text = object.getString(ss);
			// The first two values are shown as received; from the third view on (keys ending in 3
			// or higher, e.g. loan3 and loan4) the text goes through MathUtils.f first.
			if (i > 1) {
				tv[i].setText(MathUtils.f(text));
			}else{
				tv[i].setText(text);	
			}
		}
	}
	/**
	 * Each clickable row opens MyMarketingPerformance with its index in the extra; the indices
	 * follow row order, so 3 (fund) and 5 (assurance) are not sent, because those two rows show a
	 * toast instead.
	 */
	@Override
	public void onClick(View v, int id) {
		Intent i = new Intent(getActivity(), MyMarketingPerformance.class);
		switch (v.getId()) {
		case R.id.ll_deposit:
			i.putExtra(MARKETING_DETAIL_POSITION, 0);
			startActivity(i);
			break;
		case R.id.ll_loan:
			i.putExtra(MARKETING_DETAIL_POSITION, 1);
			startActivity(i);
			break;
		case R.id.ll_finance:
			i.putExtra(MARKETING_DETAIL_POSITION, 2);
			startActivity(i);
			break;
		case R.id.ll_fund:
			T.showShort(getActivity(), "暂未开放！");
			break;
		case R.id.ll_card:
			i.putExtra(MARKETING_DETAIL_POSITION, 4);
			startActivity(i);
			break;
		case R.id.ll_assurance:
			T.showShort(getActivity(), "暂未开放！");
			break;
		case R.id.ll_mobile:
			i.putExtra(MARKETING_DETAIL_POSITION, 6);
			startActivity(i);
			break;
		case R.id.ll_onlinebanking:
			i.putExtra(MARKETING_DETAIL_POSITION, 7);
			startActivity(i);
			break;
		case R.id.ll_pos:
			i.putExtra(MARKETING_DETAIL_POSITION, 8);
			startActivity(i);
			break;
		case R.id.ll_kuai:
			i.putExtra(MARKETING_DETAIL_POSITION, 9);
			startActivity(i);
			break;

		// Rows that get the listener only through initLinearLayoutListener land here when their id
		// is not listed, and nothing happens.
		default:
			break;
		}
	}

}
