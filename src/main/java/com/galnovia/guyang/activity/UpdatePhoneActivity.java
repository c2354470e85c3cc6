/*
 * Changes the bound phone number in two steps tracked by step: first the current number, passed in
 * the Intent as "phone", is confirmed with an SMS code, then a new number is typed, confirmed with
 * its own code and submitted. initData redraws the form for the current step, and onClick checks
 * the number before sending or checking a code. On a zero result code the new number goes back to
 * the caller as phoneNumber with RESULT_OK. Back in step 2 returns to step 1 instead of leaving.
 */
package com.galnovia.guyang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.ValidateCodeUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.TimeButton;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {

	private UpdatePhoneActivity instance = this;
	private TextView mTvHeadTitle;
	private TextView mTvSafeValidate;
	private TextView mTvChangePhone;
	private EditText mEtMyphone;
	private EditText mEtMsgCode;
	private TimeButton mTbtnValidateCode;
	private Button mBtnSure;
	Context context  = this;
	private String phone;
	/**
	 * Current step, 1 or 2; onClick, initData, back and onKeyDown all branch on it.
	 */
	private int step = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone_or_paypwd);
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		mTvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
		mTvSafeValidate = (TextView) findViewById(R.id.tv_safe_validate);
		mTvChangePhone = (TextView) findViewById(R.id.tv_change_phone);
		mEtMyphone = (EditText) findViewById(R.id.et_myphone);
		mEtMsgCode = (EditText) findViewById(R.id.et_msg_code);
		mTbtnValidateCode = (TimeButton) findViewById(R.id.tbtn_validate_code);
		mBtnSure = (Button) findViewById(R.id.btn_sure);
		String phoneExtra = getIntent().getStringExtra("phone");
		// Trimmed here so that a number of only spaces counts as empty in initData.
		phone = phoneExtra == null ? null : phoneExtra.trim();
	}

	
	/**
	 * Lays out the form for the current step: step 1 shows the bound number read-only and
	 * highlights the first label, step 2 unlocks the field for a new number and highlights the
	 * second. It runs again on every step change.
	 */
	private void initData() {
		// 判断数据是否异常退出页面
		if (phone == null || phone.equals("")) {
			T.showShort(context, "数据获取异常");
			this.finish();
		}
		
		switch (step) {
		case 1:
			// 获取验证码的id
			ValidateCodeUtils.getCheckNum(context);
			mTvHeadTitle.setText("验证绑定手机");
			mTvSafeValidate.setTextColor(getResources().getColor(R.color.greentextColor));
			mTvChangePhone.setTextColor(getResources().getColor(R.color.maintextColor));
			mTbtnValidateCode.setTextAfter("秒后刷新").setTextBefore("获取验证码");
			mEtMyphone.setText(phone);
			mEtMyphone.setEnabled(false);
			mBtnSure.setText("下一步");
			break;
		case 2:
			mTvHeadTitle.setText("修改手机号");
			mTvSafeValidate.setTextColor(getResources().getColor(R.color.maintextColor));
			mTvChangePhone.setTextColor(getResources().getColor(R.color.greentextColor));
			mTbtnValidateCode.setTextAfter("秒后刷新").setTextBefore("获取验证码");
			mEtMyphone.setEnabled(true);
			mBtnSure.setText("确定");
			break;
		}
	}

	/**
	 * 添加事件
	 */
	private void addEvent() {
		mTbtnValidateCode.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Step 1 sends codes to the bound number with type "07"; step 2 uses the typed number with
		// type "06". Both buttons pass the same checks, so an empty or badly formed number blocks
		// both sending and confirming.
		String phoneNumber = "";
		String validType = "";
		switch (step) {
		case 1:
			phoneNumber = phone;
			validType = "07";
			break;
		case 2:
			phoneNumber = mEtMyphone.getText().toString().trim();
			validType = "06";
			break;
		}
		
		if (phoneNumber.length() == 0) {
			Toast.makeText(UpdatePhoneActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
			mTbtnValidateCode.remove();
			return;
		}
		if (!ParamUtils.isMatched(phoneNumber, 1)) {
			Toast.makeText(UpdatePhoneActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			mTbtnValidateCode.remove();
			return;
		}
		switch (v.getId()) {
		case R.id.tbtn_validate_code:
			// 发送短信验证码
			ValidateCodeUtils.sendCode(context, phoneNumber, validType);
			break;
		case R.id.btn_sure:
			onClickBtnSure(v, phoneNumber, validType);
			break;

		default:
			break;
		}
	}

	/**
	 * 点击确定事件
	 * 
	 * @param v
	 *            （要确定的按钮控件）
	 * @param phoneNumber
	 *            （获取验证码的手机号码）
	 * @param validType
	 *            （验证类型）
	 */
	private void onClickBtnSure(View v, final String phoneNumber, final String validType) {
		// Checks the typed SMS code against phoneNumber and validType; success advances the step
		// or submits, failure only shows a toast.
		ValidateCodeUtils.checkCode(context, phoneNumber, mEtMsgCode.getText().toString().trim(), validType, new ValidateCodeUtils.CallBack() {
			
			@Override
			public void success() {
				switch (step) {
				case 1:
					// 验证码验证成功，进入修改手机号
					step = 2;
					ValidateCodeUtils.getCheckNum(context, UrlUtils.getInstance().setMobileNoCheckNew(), null);
					mTbtnValidateCode.remove();
					// Both fields are cleared and initData runs again so the form switches to the
					// new-number layout.
					mEtMyphone.setText("");
					mEtMsgCode.setText("");
					initData();
					break;
				case 2:
					// 提交手机号码
					String url1 = UrlUtils.getInstance().mobileNoSet() + "?telephone=" + phoneNumber;
					HttpServ httpServ = new HttpServ(instance);
					httpServ.getHttp2(url1, false, new HttpResponseOld() {
						@Override
						public void successOld(int what, String response) {
							JSONObject jsonOBJ;
							try {
								jsonOBJ = new JSONObject(response);
								bindingSuccess(jsonOBJ,phoneNumber);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void error(int what, int errorCode, String msg) {
							super.error(what, errorCode, msg);
							Log.d("response", msg);
						}
					});
					break;
				}
			}
			
			@Override
			public void fail() {
				T.showShort(context, "验证失败");
			}
		});
	}


	/**
	 * A code of 0 hands the number back to the caller and closes; any other code shows the
	 * server's msg text. A missing key throws JSONException, which the response handler catches.
	 */
	private void bindingSuccess(JSONObject jsonOBJ, String phoneNumber) throws NumberFormatException, JSONException {
		jsonOBJ.optString("result");
		int result = Integer.valueOf(jsonOBJ.getInt("code"));
		if (result == 0) {
			Intent data = new Intent();
			data.putExtra("phoneNumber", phoneNumber);
			setResult(Activity.RESULT_OK, data);
			T.showShort(context, "绑定成功");
			this.finish();
		} else {
			T.showShort(context, jsonOBJ.getString("msg"));
		}
	}

	/**
	 * 页面销毁时释放倒计时按钮
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTbtnValidateCode.onDestroy();
	}

	/**
	 * In step 2 this returns to step 1 and redraws without finishing; in step 1 it closes the
	 * screen.
	 */
	public void back(View v) {
		if (step == 2) {
			step = 1;
			initData();
		} else {
			this.finish();
		}
	}

	/**
	 * 监听手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Only the first press of back acts; in step 2 it goes back to step 1 and returns true so
		 // the activity stays open, otherwise finish() runs and the event still reaches the
		 // superclass.
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 if (step == 2) {
				 step = 1;
				 initData(); 
				 return true;
			 } else {
				 this.finish();
			 }
	     } 
		return super.onKeyDown(keyCode, event);
	}
}
