/*
 * Runs a three-step password reset: confirm the phone number, verify it with an SMS code, then set
 * a new password. A single step field drives the flow: submit() validates the current step, calls
 * the server, advances step and calls setStepView to swap the visible panel and highlight the step
 * label. The isLogin extra picks the mode: 0 resets the login password, 1 sets a six-digit pay
 * password typed through a number popup instead of the system keyboard. The phone number and
 * userType come from the intent or the stored user and go with the server requests.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.application.BaseApplication;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.LoginServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.EditTextUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.ValidateCodeUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.TimeButton;
import com.galnovia.guyang.view.popup.InputNumberPop;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class ForgetPassActivity extends BaseActivity implements
		android.view.View.OnClickListener, View.OnTouchListener {
	private HttpServ hs;
	private TextView forgetpass_step1;
	private TextView forgetpass_step2;
	private TextView forgetpass_step3;
	private EditText et_step1_phone;
	private Button forget_submit;
	private ImageView forgetpass_rotate;
	private LinearLayout ll_affirm_number;
	private RelativeLayout rl_verify_phone;
	private EditText et_step2_phone;
	private EditText et_msg_code;
	private TimeButton tbtn_validate_code;
	private LinearLayout ll_pwd;

	private Context context;
	private EditText ed_new_pwd;
	private EditText ed_new_pwd2;
	private TextView title_forgetpwd_tv;

	private final int STEP_1_AFFIRM_NUMBER = 1;
	private final int STEP_2_VERIFY_PHONE = 2;
	private final int STEP_3_SET_PWD = 3;
	/**
	 * Current step, one of the three STEP constants; only submit() advances it, and setStepView
	 * reads it to pick the panel.
	 */
	private int step = STEP_1_AFFIRM_NUMBER;
	/**
	 * Starts as the stored number chosen in onCreate and is replaced by the field's text when step
	 * 1 is submitted; steps 2 and 3 use that value.
	 */
	private String telephone;
	private String userType = "";
	private Activity activity;
	/**
	 * Created lazily by showKeyboard and reused for both password fields.
	 */
	private InputNumberPop inp;
	/**
	 * Root view kept as the anchor for the number popup.
	 */
	private View view;
	/** 用来判断是设置登录密码（0）还是设置支付密码（1） */
	private int isLogin = 0;

	@Override
	protected void onCreate(Bundle savedInstanceSta) {
		super.onCreate(savedInstanceSta);
		view = LayoutInflater.from(this)
				.inflate(R.layout.activity_forgetpass, null);
		setContentView(view);
		context = this;
		activity = this;
		User user = new UserServ(context).getUser();
		// An empty or absent userType extra falls back to the stored user's type.
		userType = getIntent().getStringExtra("userType");
		if (userType == null || "".equals(userType)) {
			userType = user.userType;
		}
		// userType "01" takes the user's telephone; every other value, null included, takes
		// shopTelephone.
		if ("01".equals(userType)) {
			telephone = user.telephone;
		} else {
			telephone = user.shopTelephone;
		}
		isLogin = getIntent().getIntExtra("isLogin", 0);
		initViews();
		getData();
		setStepView();
		initListener();
	}

	private void getData() {
		// hs is used by submit() and login(); onCreate calls getData before initListener, so it
		// exists before any button works.
		hs = new HttpServ(this);
		ValidateCodeUtils.getCheckNum(context);
	}

	/**
	 * 根据step设置布局的显示
	 */
	private void setStepView() {
		switch (step) {
		case STEP_1_AFFIRM_NUMBER:
			ll_affirm_number.setVisibility(View.VISIBLE);
			rl_verify_phone.setVisibility(View.GONE);
			ll_pwd.setVisibility(View.GONE);
			et_step1_phone.setText(telephone);
			// The field is editable only when no number is known; a stored number is shown locked.
			if (telephone.length() == 0) {
				et_step1_phone.setEnabled(true);
			} else {
				et_step1_phone.setEnabled(false);
			}

			forgetpass_step1.setTextColor(getResources().getColor(
					R.color.greentextColor));
			forgetpass_step2.setTextColor(getResources().getColor(
					R.color.maintextColor));
			forgetpass_step3.setTextColor(getResources().getColor(
					R.color.maintextColor));
			forget_submit.setText("确认");
			break;
		case STEP_2_VERIFY_PHONE:
			ll_affirm_number.setVisibility(View.GONE);
			rl_verify_phone.setVisibility(View.VISIBLE);
			ll_pwd.setVisibility(View.GONE);

			forgetpass_step1.setTextColor(getResources().getColor(
					R.color.maintextColor));
			forgetpass_step2.setTextColor(getResources().getColor(
					R.color.greentextColor));
			forgetpass_step3.setTextColor(getResources().getColor(
					R.color.maintextColor));
			forget_submit.setText("验证");
			et_step2_phone.setText(telephone);
			break;
		case STEP_3_SET_PWD:
			ll_affirm_number.setVisibility(View.GONE);
			rl_verify_phone.setVisibility(View.GONE);
			ll_pwd.setVisibility(View.VISIBLE);

			forgetpass_step1.setTextColor(getResources().getColor(
					R.color.maintextColor));
			forgetpass_step2.setTextColor(getResources().getColor(
					R.color.maintextColor));
			forgetpass_step3.setTextColor(getResources().getColor(
					R.color.greentextColor));
			forget_submit.setText("设置");
			break;
		}

	}

	private void initListener() {
		tbtn_validate_code.setOnClickListener(this);
		forgetpass_rotate.setOnClickListener(this);
		forget_submit.setOnClickListener(this);
		if (isLogin == 1) {
			title_forgetpwd_tv.setText("设置支付密码");
			ed_new_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
			ed_new_pwd2.setInputType(InputType.TYPE_CLASS_NUMBER);
			ed_new_pwd.setHint("请输入6位数字");
			ed_new_pwd2.setHint("请输入6位数字");
			ed_new_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					6) });
			ed_new_pwd2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					6) });
			ed_new_pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			ed_new_pwd2.setTransformationMethod(PasswordTransformationMethod
					.getInstance());

			// In pay-password mode the fields take at most 6 digits and are masked; TYPE_NULL is
			// set last so the system keyboard is not used, and touches open InputNumberPop
			// instead.
			ed_new_pwd.setOnTouchListener(this);
			ed_new_pwd2.setOnTouchListener(this);
			ed_new_pwd.setInputType(InputType.TYPE_NULL);
			ed_new_pwd2.setInputType(InputType.TYPE_NULL);
		} else {
			title_forgetpwd_tv.setText("找回登录密码");
		}
	}

	private void initViews() {
		forgetpass_step1 = (TextView) findViewById(R.id.forgetpass_step1);
		forgetpass_step2 = (TextView) findViewById(R.id.forgetpass_step2);
		forgetpass_step3 = (TextView) findViewById(R.id.forgetpass_step3);
		et_step1_phone = (EditText) findViewById(R.id.et_step1_phone);
		forget_submit = (Button) findViewById(R.id.forget_submit);
		forgetpass_rotate = (ImageView) findViewById(R.id.forgetpass_rotate);
		ll_affirm_number = (LinearLayout) findViewById(R.id.ll_affirm_number);
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
		rl_verify_phone = (RelativeLayout) findViewById(R.id.rl_verify_phone);
		et_step2_phone = (EditText) findViewById(R.id.et_step2_phone);
		et_msg_code = (EditText) findViewById(R.id.et_msg_code);
		title_forgetpwd_tv = (TextView) findViewById(R.id.title_forgetpwd_tv);
		tbtn_validate_code = (TimeButton) findViewById(R.id.tbtn_validate_code);
		tbtn_validate_code.setTextAfter("秒后刷新").setTextBefore("获取验证码");
		ed_new_pwd = (EditText) findViewById(R.id.ed_new_pwd);
		ed_new_pwd2 = (EditText) findViewById(R.id.ed_new_pwd2);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tbtn_validate_code:// 发验证码
			// Sends the code to the current telephone; the same type string is given to checkCode
			// in step 2.
			ValidateCodeUtils.sendCode(context, telephone, "04");
			break;
		case R.id.forgetpass_rotate:
			Toast.makeText(this, "forgetpass_rotate", Toast.LENGTH_LONG).show();
			break;
		case R.id.forget_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {

		switch (step) {
		case STEP_1_AFFIRM_NUMBER:
			// Re-reads the number so an edited field replaces the stored one for the later steps.
			telephone = et_step1_phone.getText().toString().trim();
			if (ParamUtils.isMatched(telephone, 1)) {
				step = STEP_2_VERIFY_PHONE;
				setStepView();
				T.testShow(context, "下一步");
			} else {
				T.showShort(context, "请填写正确的手机号码");
			}
			break;
		case STEP_2_VERIFY_PHONE:
			String code = et_msg_code.getText().toString().trim();
			// A local format check with selector 5 comes first; only a code that passes is sent to
			// checkCode on the server.
			if (ParamUtils.isMatched(code, 5)) {

				ValidateCodeUtils.checkCode(context, telephone, code, "04",
						new ValidateCodeUtils.CallBack() {

							@Override
							public void success() {
								// Once the code checks out, the server is sent the phone and
								// userType before step 3 is unlocked.
								String url = UrlUtils.getInstance()
										.findPasswordStep2()
										+ "?telephone="
										+ telephone
										+ "&userType=" + userType;
								hs.getHttp2(url, new HttpResponseOld() {

									@Override
									public void successOld(int what,
											String response) {
										step = STEP_3_SET_PWD;
										setStepView();
										tbtn_validate_code.remove();
										T.testShow(context, "下一步");
									}

									@Override
									public void error(int what, int errorCode,
											String msg) {
										// On a server error the step stays at 2, so the user can
										// retry; every outcome of step 2 calls remove() on the
										// countdown button.
										T.testShow(context, msg);
										tbtn_validate_code.remove();
									}
								});

							}// 正确时

							@Override
							public void fail() {// 错误时
								tbtn_validate_code.remove();
							}

						});

			} else {
				T.showShort(context, "验证码有误！");
			}

			break;
		case STEP_3_SET_PWD:
			String pwd1 = ed_new_pwd.getText().toString().trim();
			String pwd2 = ed_new_pwd2.getText().toString().trim();
			// Mismatch is checked before format, so two different but well-formed passwords still
			// report the mismatch.
			if (!pwd1.equals(pwd2)) {
				T.showShort(context, "输入两次密码不一致");
				return;
			}

			// Selector 4 applies to login passwords and 3 to pay passwords; the messages state the
			// expected forms, 6-20 letters and digits or exactly 6 digits.
			if (!ParamUtils.isMatched(pwd1, isLogin == 0 ? 4 : 3)) {
				T.showShort(context, isLogin == 0 ? "登录密码必须为6-20位数字和字母组合"
						: "支付密码必须为6位有效数字");
				return;
			}

			// Login mode sends the password and type=0 to findPasswordStep3; pay mode replaces the
			// whole URL with payPasswordSet and only the password.
			String url = UrlUtils.getInstance().findPasswordStep3()
					+ "?password=" + pwd1 + "&type=" + isLogin;
			if (isLogin == 1) {
				url = UrlUtils.getInstance().payPasswordSet() + "?password="
						+ pwd1;
			}
			hs.getHttp2(url, new HttpResponseOld() {

				@Override
				public void successOld(int what, String response) {
					// A refusal ({"result":1,"msg":...}) also arrives here: it is shown and the
					// step stays.
					try {
						JSONObject answer = new JSONObject(response);
						if (answer.optInt("result") != 0) {
							T.showShort(context, answer.optString("msg"));
							return;
						}
					} catch (JSONException e) {
						// A body that is not JSON is only printed and then handled like a success.
						e.printStackTrace();
					}
					step = STEP_3_SET_PWD;
					setStepView();
					T.showShort(context, "设置成功");
					// Pay mode records hasPayPwd on the stored user and saves it before
					// BaseApplication.finishActivity is called twice.
					if (isLogin == 1) {
						UserServ us = new UserServ(ForgetPassActivity.this);
						User user = us.getUser();
						user.hasPayPwd = true;
						us.saveUser(user);
						BaseApplication.getInstance().finishActivity();
						BaseApplication.getInstance().finishActivity();
					}
					if (isLogin == 0) {

						// A user who is not logged in is signed in through LoginServ with
						// userType, phone and the new password.
						if (!User.isLogin) {
							T.showShort(ForgetPassActivity.this.context,
									"正在登录");
							LoginServ ls = new LoginServ(mContext);
							ls.pwdLogin(userType, telephone, pwd1, "");
						}
						BaseApplication.getInstance().finishActivity();
						BaseApplication.getInstance().finishActivity();
					}

				}

				@Override
				public void error(int what, int errorCode, String msg) {
					// Any request error shows the message and closes this screen.
					T.testShow(context, msg);
					finish();
				}
			});
			break;
		}
	}

	/**
	 * Logs in with the current telephone and userType; on result 0 marks the user logged in and
	 * saves the code, id, type and phone read from needCache.
	 */
	private void login(String pwd) {
		String url = UrlUtils.getInstance().LoginPerson() + "?userName="
				+ telephone + "&password=" + pwd + "&userType=" + userType;
		hs.getHttp2(url, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject jsonOBJ = new JSONObject(response);
					int result = Integer.valueOf(jsonOBJ.getString("result"));
					String userCode = "";
					String userId = "";
					JSONObject jObject = jsonOBJ.getJSONObject("needCache");
					// A missing needCache field stops reading there: the remaining values keep
					// their empty defaults and the result is still handled.
					try{
						userCode = jObject.getString("userCode");
						userId = jObject.getString("userId");
						if(jObject.has("userType")){
							userType = jObject.getString("userType");
						}
					}catch(JSONException e){}
					switch (result) {
					case 0:
						
						User.isLogin = true;
						UserServ us = new UserServ(context);
						User user = us.getUser();
						user.code = userCode;
						user.id = MathUtils.parse(0L, userId);
						user.userType = userType;
						user.telephone = telephone;
						us.saveUser(user);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}

			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tbtn_validate_code.onDestroy();
		step = 1;
	}

	/**
	 * Hides the system keyboard, then shows the digit popup at the bottom of the root view, bound
	 * to the touched field so its digits go there.
	 */
	private void showKeyboard(TextView tv) {
		EditTextUtils.hideKeyBoard(activity);
		if (inp == null) {
			inp = new InputNumberPop(activity);
		}
		inp.setTv(tv);
		inp.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Colours label tv_id with mainColor when the touched view's id equals id, else dark grey.
	 * Example: touching ed_new_pwd2 greys tv_new_pwd and highlights tv_new_pwd2.
	 */
	private void changeKeyColor(int tv_id, int id, int defult) {
		TextView tv = (TextView) findViewById(tv_id);
		tv.setTextColor(id == defult ? ResourcesUtils.getColor(R.color.mainColor)
				: Color.parseColor("#22222d"));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		showKeyboard((TextView) v);
		changeKeyColor(R.id.tv_new_pwd, R.id.ed_new_pwd, v.getId());
		changeKeyColor(R.id.tv_new_pwd2, R.id.ed_new_pwd2, v.getId());

		// Returning false lets the EditText still handle the touch after the popup is shown.
		return false;
	}
}
