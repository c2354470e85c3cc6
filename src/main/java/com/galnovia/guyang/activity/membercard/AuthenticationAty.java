/*
 * Collects a six-digit payment password from a keypad grid and shows how many digits are entered
 * with six dot images. When the sixth digit arrives, it sends the password to a password-check
 * endpoint. On result 0 it sets the static isAuthenfication flag, opens AvoidPwdPayAty with the
 * caller's accountNo extra, and finishes. On result 1 it shows a message chosen from the response
 * code. The pwd field is the shared state: the keypad listener edits it, setBlackCirleView draws
 * it and pwdPayVerify sends it.
 */
package com.galnovia.guyang.activity.membercard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * AvoidPwdPayAty 的密码验证界面
 */
public class AuthenticationAty extends BaseActivity
{
    private AuthenticationAty instance = this;

    /**
     * Digits typed so far, as text; the keypad checks keep it between zero and six characters.
     */
    private String pwd = "";
    // View
    private GridView gridView;
    private VirtualKeyboardView virtualKeyboardView;
    private RelativeLayout layoutBack;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ImageView iv5;
    private ImageView iv6;
    private TextView tvForgetPwd;
    /**
     * Holds iv1 to iv6 in order, so index i is the dot for digit i+1.
     */
    private ArrayList<ImageView> arrIv = new ArrayList<>();
    
    /**
     * Static, so it lasts for the process; only a server-accepted password sets it true, and
     * nothing here sets it back to false.
     */
    public static boolean isAuthenfication=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        initViews();
        initListeners();
    }

    private void initViews()
    {
        virtualKeyboardView = (VirtualKeyboardView) findViewById(R.id.virtualKeyboardView);
        layoutBack = (RelativeLayout) virtualKeyboardView.findViewById(R.id.layoutBack);
        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        layoutBack.setVisibility(View.GONE);// 隐藏键盘自带的显示区域
        // 黑色小圆点
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv4 = (ImageView) findViewById(R.id.iv4);
        iv5 = (ImageView) findViewById(R.id.iv5);
        iv6 = (ImageView) findViewById(R.id.iv6);
        arrIv.add(iv1);
        arrIv.add(iv2);
        arrIv.add(iv3);
        arrIv.add(iv4);
        arrIv.add(iv5);
        arrIv.add(iv6);
        setBlackCirleView();
    }

    private void initListeners()
    {
        gridView = virtualKeyboardView.getGridView();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Once six digits are held, every key except position 9 (delete) is ignored, so a
                // rejected password must be erased before retyping.
                if (position == 9 || pwd.length() != 6)
                {
                    if (position == 9)
                    {
                        if (pwd.length() > 0)
                        {
                            pwd = pwd.substring(0, pwd.length() - 1);
                        }
                    }
                    else if (position == 10)
                    {
                        // 0号位
                        if (pwd.length() < 6)
                        {
                            pwd += 0 + "";
                        }
                    }
                    else if (position < 10)
                    {
                        if (pwd.length() < 6)
                        {
                            // Positions 0 to 8 map to digits 1 to 9; for example, tapping position
                            // 4 appends "5".
                            pwd += (position + 1) + "";
                        }
                    }
                    else
                    {
                        if (pwd.length() < 6)
                        {
                            // Positions above 10 only show a prompt, and only while fewer than six
                            // digits are held.
                            T.showShort(instance, "请输入6位支付密码");
                        }
                    }
                    // The dots are refreshed before the check so the sixth dot shows during the
                    // request; the check fires only on the key that takes pwd from five digits to
                    // six.
                    setBlackCirleView();
                    if (pwd.length() == 6)
                    {
                        pwdPayVerify();
                    }
                }
            }
        });
        tvForgetPwd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens password recovery with isLogin set to 1, leaving this screen open beneath
                // it.
                startActivity(new Intent(AuthenticationAty.this,
                        ForgetPassActivity.class).putExtra("isLogin", 1));
            }
        });
    }

    /**
     * 支付密码验证
     */
    private void pwdPayVerify()
    {
        String url = UrlUtils.getInstance().checkPayPassword();
        url = url + "?payPassword=" + pwd;

        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(0, url, true, new HttpResponseOld()
        {

            @Override
            public void successOld(int what, String successMsg)
            {
                try
                {
                    // optInt yields 0 when "result" is missing or not numeric, and the result == 0
                    // branch below then runs.
                    int result = new JSONObject(successMsg).optInt("result");
                    /**
                     * 返回值result: 0-密码输入正确; 1-错误
                     */
                    if (result == 1)
                    {
                        JSONObject jsonObject = new JSONObject(successMsg);
                        String code = jsonObject.optString("code");
                        String msg;
                        // Codes 40003 and 40067 get fixed texts and other codes use the server's
                        // "msg"; getString throws when "msg" is absent, so control jumps to the
                        // catch without a toast, and code 40081 also opens recovery.
                        if("40003".equals(code)){
                            msg="虚拟账户不存在";
                        }else if("40067".equals(code)){
                            msg="支付密码未设置";
                        }else{
                            msg = jsonObject.getString("msg");
                        }
                        
                        if("40081".equals(code)){
                           startActivity(new Intent(instance, ForgetPassActivity.class)
                            .putExtra("isLogin", 1));
                        }
                        T.showShort(instance, msg);
                    }
                    if (result == 0)
                    {

                        isAuthenfication = true;
                        T.showShort(instance, "支付密码验证成功");
                        
                        
                        Intent intent = new Intent(instance, AvoidPwdPayAty.class);
                        // Needs extras on the launching intent, since getExtras() is otherwise
                        // null; a missing accountNo key is passed on as null.
                        String accountNo = getIntent().getExtras().getString("accountNo");
                        intent.putExtra("accountNo", accountNo);
                        startActivity(intent);
                        // Finishing here keeps the keypad off the back stack behind
                        // AvoidPwdPayAty.
                        AuthenticationAty.this.finish();
                    }

                }
                catch (JSONException e)
                {
                    // On unparseable JSON only the stack trace is printed; pwd keeps six digits
                    // and no message appears.
                    e.printStackTrace();
                }
            }

        });
    }



    /**
     * 设置小圆点
     */
    protected void setBlackCirleView()
    {
        // init
        for (int i = 0; i < arrIv.size(); i++)
        {
            // Hides every dot, then shows the first pwd.length() of them; for example, "123"
            // leaves iv1 to iv3 visible.
            arrIv.get(i).setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < pwd.length(); i++)
        {
            arrIv.get(i).setVisibility(View.VISIBLE);
        }
    }

    public void back(View v)
    {
        // Closes without verifying and leaves isAuthenfication unchanged.
        instance.finish();
    }
}
