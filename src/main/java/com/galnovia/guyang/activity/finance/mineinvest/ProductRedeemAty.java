/*
 * Takes a redemption amount for one product and submits it after a pay verification popup. Product
 * code, name and redeemable amount arrive as intent extras. The redeemable amount is shown, used
 * as the input's upper bound, and copied in by the redeem-all button. Confirming opens
 * ValidateCodeUtils' pay popup; only its success callback leads through userInvestRedeem to
 * redeem. redeem validates the amount, sends a GET with the pay-type code, and on success opens
 * RedeemApplyokAty.
 */
package com.galnovia.guyang.activity.finance.mineinvest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.EditTextUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.ValidateCodeUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.MyRadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资产品赎回
 *
 */
public class ProductRedeemAty extends BaseActivity implements View.OnClickListener {
	private Context context;

	private TextView tv_head_title;
	private MyRadioGroup mrg_redeem_type;
	private EditText et_redeem_value;
	private TextView tv_can_redeem_value;
	private TextView tvbtn_all_redeem;//全部赎回
	private EditText et_password;//交易密码
	private TextView tv_time;//到账时间
	private Button btn_sure;

	private HttpServ httpServ;

	private String pdtCode;//产品代码
	private String pdtName;//产品名称
	/**
	 * Parsed as a double in initData, so it must hold a numeric string when this screen starts.
	 */
	private String usableAmt;//可赎回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_product_redeem);
		context = this;

		initView();
		initData();
		addEvent();
	}

	private void initView() {
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		mrg_redeem_type = (MyRadioGroup) findViewById(R.id.mrg_redeem_type);
		et_redeem_value = (EditText) findViewById(R.id.et_redeem_value);
		tv_can_redeem_value = (TextView) findViewById(R.id.tv_can_redeem_value);
		tvbtn_all_redeem = (TextView) findViewById(R.id.tvbtn_all_redeem);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	private void initData() {
		httpServ = new HttpServ(context);

		pdtName = getIntent().getStringExtra("pdtName");
		pdtCode = getIntent().getStringExtra("pdtCode");
		usableAmt = getIntent().getStringExtra("usableAmt");
		tv_head_title.setText(pdtName+"赎回");

		tv_can_redeem_value.setText(usableAmt);//可赎回
		tv_time.setText("2016/5/25 15:00");//到账时间

		//设置edittext输入范围
		EditTextUtils.setRegion(et_redeem_value,0,Double.valueOf(usableAmt));

		//设置默认选择赎回到电子钱包
		mrg_redeem_type.setSelected(2);
	}

	private void addEvent() {
		tvbtn_all_redeem.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		mrg_redeem_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any pick other than index 2 is rejected with a toast and the selection is put
				// back, so only the electronic wallet option stays selected.
				if (position != 2) {
					T.showShort(context, "目前仅支持电子钱包方式");
					mrg_redeem_type.setSelected(2);
				}
			}
		});
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvbtn_all_redeem://全部赎回
			et_redeem_value.setText(usableAmt);
			break;
		case R.id.btn_sure://确定赎回
			//选择支付方式
			//代收短信验证码
			ValidateCodeUtils.showPayPop((Activity)context, new HttpResponse() {
				@Override
				public void success(int what, JSONObject data) {
					userInvestRedeem();
				}
			});
			break;

		default:
			break;
		}
	}

	private void userInvestRedeem() {
		String s = et_password.getText().toString().trim();

		redeem();
	}

	private void redeem() {
		final String transVol = et_redeem_value.getText().toString().trim();
		// Empty or zero amounts stop with a toast and send nothing; any other value goes to the
		// server exactly as typed.
		if ("".equals(transVol)) {
			T.showShort(context, "请填写输入金额");
		}else if (Double.valueOf(transVol) == 0){
			T.showShort(context, "输入金额为0");
		} else {
			int select = mrg_redeem_type.getSelected();
			final String s;
			// Maps the radio index to the payTypes code. Any index besides 0 and 1, including the
			// default 2, becomes "05".
			if (select == 0){
				s = "03";//银行卡
			}else if (select == 1){
				s = "04";//余额
			}else{
				s = "05";//电子钱包
			}
			String URL = UrlUtils.getInstance().userInvestRedeem() + "?pdtCode=" + pdtCode
					+ "&transVol=" + transVol
					+ "&payTypes=" + s;
			// On success the result screen gets the typed amount, the displayed arrival time and
			// the serial number from the response. end closes this form after the request, so it
			// does not stay on the back stack.
			httpServ.getHttp2(URL, false, new HttpResponse() {
				@Override
				public void success(int what, JSONObject data) {
					try {
						String serialNo = getValue(data, "serialNo");
						String currStatus = getValue(data, "currStatus");//赎回状态
						String currStatusValue = getValue(data, "currStatusValue");//赎回状态名称
						Bundle bundle = new Bundle();
						bundle.putString("pdtCode", pdtCode);
						bundle.putString("pdtName", pdtName);
						bundle.putString("tv_time", tv_time.getText().toString().trim());
						bundle.putString("transVol", transVol);
						bundle.putString("serialNo", serialNo);
						startActivity(new Intent(context, RedeemApplyokAty.class).putExtras(bundle));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void error(int what, int errorCode, String msg) {
					T.showShort(context,"赎回失败");
				}

				@Override
				public void end(int what) {
					finish();
				}
			});
		}
	}

}
