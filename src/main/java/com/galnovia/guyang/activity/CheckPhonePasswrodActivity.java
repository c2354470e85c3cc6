/*
 * Collects a six-digit pay password on an on-screen keypad and checks it with the server as soon
 * as the sixth digit is typed. The digits are kept in pwd, and six dot images show how many have
 * been entered. With no order trade number the password is checked on its own; with one, it is
 * checked against that order's serial number. A passed check sets VERIFY_PASSWORD_SUCCESS as the
 * result and finishes.
 */
package com.galnovia.guyang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.membercard.VerifyPasswordActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.keyboard.widget.VirtualKeyboardView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码验证：输入6位支付密码，验证通过后以结果码100返回（请求码101）
 */
public class CheckPhonePasswrodActivity extends BaseActivity {

	/**
	 * Every actionStartForResult overload starts with this code, so callers match it in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE = 101;

	private ArrayList<ImageView> arrIv = new ArrayList<ImageView>();
	/**
	 * The digits typed so far, from zero to six characters; the dots reflect its length.
	 */
	private String pwd = "";
	private String orderTradeNo;

	public static void actionStartForResult(Activity activity) {
		actionStartForResult(activity, null);
	}

	public static void actionStartForResult(Activity activity, String orderTradeNo) {
		actionStartForResult(activity, orderTradeNo, null);
	}

	/**
	 * validType (the SMS code type, "09" for points give-away) is not used: the check is by pay
	 * password only, so no "checktype" is returned and ScoreGiveawayAty falls back to 1.
	 */
	public static void actionStartForResult(Activity activity, String orderTradeNo, String validType) {
		Intent intent = new Intent(activity, CheckPhonePasswrodActivity.class);
		intent.putExtra("orderTradeNo", orderTradeNo);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_check_password);
		orderTradeNo = getIntent().getStringExtra("orderTradeNo");

		VirtualKeyboardView virtualKeyboardView = (VirtualKeyboardView) findViewById(R.id.virtualKeyboardView);
		// The keypad's own back control is hidden, leaving the close icon as the on-screen way
		// out.
		RelativeLayout layoutBack = (RelativeLayout) virtualKeyboardView.findViewById(R.id.layoutBack);
		layoutBack.setVisibility(View.GONE);
		arrIv.add((ImageView) findViewById(R.id.iv1));
		arrIv.add((ImageView) findViewById(R.id.iv2));
		arrIv.add((ImageView) findViewById(R.id.iv3));
		arrIv.add((ImageView) findViewById(R.id.iv4));
		arrIv.add((ImageView) findViewById(R.id.iv5));
		arrIv.add((ImageView) findViewById(R.id.iv6));
		setBlackCirleView();

		findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		virtualKeyboardView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 输满6位后只响应删除键：0-8为1-9，9为删除，10为0
				if (position == 9 || pwd.length() != 6) {
					if (position == 9) {
						if (pwd.length() > 0) {
							pwd = pwd.substring(0, pwd.length() - 1);
						}
					} else if (position == 10) {
						if (pwd.length() < 6) {
							pwd += "0";
						}
					} else if (position < 10) {
						if (pwd.length() < 6) {
							// Position p appends digit p+1; for example, position 4 appends "5".
							pwd += (position + 1) + "";
						}
					} else {
						// Positions above 10 only show a reminder while fewer than six digits are
						// typed.
						if (pwd.length() < 6) {
							T.showShort(mContext, "请输入6位支付密码");
						}
					}
					setBlackCirleView();
					// Reaching six digits starts verification at once, and the outer check then
					// ignores all keys except delete, so after a failed attempt a digit must be
					// deleted before retrying.
					if (pwd.length() == 6) {
						pwdPayVerify();
					}
				}
			}
		});
	}

	/**
	 * 验证支付密码；有订单号时按订单流水号验证
	 */
	private void pwdPayVerify() {
		String url;
		// orderTradeNo is null when the screen is started through the one-argument overload, and
		// that selects the check without an order.
		if (orderTradeNo == null) {
			url = UrlUtils.getInstance().checkPayPassword() + "?payPassword=" + pwd;
		} else {
			url = UrlUtils.getInstance().checkPaypwd() + "?password=" + pwd + "&serialNo=" + orderTradeNo;
		}
		hs.getHttp2(0, url, true, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject json = new JSONObject(response);
					// A result of 1 shows an error and 0 means the password passed; any other
					// value leads to no action.
					int n = json.optInt("result");
					if (n == 1) {
						String code = json.optString("code");
						String str;
						// Two error codes get fixed messages and the rest use the server's msg;
						// getString throws when msg is absent, and that exception is caught below.
						if ("40003".equals(code)) {
							str = "虚拟账户不存在";
						} else if ("40067".equals(code)) {
							str = "支付密码未设置";
						} else {
							str = json.getString("msg");
						}
						// Code 40081 also opens ForgetPassActivity with isLogin set to 1, and the
						// toast still shows.
						if ("40081".equals(code)) {
							startActivity(new Intent(mContext, ForgetPassActivity.class).putExtra("isLogin", 1));
						}
						T.showShort(mContext, str);
					}
					if (n == 0) {
						T.showShort(mContext, "支付密码验证成功");
						setResult(VerifyPasswordActivity.VERIFY_PASSWORD_SUCCESS);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void setBlackCirleView() {
		// One dot shows per typed digit: with pwd "123" the first three dots are visible and the
		// rest are invisible, so the row keeps its width.
		for (int i = 0; i < arrIv.size(); i++) {
			arrIv.get(i).setVisibility(i < pwd.length() ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
