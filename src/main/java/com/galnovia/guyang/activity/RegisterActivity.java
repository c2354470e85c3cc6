/*
 * Runs merchant account sign-up. onCreate builds the views, then starts two requests: one stores a
 * check number that sendValidCode later sends with its SMS-code request, the other asks whether
 * this device has logged in before and shows or hides the referrer field. Typing a phone number
 * that passes ParamUtils pattern 1 enables both action buttons. Registering validates the inputs
 * locally, asks the server to confirm the SMS code, and only then calls the user-creation
 * endpoint, saving the returned identity through UserServ before leaving the screen. userType and
 * shopCode come from the launching Intent and are sent with these requests.
 */
package com.galnovia.guyang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.TimeButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Lets the anonymous callbacks pass the activity, since inside them this refers to the
	 * callback object.
	 */
	private RegisterActivity instance = this;
	/**
	 * Read from the launching Intent and sent with the code requests; replaced by the server's
	 * value after a successful registration.
	 */
	private String userType;

	private EditText registerPhone; // 手机号
	private EditText registerCode; // 验证码
	private EditText registerPass; // 设置密码
	private EditText registerPass2; // 再次确认密码
	private EditText registerCommand; // 推荐人号码
	private TimeButton verifyCodeBtn; // 获取验证码
	private Button registerImmediately; // 立即注册

	private EditText etShopName; // 商家名称
	private EditText registerAddress; // 商家地址
	private ImageView ivPosition;

	/**
	 * Filled asynchronously by the request in initData; it stays null until that request answers,
	 * and a failed parse leaves it null.
	 */
	private String check_num;

	private Context context;

	private boolean needShowReferrer = false; // 是否需要显示推荐人

	/**
	 * Taken from the launching Intent and sent only with the user-creation request.
	 */
	private String shopCode;
	private HttpServ httpServ;

	private ImageView ivLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		httpServ = new HttpServ(context);
		// initViews must run before initData, because initData writes the current address into
		// registerAddress; listeners are attached last, after both requests have been started.
		initViews();
		initData();
		justNeedTuijian(); // 如果首次登陆（即未注册过手机号）则需，显示“推荐人”
		initListeners();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 准备所有必须的数据
		Intent intent = getIntent();
		userType = intent.getStringExtra("userType");
		shopCode = intent.getStringExtra("shopCode");

		String url = UrlUtils.getInstance().RegPerson();
		httpServ.getHttp2(url, false, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject json = new JSONObject(response);
					check_num = HttpResponse.getValue(json, "needCache", "checkNum");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Prefills the address only when Utils.baiduAddress already holds a non-empty string; the
		// ivPosition button repeats this on demand.
		if (Utils.baiduAddress != null && !Utils.baiduAddress.equals(""))
			registerAddress.setText(Utils.baiduAddress);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		etShopName = (EditText) findViewById(R.id.etShopName1);
		registerPhone = (EditText) findViewById(R.id.registerName);
		registerCode = (EditText) findViewById(R.id.registerCode);
		registerPass = (EditText) findViewById(R.id.registerPass);
		registerPass2 = (EditText) findViewById(R.id.registerPass2);
		registerCommand = (EditText) findViewById(R.id.registerCommand);
		registerAddress = (EditText) findViewById(R.id.registerAddress);

		// Each hint is wrapped in a sized span, so only the hint text takes this size and typed
		// text keeps the field's own size.
		registerPhone.setHint(hintSize("请输入手机号码", 16));
		registerCode.setHint(hintSize("请输入验证码", 16));
		registerPass.setHint(hintSize("设置密码(由6-20位字符组成)", 16));
		registerPass2.setHint(hintSize("请再次确认密码", 16));
		registerAddress.setHint(hintSize("当前位置即为商家地址", 16));
		registerCommand.setHint(hintSize("请输入推荐人号码(选填)", 16));

		ivLine = (ImageView) findViewById(R.id.ivLine);
		verifyCodeBtn = (TimeButton) findViewById(R.id.verifyCodeBtn);
		registerImmediately = (Button) findViewById(R.id.registerImmediately);
		ivPosition = (ImageView) findViewById(R.id.ivPosition);

	}

	/**
	 * 监听器设置
	 */
	private void initListeners() {
		verifyCodeBtn.setOnClickListener(this); // 发送验证码
		registerImmediately.setOnClickListener(this); // 立即注册
		ivPosition.setOnClickListener(this);

		// 密码验证
		registerPass.addTextChangedListener(new PasswordWather(registerPass));
		registerPass2.addTextChangedListener(new PasswordWather(registerPass2));

		// 手机号码验证
		registerPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Runs on every edit and applies the same phone check as sendValidCode and
				// validMobileCode, so both buttons stay disabled until the trimmed number passes.
				if (ParamUtils.isMatched(registerPhone.getText().toString().trim(), 1)) {
					registerImmediately.setEnabled(true);
					verifyCodeBtn.setEnabled(true);
				} else {
					registerImmediately.setEnabled(false);
					verifyCodeBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}

		});
	}

	/**
	 * 判断是否需要显示推荐人；系统新注册的用户，需要显示
	 */
	private void justNeedTuijian() {
		String strUrl = UrlUtils.getInstance().isFirstAPPLogin();
		strUrl += "?deviceSN=" + AppManagerUtil.getDeviceId(instance);

		// 查询是否需要推荐人
		httpServ.getHttp2(strUrl, false, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {

				try {
					boolean firstLogin = getValue(false, data, "firstLogin");
					// For a device that has logged in before, the referrer row is hidden and its
					// text cleared, so validMobileCode sends an empty recomdMobile and skips the
					// referrer check.
					if (!firstLogin) {
						needShowReferrer = false;
						// 之前注册过的用户
						ivLine.setVisibility(View.GONE);
						registerCommand.setVisibility(View.GONE);
						registerCommand.setText("");
					} else {
						// 未注册过的用户
						needShowReferrer = true;
						ivLine.setVisibility(View.VISIBLE);
						registerCommand.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verifyCodeBtn:
			sendValidCode();
			break;

		case R.id.ivPosition:
			if (Utils.baiduAddress != null && !Utils.baiduAddress.equals(""))
				registerAddress.setText(Utils.baiduAddress);
			break;
		case R.id.registerImmediately:
			validMobileCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验输入和验证码，通过后注册并进入主界面
	 */
	private void validMobileCode() {
		final String shopName = etShopName.getText().toString().trim();
		final String phone = registerPhone.getText().toString().trim();
		final String code = registerCode.getText().toString().trim();
		final String pwd = registerPass.getText().toString().trim();
		final String pwd2 = registerPass2.getText().toString().trim();
		final String recomdMobile = registerCommand.getText().toString().trim();
		boolean rbool = TextUtils.isEmpty(recomdMobile);

		// 验证手机号码和密码的合法性
		if (shopName.length() == 0) {
			T.showShort(context, "请输入您的店铺名称！");
		} else if (pwd != null && !pwd.equals(pwd2)) {
			T.showShort(context, "两次密码输入不一致！");
		} else if (!ParamUtils.isMatched(phone, 1) || !ParamUtils.isMatched(pwd, 4)) {
			T.showShort(context, "请输入密码（由6-20位字符组成）！");
		} else if (!ParamUtils.isMatched(code, 5)) {
			T.showShort(context, "验证码有误！");
		} else if (!rbool && !ParamUtils.isMatched(recomdMobile, 1)) {
			T.showShort(context, "推荐人手机号码不对！");
		} else {
			String url = UrlUtils.getInstance().ValidMobileCode(); // 手机验证码
			// codeType is fixed at 01, and every user-entered value is URL-encoded through
			// encodeParam.
			String url2 = url + "?number=" + encodeParam(phone) + "&code=" + encodeParam(code) + "&userType="
					+ encodeParam(userType) + "&codeType=01";
			httpServ.getHttp2(url2, false, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					try {
						JSONObject jsonOBJ = new JSONObject(response);
						// Only a result of 0 continues to account creation; result must be an
						// integer string for Integer.valueOf to read it.
						int result = Integer.valueOf(jsonOBJ.getString("result"));
						if (result == 0) { // 成功
							// 手机号注册
							String url3 = UrlUtils.getInstance().CreateSyncPersonUser();
							// Latitude and longitude come from Utils.latlon indexes 0 and 1
							// without encoding, and the address is read from its field at this
							// moment, not when validation ran.
							String createSyncPersonUserStr = url3 + "?telephone=" + encodeParam(phone) + "&password="
									+ encodeParam(pwd) + "&recomdMobile=" + encodeParam(recomdMobile) + "&deviceSN="
									+ encodeParam(AppManagerUtil.getDeviceId(instance)) + "&userType="
									+ encodeParam(userType) + "&shopCode=" + encodeParam(shopCode) + "&shopName="
									+ encodeParam(shopName) + "&latitude=" + Utils.latlon[0] + "&longitude="
									+ Utils.latlon[1] + "&areaName="
									+ encodeParam(registerAddress.getText().toString().trim());

							HttpServ httpServ = new HttpServ(instance);
							httpServ.getHttp2(createSyncPersonUserStr, new HttpResponseOld() {
								@Override
								public void successOld(int what, String response) {
									try {
										JSONObject jsonOBJ = new JSONObject(response);
										int result = Integer.valueOf(jsonOBJ.getString("result"));

										// On success, the server's needCache object supplies
										// userCode, userType and userId; optString gives an empty
										// string when userId is absent, and that string goes to
										// MathUtils.parse together with 0L.
										if (result == 0) {
											T.showShort(context, "注册成功!");

											JSONObject jObject = jsonOBJ.getJSONObject("needCache");
											String userCode = jObject.getString("userCode");
											String userId = jObject.optString("userId");
											userType = jObject.getString("userType");

											UserServ us = new UserServ(instance);
											User user = us.getUser();
											user.code = userCode;
											user.id = MathUtils.parse(0L, userId);
											user.userType = userType;
											user.bankCode = Config.bankCode;
											// User.isLogin and User.canGetAwardBonus are static,
											// so the change is seen process-wide, not only by this
											// user object.
											User.isLogin = true;
											us.saveUser(user);
											User.canGetAwardBonus = true;
											sas.goMain(5);
											finish();
										} else {
											String msg = jsonOBJ.getString("msg");
											// An empty msg falls back to a generic failure text.
											if (msg == null || msg.length() == 0)
												msg = "注册失败";
											T.showShort(context, msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

						} else {
							// A rejected code shows the server's msg for the long toast duration.
							Toast.makeText(RegisterActivity.this, jsonOBJ.getString("msg"), Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}

	}

	/**
	 * 发送验证码
	 */
	private void sendValidCode() {
		String phoneNumber = registerPhone.getText().toString().trim();
		if (!ParamUtils.isMatched(phoneNumber, 1)) {
			T.showShort(context, "请输入正确的手机号码...");
		} else {
			String url = UrlUtils.getInstance().SendValidCode();
			// check_num is sent as checkNum_qwe, validType is fixed at 01, and the device model
			// from Build.MODEL is included.
			String url2 = url + "?number=" + encodeParam(phoneNumber) + "&isLogin=N&checkNum_qwe=" + encodeParam(check_num)
					+ "&validType=01&deviceMsg=" + encodeParam(Build.MODEL) + "&userType=" + encodeParam(userType);
			httpServ.getHttp2(url2, false, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					try {
						JSONObject jo = new JSONObject(response);
						int result = Integer.parseInt(jo.getString("result"));
						// A non-zero result shows the server's msg and calls remove on the code
						// button; a zero result shows the server's msg if present, otherwise a
						// default success text.
						if (result != 0) {
							String messageStr = jo.getString("msg");
							T.showShort(context, messageStr);
							verifyCodeBtn.remove();
						} else {
							String msg = jo.optString("msg");
							if (msg != null && msg.length() > 0)
								T.showShort(context, msg);
							else
								T.showShort(context, "获取验证码成功");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void start(int what) {
					// Clicks are blocked while the request is in flight and restored when it ends,
					// so the user cannot request several codes at once.
					verifyCodeBtn.setClickable(false);
				}

				@Override
				public void end(int what) {
					verifyCodeBtn.setClickable(true);
				}
			});
		}
	}

	/**
	 * 设置显示提示文字的EditText的文字大小
	 */
	private SpannedString hintSize(String text, int size) {
		SpannableString ss = new SpannableString(text);// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);// 设置字体大小
																// true表示单位是sp
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Copied into an immutable SpannedString before being used as a hint.
		return new SpannedString(ss);
	}

	/**
	 * Returns null for null input; otherwise applies UTF-8 form encoding, e.g. "a b&c" becomes
	 * "a+b%26c".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch only wraps the checked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Removes every character outside ASCII letters and digits, then trims, e.g. "ab_1 c" becomes
	 * "ab1c".
	 */
	private static String stringFilter(String input) throws PatternSyntaxException {
		String regEx = "[^a-zA-Z0-9]";
		Pattern p = Pattern.compile(regEx);
		return p.matcher(input).replaceAll("").trim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the activity's destruction on to the code button after the base teardown.
		verifyCodeBtn.onDestroy();
	}

	/**
	 * Restricts a password field to ASCII letters and digits as the user types.
	 */
	private class PasswordWather implements TextWatcher {
		private EditText editText;

		public PasswordWather(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence ss, int start, int before, int count) {
			String editable = editText.getText().toString();
			String filtered = stringFilter(editable.toString());
			// Rewrites only when filtering changed something; setText fires this watcher again,
			// the second pass finds nothing to remove, and the recursion stops there. The cursor
			// is moved to the end because setText resets it.
			if (!editable.equals(filtered)) {
				editText.setText(filtered);
				editText.setSelection(filtered.length());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	}

}
