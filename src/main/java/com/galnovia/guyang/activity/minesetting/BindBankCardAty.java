/*
 * Screen for binding the bank card number passed in through the intent. It shows fixed bank
 * artwork and a masked card number, and lets the user request a verification code for a typed
 * phone number. On confirm it checks the phone and code formats locally, then has
 * ValidateCodeUtils check the code. Only when that check succeeds does it call the bind-card
 * endpoint, and on success it opens CommonFrgmAty with 3 and closes itself.
 */
package com.galnovia.guyang.activity.minesetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.ValidateCodeUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.TimeButton;

import org.json.JSONObject;

/**
 * 绑定银行卡页面
 */
public class BindBankCardAty extends BaseActivity {

	private Context context;
	private HttpServ httpServ;

	private ImageView iv_bank_bg;
	private ImageView iv_bank_icon;
	private TextView tv_bank_name;
	private TextView tv_bankcard_type;
	private TextView tv_bankcard_number;
	private FormView fv_phonenumber;
	private FormView fv_validate_code;
	private TimeButton tbtn_validate_code;
	private Button btn_sure;

	private String idType;
	private String idNum;
	private String realName;
	private String cardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_bank_card);
		context = this;
		// initView must run first because initData writes into the views it looks up, and addEvent
		// attaches listeners to them.
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_head_title)).setText("绑定银行卡");

		iv_bank_bg = (ImageView) findViewById(R.id.iv_bank_bg);
		iv_bank_icon = (ImageView) findViewById(R.id.iv_bank_icon);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bankcard_type = (TextView) findViewById(R.id.tv_bankcard_type);
		tv_bankcard_number = (TextView) findViewById(R.id.tv_bankcard_number);
		fv_phonenumber = (FormView) findViewById(R.id.fv_phonenumber);
		fv_validate_code = (FormView) findViewById(R.id.fv_validate_code);
		tbtn_validate_code = (TimeButton) findViewById(R.id.tbtn_validate_code);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	private void initData() {
		httpServ = new HttpServ(context);
		ValidateCodeUtils.getCheckNum(context);
		idType = getIntent().getStringExtra("idType");
		idNum = getIntent().getStringExtra("idNum");
		realName = getIntent().getStringExtra("realName");
		// cardNo feeds both the masked display and the bind request; getStringExtra yields null
		// when the extra is absent.
		cardNo = getIntent().getStringExtra("cardNo");
		
		// The bank artwork, name and card type are fixed here and are not derived from cardNo.
		iv_bank_bg.setImageResource(R.drawable.nonghang_bg);
		iv_bank_icon.setImageResource(R.drawable.nonghang_ico);
		tv_bank_name.setText("中国农业银行");
		tv_bankcard_type.setText("储蓄卡");
		// Only the displayed copy goes through ParamUtils.encryptBankCard; the raw cardNo is kept
		// for bindCard.
		tv_bankcard_number.setText(ParamUtils.encryptBankCard(cardNo));
	}

	private void addEvent() {
		tbtn_validate_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phonenumber = fv_phonenumber.getText();
				// The code is requested for whatever was typed, with no format check, and with the
				// same "06" that checkCode later passes.
				ValidateCodeUtils.sendCode(context, phonenumber, "06");
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phonenumber = fv_phonenumber.getText();
				String validate_code = fv_validate_code.getText();

				// The checks run in order and only the first failure shows a message; nothing is
				// sent to the server in that case.
				if (!ParamUtils.isMatched(phonenumber, 1)) {
					T.showShort(context, "请输入正确的手机号码");
				} else if (!ParamUtils.isMatched(validate_code, 5)) {
					T.showShort(context, "请输入正确的验证码");
				} else {
					// bindCard runs only from checkCode's success callback, so the bind request
					// waits for the server to accept the code.
					ValidateCodeUtils.checkCode(context, phonenumber,
							validate_code, "06", new ValidateCodeUtils.CallBack() {
								@Override
								public void success() {
									bindCard();
								}
							});
					// This runs as soon as checkCode is issued, without waiting for its result.
					T.testShow(context, "下一步");

				}
			}
		});
	}

	private void bindCard() {
		// cardNo is appended to the URL as a query parameter exactly as received.
		String url = UrlUtils.getInstance().bindCardFun() + "?cardNo=" + cardNo;
		httpServ.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				// context is this activity, so the cast holds; finishing afterwards keeps this
				// screen out of the back stack.
				CommonFrgmAty.startAty((Activity) context,3);
				finish();
			}
		});
	}

	public void back(View v) {
		finish();
	}
}
