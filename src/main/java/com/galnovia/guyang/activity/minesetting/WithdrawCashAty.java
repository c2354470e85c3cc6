/*
 * Lets the user withdraw some or all of an available balance to their main bank card. initData
 * takes the balance from the "mayUseMoney" extra and requests the card list; the first card
 * flagged isMainCard "Y" fills the icon, bank name, card tail and balance text, and its number is
 * kept for the request. addEvent links the amount form to the submit button and caps it at the
 * balance. Submitting sends a draw-cash request whose returned code opens the withdrawal detail
 * page in a web view before this screen closes.
 */
package com.galnovia.guyang.activity.minesetting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.FormView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title  提现
 */
public class WithdrawCashAty extends BaseActivity implements View.OnClickListener {
	private ImageView iv_bank_ico;
	private TextView tv_bank_name;
	private TextView tv_card_number;
	private TextView tv_balances_money;
	private TextView tvbtn_all_withdraw;
	private TextView tvbtn_withdraw_help;
	private FormView fv_withraw_cash;
	private Button btn;
	private Context context;
	private HttpServ hs;
	/**
	 * Balance from the Intent, or -1 when the extra is missing; it feeds the balance text, the
	 * withdraw-all fill and the form's maximum.
	 */
	private double mayUseMoney;
	/**
	 * Number of the main card; it stays null until the card list response names a main card, and
	 * while it is null or empty the submit button is not toggled by the form.
	 */
	private String bankcard_number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_aty);
		context = this;
		
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		iv_bank_ico = (ImageView) findViewById(R.id.iv_bank_ico);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		tv_balances_money = (TextView) findViewById(R.id.tv_balances_money);
		tvbtn_all_withdraw = (TextView) findViewById(R.id.tvbtn_all_withdraw);
		fv_withraw_cash = (FormView) findViewById(R.id.fv_withraw_cash);
		tvbtn_withdraw_help = (TextView) findViewById(R.id.tvbtn_withdraw_help);
		btn = (Button) findViewById(R.id.btn);
	}

	private void initData() {
		hs = new HttpServ(context);
		mayUseMoney = getIntent().getDoubleExtra("mayUseMoney", -1);
		
		String url = UrlUtils.getInstance().bankCardList();
		// The response arrives asynchronously, so addEvent runs and the form can be edited before
		// bankcard_number is set.
		hs.getHttp2(url, new HttpResponseOld() {
			@Override
			public void successOld(int what, String result) {
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray cards = obj.getJSONArray("cards");
					for (int i = 0; i < cards.length(); i++) {
						// Cards without an isMainCard key default to "N" and are skipped.
						String isMainCard = HttpResponse.getValue("N", cards.getJSONObject(i), "isMainCard");
						if ("Y".equals(isMainCard)) {
							String bank_name = HttpResponse.getValue(cards.getJSONObject(i), "cardBankName");
							String cardBank = HttpResponse.getValue(cards.getJSONObject(i), "cardBank");
							bankcard_number = HttpResponse.getValue(cards.getJSONObject(i), "cardNo");
							// A fixed drawable is shown first, then the loader is asked for the
							// bank-specific icon built from cardBank, with bank_default_icon also
							// passed to it.
							iv_bank_ico.setImageResource(R.drawable.nonghang_ico_green);
							tv_bank_name.setText(bank_name);
							String urlbehind = "/css/html5/style_2016/imgs/bank/bank-"+cardBank+"-icon.png";
							String url = Config.subUrl + urlbehind;
							ImageUtils.imgLoader(url, iv_bank_ico, R.drawable.bank_default_icon);
							
							int len = bankcard_number.length();
							// Shows only the last four characters, e.g. "6222000012345678" gives
							// "尾号5678"; numbers shorter than four characters are shown whole.
							tv_card_number.setText("尾号"+ (len>=4?bankcard_number.substring(len-4):bankcard_number));
							tv_balances_money.setText(MathUtils.f(mayUseMoney)+"元");
							// Stops at the first main card; if no card is flagged, the card and
							// balance views keep their layout values.
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void addEvent() {
		tvbtn_all_withdraw.setOnClickListener(this);
		tvbtn_withdraw_help.setOnClickListener(this);
		btn.setOnClickListener(this);
		fv_withraw_cash.setEmptyListener(new FormView.OnEmptyListener() {
			@Override
			public void cleckEmpty(boolean isEmpty) {
				if(bankcard_number != null && !"".equals(bankcard_number)) {  // 有银行卡才起作用
					btn.setEnabled(!isEmpty);
				}
			}
		});
		// The cap is the Intent balance as read, so it is -1 when the extra was missing.
		fv_withraw_cash.setMaxMoney(mayUseMoney);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvbtn_all_withdraw: // 全部提现
			fv_withraw_cash.setText(MathUtils.f(mayUseMoney));
			break;
		case R.id.tvbtn_withdraw_help: // 提现说明
			showDescriptionDialog();
			break;
		case R.id.btn:  // 提现
			withdraw(v);
			break;
		default:
			break;
		}
	}

	// 提现操作
	private void withdraw(View v) {
		String cashAmt = fv_withraw_cash.getText();
		
		// The query carries the main card number found earlier and the amount text exactly as
		// entered in the form.
		String url = UrlUtils.getInstance().shopMoneyAccountDrawCash()+"?cardNo="+bankcard_number+"&cashAmt="+cashAmt;
		hs.getHttp2(url, new HttpResponse(){
			@Override
			public void success(int what, JSONObject data) {
				try {
					String code = getValue(data, "code");
					getValue(data, "tradeNo");
					
					// The detail page is keyed by the returned code as depositCode, and finish()
					// after starting it keeps Back from returning to this form.
					String url = UrlUtils.getInstance().shopMoneyWithdrawDetail()+"?depositCode="+code;
					new StartAtyServ(context).goWebView(url,"提现");
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 提现说明对话框
	private void showDescriptionDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		// Both listeners set above only dismiss the dialog; create is given the layout together
		// with the sure_tv and cancel_tv ids.
		CustomDialog noticeDialog = builder.create(R.layout.withdrawdes_dialog_layout, -1, R.id.sure_tv, R.id.cancel_tv);

		noticeDialog.show();
	}
}
