/*
 * Shows one bound card using the values AddBankCardListAty puts into the intent, and lets the user
 * unbind it. The title bar's right action opens a confirmation dialog. Confirming sends the stored
 * card number to the remove endpoint. On success it shows a toast and closes, and the list screen
 * then reloads in its onResume.
 */
package com.galnovia.guyang.activity.minesetting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.ValidateCodeUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.TitleView;
import com.galnovia.guyang.view.drawable.BankCardBgDrawable;

import org.json.JSONObject;

public class BankCardDetailAty extends BaseActivity {
	private Context context;
	private HttpServ httpServ;
	private TitleView tit;
	private ImageView iv_bank_bg;
	private ImageView iv_bank_icon;
	private TextView tv_bank_name;
	private TextView tv_bankcard_type;
	private TextView tv_bankcard_number;

	/**
	 * Keeps the raw card number from the intent for the unbind request. Only the displayed copy
	 * goes through encryptBankCard.
	 */
	private String cardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_card_detail);

		context = this;
		// Views are looked up before initData fills them and before addEvent wires the title bar.
		initView();
		initData();
		addEvent();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tit = (TitleView) findViewById(R.id.tit);
		iv_bank_bg = (ImageView) findViewById(R.id.iv_bank_bg);
		iv_bank_icon = (ImageView) findViewById(R.id.iv_bank_icon);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bankcard_type = (TextView) findViewById(R.id.tv_bankcard_type);
		tv_bankcard_number = (TextView) findViewById(R.id.tv_bankcard_number);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		httpServ = new HttpServ(context);
		ValidateCodeUtils.getCheckNum(context);

		String bankName = getIntent().getStringExtra("bankName");
		String cardType = getIntent().getStringExtra("cardType");
		String bgColor = getIntent().getStringExtra("bgColor");
		String icoUrl = getIntent().getStringExtra("icoUrl");
		cardNo = getIntent().getStringExtra("cardNo");

		tv_bank_name.setText(bankName);
		tv_bankcard_type.setText(cardType);
		tv_bankcard_number.setText(ParamUtils.encryptBankCard(cardNo));
		// bgColor always reaches here with a '#' prefix, because AddBankCardListAty builds it as
		// "#" + varBgG or takes it from its colour lookup.
		iv_bank_bg.setImageDrawable(new BankCardBgDrawable(context, Color.parseColor(bgColor)));

		ImageUtils.imgLoader(icoUrl, iv_bank_icon, R.drawable.nonghang_ico);

	}

	/**
	 * 事件处理
	 */
	private void addEvent() {
		tit.setListener(new TitleView.OnClickListener() {
			@Override
			public void onClickRight(Context context) {
				CustomDialog.Builder builder = new CustomDialog.Builder(context);
				builder.setMessage("你确定要解除绑定该银行卡吗？");
				// The confirm label is on the negative button, and that button runs the unbind;
				// the positive button has the cancel label and only closes the dialog.
				builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes right after the request starts; it does not wait for
						// the server's reply.
						deleteCard(cardNo);
						dialog.dismiss();
					}
				});

				builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
		});
	}

	private void deleteCard(String cardNo) {
		// The card number is sent as the cardNo query parameter. Only a success callback closes
		// the screen, so after a failure the user stays here.
		String url = UrlUtils.getInstance().removeBankCard() + "?cardNo=" + cardNo;
		httpServ.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				T.showShort(context, "解绑成功");
				finish();
			}
		});

	}
}
