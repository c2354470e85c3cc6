/*
 * Shows the result screen after a score gift has been created. It reads useTotalScore and
 * regiftCode from the intent that ScoreGiveawayAty sends, and shows the score. It builds a share
 * link from regiftBonusPage() followed by the code. Clicks on the share buttons send that link, or
 * show a short message.
 */
package com.galnovia.guyang.activity.score;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.utils.ShareUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

/**
 * 积分红包成功界面
 */
public class ScoreRedPackageAty extends BaseActivity implements View.OnClickListener {

    private Context context;
    private View contentView;
    private TextView score_tv;
    private String useTotalScore="";
    private String regiftCode="";
    private String url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ScoreRedPackageAty.this;
        // The layout is inflated into contentView first and then set, so the root view stays in a
        // field.
        contentView = View.inflate(context, R.layout.aty_score_redpackage, null);
        setContentView(contentView);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        score_tv=(TextView) findViewById(R.id.score_tv);
    }

    private void initData() {
        useTotalScore=getIntent().getStringExtra("useTotalScore");
        regiftCode=getIntent().getStringExtra("regiftCode");
        // Integer.valueOf needs a numeric string, which ScoreGiveawayAty supplies as "" + score.
        // Math.abs shows the size only, so "-50" would display as 50.
        score_tv.setText(Math.abs(Integer.valueOf(useTotalScore))+"");
        // The code is appended directly to the page address without separators or encoding.
        url= UrlUtils.getInstance().regiftBonusPage()+regiftCode;
    }

    private void initListener() {
        findViewById(R.id.send_rp_btn).setOnClickListener(this);
        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.weixin_pengyou).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.qq_zone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin:
                // wx and wxfriend get the same link, title, text and app logo. The qq and qq_zone
                // buttons only show a toast.
                ShareUtils.wx(context,url,"送积分","积分可以当钱花",R.drawable.app_logo);
                break;
            case R.id.weixin_pengyou:
                ShareUtils.wxfriend(context,url,"送积分","积分可以当钱花",R.drawable.app_logo);
                break;
            case R.id.qq:
                T.showShort(context,"敬请期待");
                break;
            case R.id.qq_zone:
                T.showShort(context,"敬请期待");
                break;
        }
    }

    public void back(View v) {
        this.finish();
    }

}
