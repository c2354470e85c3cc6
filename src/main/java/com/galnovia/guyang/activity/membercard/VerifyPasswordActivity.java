/*
 * Collects a six-digit payment password from a keypad grid and checks it with the server. On
 * success it finishes with RESULT_OK. Each key press edits the pwd string, setBlackCirleView then
 * redraws one dot per digit, and reaching six digits fires pwdPayVerify. On success a static flag
 * on AuthenticationAty is set before the activity closes. On failure a message is shown and the
 * six digits stay entered.
 */
package com.galnovia.guyang.activity.membercard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.ForgetPassActivity;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.keyboard.widget.VirtualKeyboardView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码验证窗口
 */
public class VerifyPasswordActivity extends BaseActivity {

    private RelativeLayout layoutBack;
    private View conentView;

    private ImageView iv1, iv2, iv3, iv4, iv5, iv6;
    private ImageView iv_close;
    private GridView gridView;
    /**
     * Holds the six dot views in on-screen order, so that index i shows whether digit i has been
     * entered.
     */
    private ArrayList<ImageView> arrIv;
    /**
     * Digits entered so far, from zero to six characters. Its length drives both the dots and the
     * verify trigger.
     */
    private String pwd = "";
    private VirtualKeyboardView virtualKeyboardView;
    private Activity mContext;

    public final static int VERIFY_PASSWORD_SUCCESS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrIv = new ArrayList<ImageView>();
        mContext = this;
        setContentView(R.layout.popup_verify_password);
        initView();
        initListeners();
    }

    private void initView() {
        virtualKeyboardView = (VirtualKeyboardView) findViewById(R.id.virtualKeyboardView);

        layoutBack = (RelativeLayout) virtualKeyboardView.findViewById(R.id.layoutBack);

        // The keyboard's own back row is hidden, and iv_close is the only way out of this screen.
        layoutBack.setVisibility(View.GONE);

        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv4 = (ImageView) findViewById(R.id.iv4);
        iv5 = (ImageView) findViewById(R.id.iv5);
        iv6 = (ImageView) findViewById(R.id.iv6);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        arrIv.add(iv1);
        arrIv.add(iv2);
        arrIv.add(iv3);
        arrIv.add(iv4);
        arrIv.add(iv5);
        arrIv.add(iv6);
        setBlackCirleView();
    }

    private void initListeners() {

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView = virtualKeyboardView.getGridView();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // once six digits are entered, only the delete key (position 9) is handled
                if (position == 9 || pwd.length() != 6) {
                    // The delete key removes the last digit and is a no-op on an empty password.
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
                            pwd += (position + 1) + "";
                        }

                    } else {
                        if (pwd.length() < 6) {
                            T.showShort(mContext, "请输入6位支付密码");
                        }
                    }

                    setBlackCirleView();

                    // Verification fires when the length reaches exactly six. Because only delete
                    // is handled at six, the request is not sent again until a digit is removed
                    // and re-entered.
                    if (pwd.length() == 6) {
                        pwdPayVerify();
                    }
                }
            }
        });

    }

    private void pwdPayVerify() {
        // The entered password is sent as the payPassword query parameter.
        String url = UrlUtils.getInstance().checkPayPassword() + "?payPassword=" + pwd;

        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(0, url, true, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                String str;
                try {
                    // A result of 1 is a failure with a code. 40003 and 40067 get fixed messages,
                    // and any other code uses the server's msg.
                    int n = new JSONObject(response).optInt("result");
                    if (n == 1) {
                        JSONObject json = new JSONObject(response);
                        String code = json.optString("code");
                        if ("40003".equals(code)) {
                            str = "虚拟账户不存在";
                        } else if ("40067".equals(code)) {
                            str = "支付密码未设置";
                        } else {
                            // getString throws when msg is absent, and the catch below then prints
                            // the stack trace with no toast.
                            str = json.getString("msg");
                        }

                        // Code 40081 also opens ForgetPassActivity with isLogin set to 1, and the
                        // message toast is still shown.
                        if ("40081".equals(code)) {
                            startActivity(new Intent(mContext, ForgetPassActivity.class).putExtra("isLogin", 1));
                        }

                        T.showShort(mContext, str);
                    }
                    // Only a result of 0 counts as success. Any other value changes nothing on
                    // screen.
                    if (n == 0) {
                        // Other screens read this static flag, set before finishing, to know that
                        // the payment password was verified.
                        AuthenticationAty.isAuthenfication = true;
                        T.showShort(mContext, "支付密码验证成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Hides all six dots, then shows the first pwd.length() of them. pwd never exceeds six
     * characters, so the index stays in range; for example "123" shows iv1 to iv3.
     */
    protected void setBlackCirleView() {
        for (int i = 0; i < arrIv.size(); i++) {
            arrIv.get(i).setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < pwd.length(); i++) {
            arrIv.get(i).setVisibility(View.VISIBLE);
        }
    }

}
