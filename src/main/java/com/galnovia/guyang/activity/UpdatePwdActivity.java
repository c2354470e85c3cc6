/*
 * Lets the user set or change either the login password or the payment password, chosen by the
 * "tag" intent extra. onCreate runs initView, initData and addEvent in order. initData uses the
 * extras to pick titles, hints and field types, and to decide whether the old-password field is
 * shown. onClick checks the new entries, builds a GET URL with the password parameters and sends
 * it through HttpServ. On result 0 it sets the matching flag on the stored User and returns
 * RESULT_OK. cleckEmpty gates the submit button, and onKeyDown swallows the back key when canBack
 * is false.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置/修改登录密码或支付密码
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, FormView.OnEmptyListener {
	private TitleView tit;
	private FormView fv_old_pwd, fv_new_pwd, fv_new_pwd2;
	private TextView tv_tips_pwd;
	private Button btn;

	private Context context;
	/**
	 * Selects the mode; only "loginpwd" and "paypwd" are handled, and any other value matches no
	 * branch in initData, onClickRight or onClick.
	 */
	private String tag = "";
	/**
	 * False means a first-time set: the old-password field is hidden and only the "password"
	 * parameter is sent.
	 */
	private boolean hasoldpwd = true;
	/**
	 * False blocks leaving the screen, both through the title bar and the hardware back key.
	 */
	private boolean canBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_setpwd);
		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		tit = (TitleView) findViewById(R.id.tit);
		fv_old_pwd = (FormView) findViewById(R.id.fv_old_pwd);
		fv_new_pwd = (FormView) findViewById(R.id.fv_new_pwd);
		fv_new_pwd2 = (FormView) findViewById(R.id.fv_new_pwd2);
		tv_tips_pwd = (TextView) findViewById(R.id.tv_tips_pwd);
		btn = (Button) findViewById(R.id.btn);
	}

	private void initData() {
		tag = getIntent().getStringExtra("tag");
		// Both booleans default to true when the caller omits them, giving the change-password,
		// back-allowed behaviour.
		hasoldpwd = getIntent().getBooleanExtra("hasoldpwd", true);
		canBack = getIntent().getBooleanExtra("canBack", true);
		if (!canBack) {
			tit.setNoBack();
		}
		if (tag.equals("loginpwd")) {
			tv_tips_pwd.setText("密码必须是6-20位数字和字母的组合");
			if (!hasoldpwd) {
				tit.setName("设置登录密码");
				// In set mode the right-side title text is cleared.
				tit.setRightText("");
			} else {
				tit.setName("修改登录密码");
			}
			fv_old_pwd.setType(9);
			fv_new_pwd.setType(9);
			fv_new_pwd2.setType(9);
		} else if (tag.equals("paypwd")) {
			tv_tips_pwd.setText("密码为6位数字");
			if (!hasoldpwd) {
				tit.setName("设置支付密码");
				tit.setRightText("");
			} else {
				tit.setName("修改支付密码");
			}
			fv_old_pwd.setHint("请输入6位数字");
			fv_new_pwd.setHint("请输入6位数字");
			fv_new_pwd2.setHint("请输入6位数字");
			fv_old_pwd.setType(8);
			fv_new_pwd.setType(8);
			fv_new_pwd2.setType(8);
		}
		// GONE rather than INVISIBLE, so the hidden field also takes no layout space.
		fv_old_pwd.setVisibility(hasoldpwd ? View.VISIBLE : View.GONE);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void addEvent() {
		tit.setListener(new TitleView.OnClickListener() {
			@Override
			public void onClickRight(Context context) {
				Intent i = new Intent();
				if (tag.equals("loginpwd")) {
					i.setClass(context, ForgetPassActivity.class);
					i.putExtra("isLogin", 0);
				} else if (tag.equals("paypwd")) {
					i.setClass(context, ForgetPassActivity.class);
					i.putExtra("isLogin", 1);
				}
				startActivity(i);
			}
		});
		btn.setOnClickListener(this);
		fv_old_pwd.setEmptyListener(this);
		fv_new_pwd.setEmptyListener(this);
		fv_new_pwd2.setEmptyListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			String newPwd = fv_new_pwd.getText();
			String newPwd2 = fv_new_pwd2.getText();
			// The two entries are compared before any format check, so a mismatch is reported
			// first.
			if (!newPwd.equals(newPwd2)) {
				T.showShort(context, "两次密码不一致！");
				break;
			}
			String url = "";
			if (tag.equals("loginpwd")) {
				// The trailing "?" lets the query parameters appended below follow the base URL
				// directly.
				url = UrlUtils.getInstance().loginPasswordSet() + "?";
				if (ParamUtils.isMatched(newPwd, 4)) {
				} else {
					T.showShort(context, "登录密码必须为6-20位数字和字母组合");
					break;
				}
			} else if (tag.equals("paypwd")) {
				if (ParamUtils.isMatched(newPwd, 3)) {
				} else {
					T.showShort(context, "请输入6位数字");
					break;
				}
				url = UrlUtils.getInstance().payPasswordSet() + "?";
			}
			// In change mode a new password equal to the old one is rejected before any request is
			// sent.
			if (hasoldpwd) {
				String oldPwd = fv_old_pwd.getText();
				url = url + "currentPassword=" + oldPwd + "&password=" + newPwd;
				if (newPwd.equals(oldPwd)) {
					T.showShort(context, "新密码和旧密码相同");
					break;
				}
			} else {
				url = url + "password=" + newPwd;
			}
			HttpServ httpServ = new HttpServ(this);
			HttpResponseOld httpResponse = new HttpResponseOld() {
				public void error(int what, int errorCode, String msg) {
					super.error(what, errorCode, msg);
					T.showShort(context, "操作失败");
					finish();
				}

				public void successOld(int what, String response) {
					try {
						// Result 0 saves and closes; result 1 shows the server's "msg" and keeps
						// the screen open for another try; other codes close the screen. A JSON
						// parse failure only shows a toast.
						int result = new JSONObject(response).getInt("result");
						if (result == 0) {
							UserServ us = new UserServ(context);
							User user = us.getUser();
							T.showShort(getApplication(), "操作成功");
							Intent data = new Intent();
							data.putExtra("success", "Y");
							// The caller receives "success" = "Y" and the new password under
							// "pwd".
							data.putExtra("pwd", newPwd);
							if (tag.equals("loginpwd")) {
								// Updating the cached User records that a password now exists,
								// without another fetch.
								user.hasLoginPwd = true;
								us.saveUser(user);
							} else if (tag.equals("paypwd")) {
								user.hasPayPwd = true;
								us.saveUser(user);
							}
							setResult(RESULT_OK, data);
							finish();
						} else if (result == 1) {
							T.showShort(getApplication(), new JSONObject(response).optString("msg"));
						} else {
							T.showShort(context, "操作失败 ");
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						T.showShort(context, "操作失败");
					}
				}
			};
			httpServ.getHttp2(url, httpResponse);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so super never finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && !canBack) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void cleckEmpty(boolean isEmpty) {
		if (FormView.hasEmpty(fv_old_pwd, fv_new_pwd, fv_new_pwd2)) {
			btn.setEnabled(false);
		} else {
			btn.setEnabled(true);
		}
	}
}
