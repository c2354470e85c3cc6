/*
 * Shows the details of one withdrawal. initData reads a "code" extra, requests the deposit bill
 * detail for it, and fills the amount, bank icon, bank name, destination card, creation time and
 * payment trade number from the nested userBankCard and depositBill objects in the response. The
 * arrival time is fixed text, and the holder's real name comes from the locally stored user
 * through UserServ.
 */
package com.galnovia.guyang.activity.minesetting;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title  提现 (查看交易详情)
 */
public class WithdrawSuccessAty extends BaseActivity {
	private Context context;
	private ImageView iv_ico;
	private TextView tv_bank_name;
	private TextView tv_money;
	private TextView tv_arrival_time;
	private TextView tv_arrival_address;
	private TextView tv_create_time;
	private TextView tv_trade_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_withdraw_success);
		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		iv_ico = (ImageView) findViewById(R.id.iv_ico);
		tv_bank_name  = (TextView) findViewById(R.id.tv_bank_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_arrival_time  = (TextView) findViewById(R.id.tv_arrival_time);
		tv_arrival_address  = (TextView) findViewById(R.id.tv_arrival_address);
		tv_create_time  = (TextView) findViewById(R.id.tv_create_time);
		tv_trade_no  = (TextView) findViewById(R.id.tv_trade_no);
	}

	private void initData() {
		String code = getIntent().getStringExtra("code");
		
		// When the extra is absent, code is null and is appended to the query as the text "null".
		String url = UrlUtils.getInstance().getDepositBillDetail()+"?depositCode="+code;
		HttpServ hs = new HttpServ(this);
		hs.getHttp2(url, new HttpResponse(){

			@Override
			public void success(int what, JSONObject data) {
				try {
					String cardBankName = getValue(data, "userBankCard", "cardBankName");
					String cardNo = getValue(data, "userBankCard", "cardNo");
					String cardBank = getValue(data, "userBankCard", "cardBank");
					String totalAmt = getValue(data, "depositBill", "totalAmt");
					
					tv_money.setText("¥"+MathUtils.f(totalAmt));
					// The icon path is built from the cardBank value the same way as on the
					// withdraw screen, with bank_default_icon passed to the loader as well.
					String url = Config.subUrl + "/css/html5/style_2016/imgs/bank/bank-"+cardBank+"-icon.png";
					ImageUtils.imgLoader(url, iv_ico, R.drawable.bank_default_icon);
					tv_arrival_time.setText("预计1-5个工作日");
					tv_bank_name.setText(cardBankName);
					
					// Keeps only the last four characters, e.g. "6222000012345678" becomes "5678",
					// giving cardBankName(5678) followed by the user's real name; shorter numbers
					// stay whole.
					int len = cardNo.length();
					if(len>=4) cardNo = cardNo.substring(len-4);
					
					tv_arrival_address.setText(cardBankName+"("+cardNo+")"+new UserServ(context).getUser().realName);
					// tranDate.time defaults to 0 when absent, and Time.f is given the pattern
					// yyyy-MM-dd HH:mm.
					tv_create_time.setText(Time.f(getValue(0L, data, "depositBill", "tranDate", "time"), "yyyy-MM-dd HH:mm")); 
					tv_trade_no.setText(getValue(data, "depositBill", "payTradeNo"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	private void addEvent() {

	}
}
