/*
 * Drives the login screen for two roles, personal (user type "01") and merchant ("03"), each able
 * to log in by SMS code or by password. Two int flags, loginPersonTAG for the role and loginWayTAG
 * for the method, hold the screen state; click handlers change them and then call selectRole to
 * redraw which fields and link texts are shown. Typing a phone number enables the buttons and, for
 * personal users, asks the server whether this is a first login so a referrer field can appear. A
 * login goes through one to three HTTP calls and, on success, setNeedCache stores the user and
 * closes the screen; failures feed a static counter that blocks logging in for ten minutes once it
 * reaches five. A merchant can instead scan a shop QR code, which the server checks before
 * registration opens.
 */
package com.galnovia.guyang.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.karics.library.zxing.android.CaptureActivity;
import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.ApkUpdateManager;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.EditTextUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.SPUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.TimeButton;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so the anonymous HTTP callbacks below can pass the activity as a context, since this
     * inside them is the callback object.
     */
    private LoginActivity instance = this;
    /**
     * Selected role: 0 for personal, 1 for merchant; getUserType maps it to "01" or "03" for the
     * server.
     */
    private int loginPersonTAG = 0;
    /**
     * Login method: 0 is SMS code (code row shown), 1 is password (password field shown). Starts
     * at 0 on each new screen.
     */
    private int loginWayTAG = 0;

    /**
     * Counts failed logins. Being static, it is shared by every instance and outlives a single
     * screen while the process lives. Reset to 0 by setNeedCache and when the lockout window
     * expires.
     */
    public static int loginFailTimes = 0;
    /**
     * End of the lockout window; null means no window has started. Set on the first login click
     * after five failures have been counted.
     */
    private static Date loginReplyDate = null;

    private LinearLayout ll_twobtn;
    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_one;
    private TextView tv_agree;

    private FormView fv_code;
    private RelativeLayout rl_code;
    private FormView fv_referrer;
    private TimeButton tb;
    private Button btn;

    /**
     * Request code for the QR scanner started by goShopRegister and matched in onActivityResult
     * (0x11 is 17).
     */
    public static final int REQUEST_CODE_SCAN_LOGIN = 0X0011;

    /**
     * Token from the login-page request in initData, sent as checkNum_qwe when asking for an SMS
     * code; null until that reply has been parsed.
     */
    private String login_check_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps thumbnail, since the
        // screen takes a password.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        //登录代码-用户类型更新
        if (!(user.userType.length() != 0 && user.userType.equals("03"))) {
            // Any type other than merchant "03", including an empty one, falls back to personal
            // "01".
            user.userType = "01";
        }
        // Clears the stored user before the screen is used; an optional non-empty login_type extra
        // then overrides the type on the current object.
        us.clearUser();
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            String type = bd.getString("login_type");
            if (!ParamUtils.isEmpty(type)) {
                user.userType = type;
            }
        }
        // user is replaced with whatever the user store now returns, and its userType decides the
        // starting role below.
        user = us.getUser();
        // Order matters: views must be bound before initData and addEvent use them, and selectRole
        // runs only after both flags are set.
        initView();
        initData();
        addEvent();

        // "01" or an empty type gives personal; anything else gives merchant. Example: "03" sets
        // loginPersonTAG to 1, so selectRole shows the merchant layout with two links.
        if ("01".equals(user.userType) || user.userType.length() == 0) {
            loginPersonTAG = 0;
        } else {
            loginPersonTAG = 1;
        }

        selectRole();
    }

    /**
     * Binds every view field, including the ones declared further down near pwdLogin; all of them
     * are null until this runs.
     */
    private void initView() {
        //topbar
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_shopper = (TextView) findViewById(R.id.tv_shopper);

        fv_login_account = (FormView) findViewById(R.id.fv_login_account);
        fv_pwd = (FormView) findViewById(R.id.fv_pwd);
        rl_code = (RelativeLayout) findViewById(R.id.rl_code);
        fv_code = (FormView) findViewById(R.id.fv_code);
        fv_referrer = (FormView) findViewById(R.id.fv_referrer);
        tb = (TimeButton) findViewById(R.id.tb);
        btn = (Button) findViewById(R.id.btn);
        ll_twobtn = (LinearLayout) findViewById(R.id.ll_twobtn);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
    }

    private void initData() {
        fv_login_account.setDelImage(R.drawable.denglushanchu);
        fv_referrer.setDelImage(R.drawable.denglushanchu);
        // Fetches the login-page data once per screen to get the checkNum token; if parsing fails,
        // the token stays null.
        String url = UrlUtils.getInstance().GotoMobileLogin();
        hs.getHttp2(url, false, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Throws JSONException when needCache or checkNum is absent, which leaves
                    // login_check_num unchanged.
                    login_check_num = json.getJSONObject("needCache").getString("checkNum");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Whether the password is shown as plain text; toggled by tapping the password field's right
     * icon.
     */
    private boolean cansee = false;

    /**
     * Routes all button clicks to onClick, which dispatches on the view id.
     */
    private void addEvent() {
        //Topbar
        tv_person.setOnClickListener(this);
        tv_shopper.setOnClickListener(this);

        fv_pwd.setOnClickRightImageListener(this);
        tb.setOnClickListener(this);
        btn.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_one.setOnClickListener(this);
        tv_agree.setOnClickListener(this);

        fv_login_account.setChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so each edit re-checks the number and may send another
                // first-login query.
                justNeedTuijian();
            }

            @Override
            public void afterTextChanged(Editable s) {
                fv_login_account.setImgAndDelVisible();
            }
        });
    }

    /**
     * Re-evaluates the referrer field and the button state from the current phone text and role.
     * For a personal user whose number matches pattern 1, it asks the server whether this number
     * and device have logged in before: firstLogin true shows the referrer field, false hides it.
     * Merchants and non-matching numbers hide it at once. Whatever the role, the SMS code button
     * and the login button are enabled only while the number matches.
     */
    private void justNeedTuijian() {
        String phone = fv_login_account.getText();
        if (loginPersonTAG == 0) {//个人 需要是否推荐
            if (ParamUtils.isMatched(phone, 1)) {//手机号码
                String url = UrlUtils.getInstance().isFirstAPPLogin() + "?telephone=" + phone
                        + "&deviceSN=" + AppManagerUtil.getDeviceId(mContext);

                hs.getHttp2(url, false, new HttpResponse() {

                    @Override
                    public void success(int what, JSONObject data) {
                        try {
                            boolean firstLogin = getValue(false, data, "firstLogin");
                            if (!firstLogin) {
                                fv_referrer.setVisibility(View.GONE);
                            } else {
                                fv_referrer.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // A personal user with an incomplete or non-matching number does not see the
                // referrer field.
                fv_referrer.setVisibility(View.GONE);
            }
        } else {//商户
            fv_referrer.setVisibility(View.GONE);
        }
        if (ParamUtils.isMatched(phone, 1)) {//手机号码
            tb.setEnabled(true);
            btn.setEnabled(true);
        } else {
            tb.setEnabled(false);
            btn.setEnabled(false);
        }
    }


    /**
     * Handles the QR scanner's result. A cancelled or failed scan returns early, so only RESULT_OK
     * reaches the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN_LOGIN) {
            switch (resultCode) {
                case RESULT_OK:
                    String s_code = data.getStringExtra("codedContent");
                    // Only scanned text containing shopQrCode.h5 is treated as a shop code;
                    // anything else shows a wrong-code toast.
                    if (!s_code.contains("shopQrCode.h5")) {
                        T.showShort(mContext, "您扫描的二维码不正确");
                        break;
                    }
                    // The shop code is everything after the last "code="; for example
                    // ...shopQrCode.h5?code=abc starts the substring just past the '=' and gives
                    // "abc".
                    int shopCodeStart = s_code.lastIndexOf("code=") + 5;
                    String shopCode = s_code.substring(shopCodeStart);
                    String url = UrlUtils.getInstance().checkShopQRCode() + "?shopQRcode=" + shopCode;
                    HttpServ httpServ = new HttpServ(instance);
                    // The server validates the shop code first. Result 0 opens RegisterActivity as
                    // a merchant ("03") carrying the code; any other result shows the server's
                    // message.
                    httpServ.getHttp2(
                            url,
                            false, new HttpResponseOld() {
                                @Override
                                public void successOld(int what, String response) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        int result = json.optInt("result");
                                        if (result == 0) {
                                            // Derives the same code from s_code as shopCode above.
                                            int start = s_code.lastIndexOf("code=") + 5;
                                            String code = s_code.substring(start);
                                            Intent i = new Intent(instance, RegisterActivity.class);
                                            i.putExtra("shopCode", code);
                                            i.putExtra("userType", "03");
                                            startActivity(i);
                                        } else {
                                            T.showShort(instance, json.optString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        T.showShort(instance, "网络不给力");
                                    }
                                }

                                // Request errors show the same poor-network toast as a reply that
                                // fails to parse.
                                @Override
                                public void error(int what, int errorCode, String msg) {
                                    super.error(what, errorCode, msg);
                                    T.showShort(instance, "网络不给力");
                                }
                            }
                    );
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Single click handler for every control, switching on the view id. Role and method changes
     * end in selectRole so the layout follows the new flags.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Switching role runs justNeedTuijian first, so the referrer field and the button
            // state follow the new role.
            case R.id.tv_person:
                loginPersonTAG = 0;
                justNeedTuijian();
                selectRole();
                break;
            case R.id.tv_shopper:
                loginPersonTAG = 1;
                justNeedTuijian();
                selectRole();
                break;
            case R.id.fv_pwd:
                // Flips the visibility flag; the eye icon and the field's masking are both set
                // from the new value.
                cansee = cansee == true ? false : true;
                fv_pwd.setRightImage(cansee == true ? R.drawable.keshi : R.drawable.biyan);
                fv_pwd.setCanSee(cansee);
                break;
            case R.id.tb: {
                // Requests an SMS code of validation type "02" for the typed number.
                String validType = "02";
                final String telephone = fv_login_account.getText();
                if (!ParamUtils.isMatched(telephone, 1)) {
                    T.showShort(mContext, "请填写正确的手机号码");
                    // An invalid number calls cancle on the TimeButton and skips the request.
                    tb.cancle();
                    break;
                }
                // The query carries the number, the checkNum token from initData and the
                // URL-encoded device model. If the token reply has not arrived, Java string
                // concatenation writes the null field as the text "null".
                String url = UrlUtils.getInstance().SendValidCode()
                        + "?number=" + telephone + "&isLogin=N&&checkNum_qwe="
                        + login_check_num + "&validType=" + validType + "&deviceMsg="
                        + ParamUtils.urlEncode(android.os.Build.MODEL);
                hs.getHttp2(
                        url,
                        false, new HttpResponseOld() {

                            // The code button stays unclickable while the request is in flight, so
                            // repeated taps do not send duplicate requests.
                            @Override
                            public void start(int what) {
                                tb.setClickable(false);
                            }

                            @Override
                            public void end(int what) {
                                tb.setClickable(true);
                            }

                            @Override
                            public void successOld(int what, String response) {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    // Result "0" means the code was sent: the server message is
                                    // shown, or a default success text when the message is empty.
                                    // Any other result shows the server message and calls remove
                                    // on the TimeButton.
                                    if (Integer.parseInt(jo.getString("result")) == 0) {
                                        String msg = jo.optString("msg");
                                        if (msg == null || msg.length() <= 0) {
                                            T.showShort(instance, "获取验证码成功");
                                        } else {
                                            T.showShort(instance, msg);
                                        }
                                    } else {
                                        String messageStr = jo.getString("msg");
                                        T.showShort(instance, messageStr);
                                        tb.remove();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
            }
            break;
            case R.id.btn:
                // Lockout: once five failures are counted, the next click starts a ten-minute
                // window (now plus 600000 ms) and does not log in. Clicks inside the window are
                // refused. The first click after the window ends clears both the window and the
                // counter, then carries on to log in.
                if (loginFailTimes >= 5) {
                    if (loginReplyDate == null) {
                        T.showShort(mContext, "您的登录操作已经超出错误限制，请您10分钟后再试");
                        Long curren = System.currentTimeMillis() + (10 * 60 * 1000);
                        loginReplyDate = new Date(curren);
                        break;
                    } else if (new Date().after(loginReplyDate)) {
                        loginReplyDate = null;
                        loginFailTimes = 0;
                    } else {
                        T.showShort(mContext, "您的登录操作已经超出错误限制，请您稍后再试");
                        break;
                    }
                }
                //点击登录时 tokenid 置空
                Utils.tokenId = null;
                // The saved tokenId is cleared as well as the in-memory one before each new
                // attempt.
                SPUtils.remove(this, "tokenId");
                EditTextUtils.hideKeyBoard(this);

                // 0 runs the SMS-code flow, 1 the password flow.
                if (loginWayTAG == 0) {
                    codeLogin();
                } else {
                    pwdLogin();
                }
                break;
            // For personal users the left link appears only in password mode and leads back to
            // code login; for merchants it toggles between the two methods.
            case R.id.tv_left:
                if (loginPersonTAG == 0) {
                    loginWayTAG = 0;
                    selectRole();
                } else if (loginPersonTAG == 1) {
                    if (loginWayTAG == 0) {
                        loginWayTAG = 1;
                        selectRole();
                    } else if (loginWayTAG == 1) {
                        loginWayTAG = 0;
                        selectRole();
                    }
                }

                break;
            // Right link: forgot password for personal users, shop QR scan to register for
            // merchants, matching the texts set in selectRole.
            case R.id.tv_right: {
                if (loginPersonTAG == 0) {
                    //忘记密码
                    sas.goForgetPwd(0, "01");
                } else if (loginPersonTAG == 1) {
                    //商户注册, 扫描二维码
                    goShopRegister();
                }
                break;
            }
            // The single link appears only for personal users in code mode and switches to
            // password login.
            case R.id.tv_one:
                if (loginPersonTAG == 0) {
                    loginWayTAG = 1;
                    selectRole();
                }
                break;
            case R.id.tv_agree:
                sas.goWebView(UrlUtils.getInstance().userAgreement(), "用户协议");
                break;
        }
    }

    /**
     * Opens the QR scanner; its result comes back through onActivityResult with
     * REQUEST_CODE_SCAN_LOGIN.
     */
    private void goShopRegister() {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN_LOGIN);
    }

    /**
     * Redraws the screen from the two flags. The selected role's tab is disabled and the other
     * enabled, so only the other role can be tapped. Code mode shows the code row and password
     * mode the password field. Personal users get one link (account and password login) in code
     * mode and two (quick login, forgot password) in password mode. Merchants get two links in
     * both modes: the left names the other method and the right is merchant registration.
     */
    private void selectRole() {
        tv_person.setEnabled(!(loginPersonTAG == 0));
        tv_shopper.setEnabled(!(loginPersonTAG == 1));

        rl_code.setVisibility((loginWayTAG == 0 ? View.VISIBLE : View.GONE));
        fv_pwd.setVisibility((loginWayTAG == 1 ? View.VISIBLE : View.GONE));

        if (loginPersonTAG == 0) {
            tv_one.setVisibility((loginWayTAG == 0 ? View.VISIBLE : View.GONE));
            ll_twobtn.setVisibility((loginWayTAG == 1 ? View.VISIBLE : View.GONE));
            if (loginWayTAG == 0) {
                tv_one.setText("账号密码登录");
            } else if (loginWayTAG == 1) {
                tv_left.setText("快捷登录");
                tv_right.setText("忘记密码");
            }
        } else if (loginPersonTAG == 1) {
            tv_one.setVisibility(View.GONE);
            ll_twobtn.setVisibility(View.VISIBLE);
            if (loginWayTAG == 0) {
                tv_left.setText("账号密码登录");
                tv_right.setText("商家注册");
            } else if (loginWayTAG == 1) {
                tv_left.setText("快捷登录");
                tv_right.setText("商家注册");
            }
        }
    }

    /**
     * Maps the role to the server's user type: 0 gives "01", 1 gives "03", and any other value
     * falls back to "01".
     */
    private String getUserType() {
        return loginPersonTAG == 0 ? "01" : (loginPersonTAG == 1 ? "03" : "01");
    }

    /**
     * Assigned in initView along with the other views.
     */
    private TextView tv_person;
    private TextView tv_shopper;
    private FormView fv_login_account;
    private FormView fv_pwd;

    /**
     * Password login. The number must match pattern 1, and the referrer must be empty or match the
     * same pattern; otherwise a toast is shown and no request is sent. The login button is
     * disabled during the request and enabled again in end. Result 0 stores the user through
     * setNeedCache with type 1. Result 1 counts a failure toward the lockout and shows the
     * message. Other results change nothing.
     */
    private void pwdLogin() {
        final String phone = fv_login_account.getText();
        final String password = fv_pwd.getText();
        final String recomdMobile = fv_referrer.getText();
        boolean rbool = TextUtils.isEmpty(recomdMobile);

        if (!ParamUtils.isMatched(phone, 1)) {
            T.showShort(mContext, "手机号码或密码格式不对！");
        } else if (!(rbool || ParamUtils.isMatched(recomdMobile, 1))) {
            T.showShort(mContext, "推荐人手机号码不对！");
        } else {
            btn.setEnabled(false);
            String userType = getUserType();
            final String url = UrlUtils.getInstance().LoginPerson() + "?userName=" + phone + "&password=" + ParamUtils.asIs(password)
                    + "&userType=" + userType + "&recomdMobile=" + recomdMobile + "&deviceMsg=" + ParamUtils.urlEncode(android.os.Build.MODEL)
                    + "&deviceSN=" + AppManagerUtil.getDeviceId(mContext);

            hs.getHttp2(url, false, new HttpResponseOld() {

                @Override
                public void end(int what) {
                    super.end(what);
                    btn.setEnabled(true);
                }

                @Override
                public void successOld(int what, String response) {
                    final String telephone = phone;

                    try {
                        JSONObject jsonOBJ = new JSONObject(new String(response));
                        int result = Integer.valueOf(jsonOBJ.getString("result"));
                        switch (result) {
                            case 0:
                                setNeedCache(jsonOBJ, telephone, 1);
                                break;
                            case 1:
                                loginFailTimes++;
                                T.showShort(mContext, jsonOBJ.getString("msg"));
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(int what, int errorCode, String msg) {
                    super.error(what, errorCode, msg);
                }
            });
        }
    }


    /**
     * SMS-code login in two steps. After checking the number (pattern 1), the code (pattern 5) and
     * an optional referrer, it asks ValidMobileCode to verify the code with codeType "02". Only
     * result 0 goes on to the LoginMobile request, whose reply loginMobileForResult handles. A
     * rejected code shows the server message and resets the TimeButton.
     */
    private void codeLogin() {
        final String phone = fv_login_account.getText();
        String code = fv_code.getText();
        final String recomdMobile = fv_referrer.getText();
        boolean rbool = TextUtils.isEmpty(recomdMobile);
        if (!(ParamUtils.isMatched(phone, 1) && ParamUtils.isMatched(code, 5))) {
            T.showShort(mContext, "手机号码或短信验证码格式不对！");
        } else if (!(rbool || ParamUtils.isMatched(recomdMobile, 1))) {
            T.showShort(mContext, "推荐人手机号码不对！");
        } else {
            btn.setEnabled(false);
            String userType = getUserType();
            String url = UrlUtils.getInstance().ValidMobileCode() + "?number=" + phone + "&code=" + code
                    + "&userType=" + userType + "&codeType=02";
            hs.getHttp2(url, new HttpResponseOld() {
                @Override
                public void end(int what) {
                    super.end(what);
                    btn.setEnabled(true);
                }

                @Override
                public void successOld(int what, String response) {
                    try {
                        JSONObject jsonOBJ = new JSONObject(response);
                        int result = Integer.valueOf(jsonOBJ.getString("result"));
                        if (result == 0) {
                            // The role is read again here, so the type sent to LoginMobile follows
                            // any role change made while verification was running.
                            String userType = getUserType();
                            String loginMobileStr = UrlUtils.getInstance().LoginMobile() + "?telephone=" + phone
                                    + "&userType=" + userType + "&recomdMobile=" + recomdMobile
                                    + "&deviceMsg=" + ParamUtils.urlEncode(Build.MODEL)
                                    + "&deviceSN=" + AppManagerUtil.getDeviceId(mContext);
                            hs.getHttp2(loginMobileStr, new HttpResponseOld() {
                                @Override
                                public void successOld(int what, String response) {
                                    try {
                                        JSONObject jsonOBJ = new JSONObject(response);
                                        loginMobileForResult(jsonOBJ, phone, recomdMobile);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        resetTimeButton();
                                    }
                                }

                                @Override
                                public void error(int what, int errorCode, String msg) {
                                    super.error(what, errorCode, msg);
                                    //请求失败 恢复按钮初始状态
                                    if (C.code.DEFAULT == errorCode) {
                                        // Only the C.code.DEFAULT error code resets the
                                        // TimeButton; other error codes leave it as it is.
                                        resetTimeButton();
                                    }
                                }
                            });
                        } else {
                            T.showShort(mContext, jsonOBJ.getString("msg"));
                            resetTimeButton();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(int what, int errorCode, String msg) {
                    super.error(what, errorCode, msg);
                    //请求失败 恢复按钮初始状态
                    if (C.code.DEFAULT == errorCode) {
                        resetTimeButton();
                    }
                }
            });
        }
    }


    /**
     * Overload that takes the number and referrer from the current form fields instead of from the
     * caller.
     */
    private void loginMobileForResult(JSONObject jsonOBJ) throws JSONException {
        loginMobileForResult(jsonOBJ, fv_login_account.getText(), fv_referrer.getText());
    }

    /**
     * Handles the LoginMobile reply. Result 0 means an existing account and logs in with type 1.
     * Result 2 first creates the account through CreateSyncPersonUser and, if that returns 0, logs
     * in with type 2, which sends the user on to set a password. Any other result counts a
     * failure, shows the server message or a login-failed text, and resets the TimeButton.
     */
    private void loginMobileForResult(JSONObject jsonOBJ, final String telephone, String recomdMobile) throws JSONException {
        int result = Integer.valueOf(jsonOBJ.getString("result"));
        switch (result) {
            case 0:
                setNeedCache(jsonOBJ, telephone, 1);
                break;
            case 2: {
                final String createSyncPersonUserStr = UrlUtils.getInstance().CreateSyncPersonUser() + "?telephone=" + telephone + "&recomdMobile=" + recomdMobile
                        + "&deviceSN=" + AppManagerUtil.getDeviceId(mContext);
                hs.getHttp2(createSyncPersonUserStr, false, new HttpResponseOld() {
                    @Override
                    public void successOld(int what, String response) {
                        try {
                            JSONObject jsonOBJ = new JSONObject(response);

                            int result = Integer.valueOf(jsonOBJ.getString("result"));
                            if (result == 0) {
                                setNeedCache(jsonOBJ, telephone, 2);
                            } else {
                                // A failed account creation also counts toward the five-failure
                                // lockout.
                                loginFailTimes++;
                                T.showShort(mContext, jsonOBJ.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON shows a network-error toast.
                            T.showShort(mContext, "网络异常，请刷新重试");
                        }
                    }
                });
            }
            break;
            default:
                loginFailTimes++;
                if (jsonOBJ.has("msg")) {
                    T.showShort(mContext, jsonOBJ.getString("msg"));
                } else {
                    T.showShort(mContext, "登录失败!");
                }
                resetTimeButton();
                break;
        }
    }

    /**
     * Completes a successful login. It clears the failure counter, copies userCode, userId and
     * userType from the needCache object onto the shared user, and sets the static login flags. It
     * throws JSONException if needCache is missing, before the user is changed. type passes
     * straight to goAccountFrag: 1 for a normal login, 2 for a newly created account.
     */
    private void setNeedCache(JSONObject jsonOBJ, final String telephone, int type) throws JSONException {
        loginFailTimes = 0;
        JSONObject jObject = jsonOBJ.getJSONObject("needCache");
        String userCode = HttpResponse.getValue(jObject, "userCode");
        String userId = HttpResponse.getValue(jObject, "userId");
        String userType = HttpResponse.getValue(jObject, "userType");

        User.isLogin = true;
        User.canGetAwardBonus = true;
        user.code = userCode;
        user.id = MathUtils.parse(0l, userId);
        user.userType = userType;
        user.telephone = telephone;

        // Saves before leaving. goAccountFrag calls finish, which only schedules the close, so
        // getUserData and the bonus call below still run.
        us.saveUser(user);
        goAccountFrag(type);
        us.getUserData();
        ApkUpdateManager.getAwardBonus(mContext);
    }

    /**
     * Calls remove on the TimeButton only while it is disabled; an enabled button is left as it
     * is.
     */
    private void resetTimeButton() {
        if (!tb.isEnabled()) {
            tb.remove();
        }
    }

    /**
     * Type 2 opens UpdatePwdActivity to set a first password, with back navigation off and no
     * old-password field; any other type just shows a success toast. The login screen finishes in
     * both cases.
     */
    private void goAccountFrag(int type) {
        if (type == 2) {//首次登录 重置密码
            Intent intent = new Intent(mContext, UpdatePwdActivity.class);
            Bundle b = new Bundle();
            b.putString("tag", "loginpwd");
            b.putBoolean("canBack", false);
            b.putBoolean("hasoldpwd", false);
            intent.putExtras(b);
            startActivity(intent);
        } else {
            T.showShort(mContext, "登录成功!");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the TimeButton together with the activity.
        tb.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empties the password field each time the screen returns to the foreground, for example
        // after the scanner or the forgot-password screen.
        fv_pwd.setText("");
    }

}
