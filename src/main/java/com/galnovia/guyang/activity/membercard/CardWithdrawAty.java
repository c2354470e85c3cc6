/*
 * Runs a member-card withdrawal screen. On creation it reads the withdrawable amount, the account
 * number and the shop name from the launching intent, then fetches the user's bank cards and shows
 * the first card flagged as main. The amount form is capped at the withdrawable amount. Submitting
 * sends the account, amount and card number in one request; a reply with a trade number opens
 * ChargeCardSuccess in its withdraw layout, and any other reply shows a failure toast. The title's
 * right text opens the record screen.
 */
package com.galnovia.guyang.activity.membercard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.TitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardWithdrawAty extends BaseActivity implements View.OnClickListener {
	private Context context;
	private Button btn;
	private TitleView tit;
	private ImageView iv_bank_ico;
	private TextView tv_bank_name;
	private TextView tv_card_number;
	private TextView tv_balances_money;
	private TextView tvbtn_all_withdraw;
	private TextView tvbtn_withdraw_help;
	private FormView fv_withraw_cash;
	private HttpServ hs;
	private String accountno;
	private double mayUseMoney;
	/**
	 * Stays null until the card-list reply finds a main card; it goes into the withdraw request
	 * and gates the submit button.
	 */
	private String bankcard_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_aty);
		// initData must follow initView because its callbacks and the title listener touch the
		// views, and addEvent must follow initData because it reads mayUseMoney.
		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		tit = (TitleView) findViewById(R.id.tit);
		iv_bank_ico = (ImageView) findViewById(R.id.iv_bank_ico);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		tv_balances_money = (TextView) findViewById(R.id.tv_balances_money);
		tvbtn_all_withdraw = (TextView) findViewById(R.id.tvbtn_all_withdraw);
		fv_withraw_cash = (FormView) findViewById(R.id.fv_withraw_cash);
		tvbtn_withdraw_help = (TextView) findViewById(R.id.tvbtn_withdraw_help);
		btn = (Button) findViewById(R.id.btn);
	}

	private String shopName;

	private void initData() {
		hs = new HttpServ(context);
		// Falls back to -1 when the extra is absent, and that value then reaches the form cap and
		// the "all" button.
		mayUseMoney = getIntent().getDoubleExtra("mayUseMoney", -1);
		accountno = getIntent().getStringExtra("accountno");
		shopName = getIntent().getStringExtra("shopName");

		String url = UrlUtils.getInstance().bankCardList();
		// The callback fills the card views later, when the reply arrives; until then they keep
		// their layout defaults.
		hs.getHttp2(url, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject jo = new JSONObject(response);
					JSONArray cards = jo.getJSONArray("cards");
					for (int i = 0; i < cards.length(); i++) {
						// The loop stops at the first card whose flag equals "Y", so any later
						// main card is ignored; if none matches, nothing is shown.
						String isMainCard = HttpResponse.getValue("N",cards.getJSONObject(i), "isMainCard");
						if ("Y".equals(isMainCard)) {
							String bank_name = HttpResponse.getValue(cards.getJSONObject(i), "cardBankName");
							String cardBank = HttpResponse.getValue(cards.getJSONObject(i), "cardBank");
							bankcard_number = HttpResponse.getValue(cards.getJSONObject(i), "cardNo");
							String cardLogo = HttpResponse.getValue(cards.getJSONObject(i), "cardLogo");
							// A fixed icon is set first, and the loader call below is then given
							// the built URL and a default drawable.
							iv_bank_ico.setImageResource(R.drawable.nonghang_ico_green);
							tv_bank_name.setText(bank_name);
							String urlbehind = "";
							// An empty logo name picks the static per-bank icon path, e.g.
							// cardBank "ABC" gives .../bank-ABC-icon.png; otherwise the uploaded
							// logo is taken from a folder named by cardBank.
							if("".equals(cardLogo)){
								urlbehind = "/css/html5/style_2016/imgs/bank/bank-"+cardBank+"-icon.png";
							}else{
								urlbehind = "/upload/bank/bank/banklogo/"+cardBank+"/"+cardLogo;
							}
							String url = Config.subUrl+ urlbehind;
							ImageUtils.imgLoader(url,iv_bank_ico,R.drawable.bank_default_icon);
							int len = bankcard_number.length();
							// Shows only the last four digits: "6222001234" has length 10, so
							// substring(6) gives "1234". Numbers shorter than four digits are
							// shown whole.
							tv_card_number.setText("尾号" + (len >= 4 ? bankcard_number.substring(len - 4) : bankcard_number));
							// The balance text is set only inside this branch, so it stays unset
							// when no main card is found.
							tv_balances_money.setText(MathUtils.f(mayUseMoney) + "元");
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		tit.setRightText("提现记录");
		tit.setListener(new TitleView.OnClickListener() {
			@Override
			public void onClickRight(Context context) {
				Intent intent = new Intent(CardWithdrawAty.this, ChargeConsumeRecordAty.class);
				intent.putExtra("accountNo", accountno);
				// The record screen receives the account number and the position value 3.
				intent.putExtra("position", 3);
				startActivity(intent);
			}
		});

	}

	private void addEvent() {
		tvbtn_all_withdraw.setOnClickListener(this);
		tvbtn_withdraw_help.setOnClickListener(this);
		btn.setOnClickListener(this);
		fv_withraw_cash.setEmptyListener(new FormView.OnEmptyListener() {
			@Override
			public void cleckEmpty(boolean empty) {
				// only enable withdrawing once a main bank card is known
				if (bankcard_number != null && !"".equals(bankcard_number)) {
					btn.setEnabled(!empty);
				}
			}
		});
		// Caps the amount the form accepts at the value read from the intent.
		fv_withraw_cash.setMaxMoney(mayUseMoney);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn:
			withdraw(v);
			break;
		case R.id.tvbtn_all_withdraw:
			// Fills the form with the whole withdrawable amount, formatted by MathUtils.f.
			fv_withraw_cash.setText(MathUtils.f(mayUseMoney));
			break;
		case R.id.tvbtn_withdraw_help:
			showDescriptionDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 提现
	 * 
	 * @param v
	 */
	private void withdraw(View v) {
		// The amount is kept as the typed text and passed unchanged to the request and to the
		// success screen.
		final String cashAmt = fv_withraw_cash.getText();
		String url = UrlUtils.getInstance().vipWithDraw();
		// The query is built by concatenation, and drawChannel is always 03 from this screen.
		String requestUrl = url + "?accountNo=" + accountno + "&cashAmt=" + cashAmt
				+ "&drawChannel=03&cardNo=" + bankcard_number;
		hs.getHttp2(requestUrl, new HttpResponseOld() {
			@Override
			public void successOld(int what, String data) {
				try {
					JSONObject json = new JSONObject(data);
					// The trade number sits inside the nested "data" object; a missing object
					// yields "" and counts as a failure.
					String TradeNo = json.optJSONObject("data") == null ? "" : json.optJSONObject("data").optString("tradeNo");
					// A non-empty trade number is the only success signal.
					if (!ParamUtils.isEmpty(TradeNo)) {
						Intent intent = new Intent(CardWithdrawAty.this, ChargeCardSuccess.class);
						intent.putExtra("shopName", shopName);
						// This is the amount that could be withdrawn (可提现金额). ChargeCardSuccess subtracts
						// withdrawAmt from it to show what remains. type 1 selects its withdraw
						// layout.
						intent.putExtra("availCashAmt", mayUseMoney);
						intent.putExtra("withdrawAmt", cashAmt);
						intent.putExtra("TradeNo", TradeNo);
						intent.putExtra("type", 1);
						startActivity(intent);
					} else {
						T.showShort(CardWithdrawAty.this, "提现失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be parsed shows the same failure toast as a reply
					// without a trade number.
					T.showShort(CardWithdrawAty.this, "提现失败！");
				}
			}
		});
	}

	/**
	 * Shows the withdrawal help dialog built from its own layout; both buttons only dismiss it.
	 */
	private void showDescriptionDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		CustomDialog noticeDialog = builder.create(R.layout.withdrawdes_dialog_layout, -1, R.id.sure_tv,
				R.id.cancel_tv);
		noticeDialog.show();
	}

}
