/*
 * Drives a two-step screen for adding a shop cashier through SMS codes; the int step decides both
 * which form fields are shown and what a confirmed code leads to. In step 1 the signed-in shop's
 * own phone is filled in and locked, getCheckNum fetches the shop mobile and a checkNum, and the
 * timer button sends a code to that phone. When btn_add gets a zero result from code validation,
 * step becomes 2 and initData shows the name and password fields with an editable cashier phone.
 * In step 2 the same validation runs for the cashier phone, then the passwords are checked and the
 * add request is sent, and addSuccess closes the screen on a zero result. Back in step 2 returns
 * to step 1 instead of leaving.
 */
package com.galnovia.guyang.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.TimeButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名： AddCashierActivity
 * 功能：<添加收银员>
 */
public class AddCashierActivity extends BaseActivity implements View.OnClickListener {

    private TimeButton tbtn_validate_code;
    private FormView fv_name;
    private FormView fv_phone;
    private FormView fv_code;
    private FormView fv_loginpwd;
    private FormView fv_loginpwd2;
    private TextView tv_setloginpwd;
    private Button btn_add;
    private HttpServ hs;
    /**
     * Only 1 or 2 is ever assigned; initData, the code-validation callback and both back handlers
     * branch on it.
     */
    private int step = 1;
    /**
     * Empty until the step-one response arrives; after that it carries needCache.checkNum into
     * every send-code URL.
     */
    private String checkNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_my_cashier);

        initView();
        hs = new HttpServ(this);
        initData();
        addEvent();
    }

    private void initView() {
        tbtn_validate_code = (TimeButton) findViewById(R.id.tbtn_validate_code);
        fv_name = (FormView) findViewById(R.id.fv_name);
        fv_phone = (FormView) findViewById(R.id.fv_phone);
        fv_code = (FormView) findViewById(R.id.fv_code);
        fv_loginpwd = (FormView) findViewById(R.id.fv_loginpwd);
        fv_loginpwd2 = (FormView) findViewById(R.id.fv_loginpwd2);
        tv_setloginpwd = (TextView) findViewById(R.id.tv_setloginpwd);
        btn_add = (Button) findViewById(R.id.btn_add);
    }

    /**
     * Switches the form between modes without rebuilding views, so every field changed in one case
     * is set back in the other. Step 1 also calls getCheckNum, so going back from step 2 fetches
     * the shop phone and checkNum again.
     */
    private void initData() {
        switch (step) {
            case 1:
                getCheckNum();
                fv_name.setVisibility(View.GONE);
                fv_phone.setName("您的手机号:");
                fv_phone.setHint("请输入您的手机号");
                fv_phone.setEnabled(false);
                btn_add.setText("去添加");
                // A width of 0 hides the code field's label in step 1; step 2 sets it back to
                // WRAP_CONTENT.
                fv_code.setName_width(0);
                tv_setloginpwd.setVisibility(View.GONE);
                fv_loginpwd.setVisibility(View.GONE);
                fv_loginpwd2.setVisibility(View.GONE);
                break;
            case 2:
                tv_setloginpwd.setVisibility(View.VISIBLE);
                fv_loginpwd.setVisibility(View.VISIBLE);
                fv_loginpwd2.setVisibility(View.VISIBLE);
                fv_code.setName_width(LayoutParams.WRAP_CONTENT);
                fv_name.setVisibility(View.VISIBLE);
                fv_phone.setName("收银员手机号:");
                fv_phone.setHint("请输入手机号码");
                fv_phone.setEnabled(true);
                btn_add.setText("确认添加");
                break;
            default:
                break;
        }
    }

    private void addEvent() {
        tbtn_validate_code.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this check, so neither a code request nor a validation is sent unless
        // the phone field holds exactly 11 characters.
        String phoneNumber = fv_phone.getText();
        String validType = "08";
        if (phoneNumber.length() != 11) {
            Toast.makeText(AddCashierActivity.this, "请输入正确的手机号码...", Toast.LENGTH_LONG).show();
            // Stops the countdown the timer button may already have started on this tap, because
            // no code is sent.
            tbtn_validate_code.cancle();
        } else {
            switch (v.getId()) {
                case R.id.tbtn_validate_code:// 验证码的倒计时处理==发送手机验证
                    onClickTbtnValidateCode(v, phoneNumber, validType);
                    break;
                case R.id.btn_add:
                    onClickBtnSure(v, phoneNumber, validType);
                    break;
                default:
                    break;
            }
        }
    }

    // 发送验证码 ，步骤
    private void onClickTbtnValidateCode(final View v, String phoneNumber, String validType) {
        try {
            v.setClickable(false);// 限制按键的点击次数，因为每次点击时要向服务器发送请求
            // The device model is URL-encoded so spaces or symbols in it cannot break the query
            // string.
            String deviceMsg = URLEncoder.encode(Build.MODEL, "UTF-8");
            String url = UrlUtils.getInstance().SendValidCode() + "?number=" + encodeParam(phoneNumber) + "&isLogin=Y&&checkNum_qwe="
                    + checkNum + "&validType=" + validType + "&deviceMsg=" + deviceMsg;
            hs.getHttp2(url, new HttpResponseOld() {
                @Override
                public void successOld(int what, String response) {
                    try {
                        JSONObject jo;
                        jo = new JSONObject(response);
                        if (Integer.parseInt(jo.getString("result")) != 0) {
                            String message = jo.getString("msg");
                            Toast.makeText(AddCashierActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // end re-enables the button that was locked before the request, whatever the
                // response was.
                @Override
                public void end(int what) {
                    super.end(what);
                    v.setClickable(true);
                }
            });
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Validates the typed code for the current phone, then acts according to step. For a zero
     * result, step 1 moves to step 2, while step 2 goes on to check the passwords and create the
     * cashier. For a non-zero result the server's msg is shown.
     */
    private void onClickBtnSure(View v, final String phoneNumber, String validType) {
        String url = UrlUtils.getInstance().ValidMobileCode() + "?number=" + encodeParam(phoneNumber) + "&code="
                + encodeParam(fv_code.getText()) + "&userType=" + user.userType + "&codeType=" + validType;
        hs.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject jsonOBJ = new JSONObject(response);
                    // 1.判断验证码
                    int result = Integer.valueOf(jsonOBJ.getString("result"));
                    if (result == 0) {// 验证码正确，跳转到注册下一步信息
                        String url;
                        switch (step) {
                            // Clearing the phone and code fields here makes the user enter the
                            // cashier's number and a fresh code for step 2.
                            case 1:
                                step = 2;
                                Toast.makeText(getApplication(), "下一步", Toast.LENGTH_SHORT).show();
                                // Resets the timer button so a new code can be requested for the
                                // cashier phone at once.
                                tbtn_validate_code.remove();
                                fv_phone.setText("");
                                fv_code.setText("");
                                initData();
                                break;
                            case 2:
                                String pwd = fv_loginpwd.getText();
                                String pwd2 = fv_loginpwd2.getText();
                                // Both entries must pass ParamUtils.isMatched with rule 4 before
                                // they are compared, so a matching pair that fails the rule is
                                // still rejected.
                                if (!ParamUtils.isMatched(pwd, 4) || !ParamUtils.isMatched(pwd2, 4)) {
                                    T.showShort(AddCashierActivity.this, "请输入有效的登录密码");
                                    return;
                                }
                                if (!pwd.equals(pwd2)) {
                                    T.showShort(AddCashierActivity.this, "两次输入不一致");
                                    return;
                                }
                                // The cashier phone from the code check is sent as cashierTel,
                                // together with the encoded name and the password.
                                url = UrlUtils.getInstance().addShopCashier() + "?cashierTel=" + encodeParam(phoneNumber)
                                        + "&userName=" + encodeParam(fv_name.getText()) + "&passWord=" + encodeParam(pwd);
                                hs.getHttp2(url, false, new HttpResponseOld() {
                                    @Override
                                    public void successOld(int what2, String response2) {
                                        JSONObject jsonOBJ;
                                        try {
                                            jsonOBJ = new JSONObject(response2);
                                            addSuccess(jsonOBJ);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                break;
                            default:
                                break;
                        }

                    } else {
                        T.showShort(AddCashierActivity.this, jsonOBJ.getString("msg"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * UTF-8 is a charset every Java runtime must support, so the IllegalStateException branch
     * serves only to satisfy the checked exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The screen finishes only on result 0; any other result keeps the form open and shows the
     * server's msg.
     */
    private void addSuccess(JSONObject jsonOBJ) throws NumberFormatException, JSONException {
        int result = Integer.valueOf(jsonOBJ.getString("result"));
        if (result == 0) {
            finish();
            T.showShort(getApplication(), "添加成功");
        } else {
            T.showShort(getApplication(), jsonOBJ.getString("msg"));
            return;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the timer button's pending state and then releases it when the activity goes
        // away.
        tbtn_validate_code.remove();
        tbtn_validate_code.onDestroy();
    }

    /**
     * Layout click handler for the back control; it mirrors the back-key logic in onKeyDown.
     */
    public void back(View v) {
        if (step == 2) {
            step = 1;
            initData();
            tbtn_validate_code.remove();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back counts, so holding the key cannot skip straight past step
        // 1.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (step == 2) {
                step = 1;
                initData();
                tbtn_validate_code.remove();
                return true;
            } else {
                // Step 1 finishes here and still passes the key to super, which does not return
                // true.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The locally stored shopTelephone appears first. The server's shopMobile replaces it only
     * when the step-one request returns result 0.
     */
    private void getCheckNum() {
        User user = new UserServ(this).getUser();
        fv_phone.setText(user.shopTelephone);
        String url = UrlUtils.getInstance().addShopCashierStepOne();
        hs.getHttp2(url, false, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    if (json.getInt("result") == 0) {
                        String telephone = HttpResponse.getValue(json, "shopMobile");
                        fv_phone.setText(telephone);
                        checkNum = HttpResponse.getValue(json, "needCache", "checkNum");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
