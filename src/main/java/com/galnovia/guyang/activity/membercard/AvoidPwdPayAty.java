/*
 * Shows the small-amount no-password payment switch for the account in the accountNo extra.
 * initData loads the account, and updateAvoidView turns its noCheckAmt into the switch image, the
 * amount row's visibility and a "元/笔" label. Tapping the switch requests 200 or 0 and then
 * reloads, so the view follows the server's value. Tapping the row opens AvoidPwdPayAmountAty,
 * whose returned name is written into the label.
 */
package com.galnovia.guyang.activity.membercard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONObject;

/**
 * 会员卡中功能 “小额免密支付” 界面
 */
public class AvoidPwdPayAty extends BaseActivity
{
    private AvoidPwdPayAty instance = this;
    private ImageView ivHandle;
    /**
     * Set only from server data in updateAvoidView, so a tap before the first load finishes sends
     * 200.
     */
    private boolean isAvoidPwdOpen = false;// 是否为开启状态
    private RelativeLayout rlAvoidPwdAmount;
    private String accountNo;
    /**
     * lastNoCheckAmt holds the amount last loaded; noCheckAmt records the amount last requested.
     */
    private int lastNoCheckAmt = 0;
    private int noCheckAmt = 0;
    private TextView avoidpwd_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avoid_pwd_pay);
        accountNo = getIntent().getExtras().getString("accountNo");
        initViews();
        initListeners();
        initData();
    }

    private void initData()
    {
        String url = UrlUtils.getInstance().getShopVipAccByNo();
        url = url + "?accountNo=" + accountNo;
        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(url, true, new HttpResponse()
        {
            @Override
            public void success(int what, JSONObject data)
            {
                
                // optInt gives 0 for a missing or non-numeric noCheckAmt, which shows the switch
                // as off.
                lastNoCheckAmt = data.optInt("noCheckAmt");
                updateAvoidView(lastNoCheckAmt);
            }
        });
    }

    /**
     * 根据免密支付额度 更新界面
     */
    private void updateAvoidView(int noCheckAmt)
    {
        // Any positive amount counts as on; for example, 200 shows the highlighted handle and
        // "200元/笔", while zero or less hides the row.
        if (noCheckAmt > 0)
        {
            isAvoidPwdOpen = true;
            ivHandle.setImageDrawable(getResources().getDrawable(R.drawable.avoid_pwd_handle_highlight));
            rlAvoidPwdAmount.setVisibility(View.VISIBLE);
            avoidpwd_tv.setText(noCheckAmt+"元/笔");
        }
        else
        {
            isAvoidPwdOpen = false;
            ivHandle.setImageDrawable(getResources().getDrawable(R.drawable.avoid_pwd_handle));
            rlAvoidPwdAmount.setVisibility(View.GONE);
        }
    }

    private void initViews()
    {
        ivHandle = (ImageView) findViewById(R.id.ivHandle);
        rlAvoidPwdAmount = (RelativeLayout) findViewById(R.id.rlAvoidPwdAmount);
        avoidpwd_tv = (TextView) findViewById(R.id.avoidpwd_tv);
    }

    private void initListeners()
    {
        ivHandle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!isAvoidPwdOpen)
                {
                    updateVipPayNoCheckAmt(accountNo, 200);
                }
                else
                {
                    updateVipPayNoCheckAmt(accountNo, 0);
                }
            }
        });

        rlAvoidPwdAmount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(instance, AvoidPwdPayAmountAty.class);
                String accountNo = getIntent().getExtras().getString("accountNo");
                intent.putExtra("accountNo", accountNo);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 更新会员卡虚拟账户的免密金额和开关
     */
    private void updateVipPayNoCheckAmt(String accountNo, int noCheckAmt)
    {
        this.noCheckAmt = noCheckAmt;
        HttpServ serv = new HttpServ(instance);
        String url = UrlUtils.getInstance().updateVipPayNoCheckAmt() + "?accountNo=" + accountNo
                + "&noCheckAmt=" + noCheckAmt;
        serv.getHttp2(url, new HttpResponse()
        {
            @Override
            public void success(int what, JSONObject data)
            {
                // Reloads the account instead of trusting the requested amount, so the view shows
                // what the server stored.
                initData();
            }
        });
    }

    public void back(View v)
    {
        instance.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode is not checked; backing out of the amount screen returns no data, so nothing
        // changes.
        if (1 == requestCode)
        {
            if (data != null)
            {
                String text = data.getStringExtra("avoidpassword_name");
                avoidpwd_tv.setText(text);
                // Marks the UserServ user as having a payment password; the label is set from the
                // returned name without reloading.
                new UserServ(instance).getUser().hasPayPwd = true;
            }
        }
    }
}
