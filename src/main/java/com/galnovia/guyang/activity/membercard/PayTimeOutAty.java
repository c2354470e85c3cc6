/*
 * Shows the payment-timeout screen with two actions: the back area closes this activity, and the
 * home button starts MainActivity.
 */
package com.galnovia.guyang.activity.membercard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.activity.base.BaseActivity;

public class PayTimeOutAty extends BaseActivity implements View.OnClickListener {
    private LinearLayout back_buycardsuccess_ll;
    private TextView to_home_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_pay_timeout);
        initViews();
    }

    private void initViews() {
        back_buycardsuccess_ll = (LinearLayout)findViewById(R.id.back_buycardsuccess_ll);
        to_home_btn = (TextView) findViewById(R.id.to_home_btn);
        back_buycardsuccess_ll.setOnClickListener(this);
        to_home_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_buycardsuccess_ll:
                finish();
                break;
            case R.id.to_home_btn://返回首页
                // This activity is not finished here, so it remains below the started MainActivity
                // in the back stack.
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }
}
