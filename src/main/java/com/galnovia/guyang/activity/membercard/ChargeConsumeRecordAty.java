/*
 * Shows a record screen with four tabs (charge, consume, refund, withdraw), each backed by a list
 * fragment in a ViewPager. onCreate binds the views, then initData reads the launch extras, builds
 * the pager and selects the starting tab, then initListeners wires the tab rows. setColor is the
 * single point that highlights one tab and moves the pager to its page. getAllMoneyData fetches
 * summed amounts over HTTP into four fields.
 */
package com.galnovia.guyang.activity.membercard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeConsumeRecordAty extends BaseFragmentActivity implements View.OnClickListener {
	private double moneyDepsit, moneyDrawCash, moneyConsume, moneyRefund;// 存钱、取钱、消费、退款.
	private String deposit_type_value;
	
	private TextView tvChargeRecord;// 充值记录
	private TextView tvConsumeRecord;// 消费记录
	private TextView tvRefundRecord;// 退款记录
	private TextView tvWithdrawRecord;// 提现记录

	private View vChargeRecord, vConsumeRecord, vRefundRecord, vWithdrawRecord;
	
	private ViewPager consume_vp;
	
	private ArrayList<Fragment> fragments;

	private LinearLayout ll_keyvalue;
	private TextView tv_key, tv_value;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_consume_record);
		// initViews must run before initData, because initData ends in setColor, which
		// dereferences the tab views and consume_vp.
		initViews();
		initData();
		initListeners();
	}
	
	private void initData(){
		Bundle b = getIntent().getExtras();
		// With no extras at all this stays null.
		deposit_type_value = b != null ? b.getString("deposit_type_value") : null;
		// The adapter is set before setColor so that setCurrentItem has pages to move to.
		initViewPager();
		if(b!=null){
			// Bundle.getInt returns 0 for a missing key, so a bundle without "position" opens the
			// charge tab.
			int position = b.getInt("position");
			setColor(position);
		}else{
			setColor(0);
		}
	}

	private void initViews() {
		tvChargeRecord = (TextView) findViewById(R.id.tvChargeRecord);
		tvConsumeRecord = (TextView) findViewById(R.id.tvConsumeRecord);
		tvRefundRecord = (TextView) findViewById(R.id.tvRefundRecord);
		tvWithdrawRecord = (TextView) findViewById(R.id.tvWithdrawRecord);

		vChargeRecord = findViewById(R.id.vChargeRecord);
		vConsumeRecord = findViewById(R.id.vConsumeRecord);
		vRefundRecord = findViewById(R.id.vRefundRecord);
		vWithdrawRecord = findViewById(R.id.vWithdrawRecord);

		consume_vp = (ViewPager) findViewById(R.id.consume_vp);

		ll_keyvalue = (LinearLayout) findViewById(R.id.ll_keyvalue);
		tv_key = (TextView) findViewById(R.id.tv_key);
		tv_value = (TextView) findViewById(R.id.tv_value);
	}
	
	private void initListeners() {
		findViewById(R.id.charge_ll).setOnClickListener(this);
		findViewById(R.id.consume_ll).setOnClickListener(this);
		findViewById(R.id.refund_ll).setOnClickListener(this);
		findViewById(R.id.withdraw_ll).setOnClickListener(this);
		findViewById(R.id.consume_back_rl).setOnClickListener(this);
	}

	private void initViewPager() {
		fragments = new ArrayList<Fragment>();
		FragVIPChargeList fragVIPChargeList = new FragVIPChargeList();
		Bundle b1 = new Bundle();
		Bundle extras = getIntent().getExtras();
		// accountNo comes from the launch extras and is forwarded only to the withdraw list; null
		// when there are no extras.
		String accountNo = extras != null ? extras.getString("accountNo") : null;
		// The charge list receives an empty argument bundle.
		fragVIPChargeList.setArguments(b1);

		FragVIPConsumeList fragVIPConsumeList = new FragVIPConsumeList();
		FragRefundList fragRefundList = new FragRefundList();
		FragVIPWithdrawList fragVIPWithdrawList = new FragVIPWithdrawList();
		Bundle b = new Bundle();
		b.putString("accountNo", accountNo);
		fragVIPWithdrawList.setArguments(b);
		// The order of these adds fixes the page indices 0 to 3 that onClick and setColor use:
		// charge, consume, refund, withdraw.
		fragments.add(fragVIPChargeList);
		fragments.add(fragVIPConsumeList);
		fragments.add(fragRefundList);
		fragments.add(fragVIPWithdrawList);
		ConsumeAdapter adapter = new ConsumeAdapter(getSupportFragmentManager(), fragments);
		consume_vp.setAdapter(adapter);
	}
	
	/**
	 * Serves pages from the list built in initViewPager, by index, so page count equals list size.
	 */
	public class ConsumeAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public ConsumeAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab row maps to its page index, and the back row closes the screen.
		switch (v.getId()) {
		case R.id.consume_back_rl:
			finish();
			break;
		case R.id.charge_ll:
			setColor(0);
			break;
		case R.id.consume_ll:
			setColor(1);
			break;
		case R.id.refund_ll:
			setColor(2);
			break;
		case R.id.withdraw_ll:
			setColor(3);
			break;

		default:
			break;
		}
	}
	
	/**
	 * For pos 0 to 3 exactly one flag is true; that tab gets mainColor text and a visible
	 * underline while the rest get maintextColor and INVISIBLE, which keeps their layout space.
	 * Example: pos 2 highlights refund and shows page 2. Any other value leaves all four tabs
	 * unhighlighted.
	 */
	private void setColor(int pos){
		boolean charge = 0 == pos;
		boolean consume = 1 == pos;
		boolean refund = 2 == pos;
		boolean withdraw = 3 == pos;
		tvChargeRecord.setTextColor(charge?getResources().getColor(R.color.mainColor):getResources().getColor(R.color.maintextColor));
		vChargeRecord.setVisibility(charge?View.VISIBLE:View.INVISIBLE);
		tvConsumeRecord.setTextColor(consume?getResources().getColor(R.color.mainColor):getResources().getColor(R.color.maintextColor));
		vConsumeRecord.setVisibility(consume?View.VISIBLE:View.INVISIBLE);
		tvRefundRecord.setTextColor(refund?getResources().getColor(R.color.mainColor):getResources().getColor(R.color.maintextColor));
		vRefundRecord.setVisibility(refund?View.VISIBLE:View.INVISIBLE);
		tvWithdrawRecord.setTextColor(withdraw?getResources().getColor(R.color.mainColor):getResources().getColor(R.color.maintextColor));
		vWithdrawRecord.setVisibility(withdraw?View.VISIBLE:View.INVISIBLE);
		
		// Moving the pager last keeps the page in step with the highlight just drawn.
		consume_vp.setCurrentItem(pos);
	}

	public void getAllMoneyData(){
		// The account number is appended as a query parameter to the summary endpoint.
		String url = UrlUtils.getInstance().vipAccountSumMoney() + "?accountNo=" + "";
		new HttpServ(this).getHttp2(url, false, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				// Keys are read in order with 0.0 as the default; if one read throws, the fields
				// already assigned keep their new values and the rest keep their old ones.
				try {
					moneyDepsit = getValue(0.0,data,"moneyDepsit");
					moneyDrawCash = getValue(0.0,data,"moneyDrawCash");
					moneyConsume = getValue(0.0,data,"moneyConsume");
					moneyRefund = getValue(0.0,data,"moneyRefund");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
