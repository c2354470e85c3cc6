/*
 * Shows a payment screen where the user confirms a phone number with an SMS code. onCreate runs
 * initView, initData and initListener in that order, because initData fills views that initView
 * looked up. The phone field is filled from user.telephone. The packet count, total score and
 * description are read from the launching intent. onClick sends on the view id: requesting a code,
 * checking the code, or opening the pay popup.
 */
package com.galnovia.guyang.activity.score;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.ValidateCodeUtils;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.TimeButton;

import org.json.JSONObject;

/**
 * 积分转赠支付
 */

public class ScoreGiveawayPayAty extends BaseActivity implements
		View.OnClickListener {

	private Context context;
    private TextView payTextView;
	private FormView fv_phonenumber;
	private FormView fv_validate_code;
	private TimeButton tbtn_validate_code;
	private Button btn_sure;
    private String redNumber="";
    private String useTotalScore="";
    private String description="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_score_giveaway_pay);
		// Must be set before initData, which passes it to ValidateCodeUtils.
		context = ScoreGiveawayPayAty.this;
		initView();
		initData();
		initListener();
	}

	private void initView(){
        TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("支付");

        payTextView=(TextView) findViewById(R.id.score_giveaway_pay_tv);

        fv_phonenumber = (FormView) findViewById(R.id.fv_phonenumber);
        fv_validate_code = (FormView) findViewById(R.id.fv_validate_code);
        tbtn_validate_code = (TimeButton) findViewById(R.id.tbtn_validate_code);
        btn_sure = (Button) findViewById(R.id.btn_sure);

    }
	private void initData(){
        //手机号码
        fv_phonenumber.setText(user.telephone);

        //短信验证码
        ValidateCodeUtils.getCheckNum(context);

        // getStringExtra returns null for a missing extra, which replaces the "" defaults.
        redNumber=getIntent().getStringExtra("redNumber");
        useTotalScore=getIntent().getStringExtra("useTotalScore");
        description=getIntent().getStringExtra("description");
	}
	private void initListener(){
		tbtn_validate_code.setOnClickListener(this);

		btn_sure.setOnClickListener(this);
        payTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.tbtn_validate_code:
			    String phoneNumber = fv_phonenumber.getText();
                // If the number fails the ParamUtils.isMatched check of type 1, a toast is shown
                // and cancle() is called on the timer button, and no code is sent.
                if(!ParamUtils.isMatched(phoneNumber, 1)){
                    T.showShort(context, "请输入正确的手机号码");
                    tbtn_validate_code.cancle();
                    return;
                }

                // Uses type "09", the same type that checkCode uses below and that
                // ScoreGiveawayAty passes to the password check.
                ValidateCodeUtils.sendCode(context, phoneNumber, "09");
			break;
			case R.id.btn_sure:
                String phonenumber = fv_phonenumber.getText();
                String validate_code = fv_validate_code.getText();

                // Takes both values as they are typed and leaves all checking to
                // ValidateCodeUtils.checkCode.
                ValidateCodeUtils.checkCode(context,phonenumber,validate_code,"09",new ValidateCodeUtils.CallBack() {
                    @Override
                    public void success() {
                    }
                });
			break;
			case R.id.score_giveaway_pay_tv:
			    // Passes this activity as the host for the popup.
			    ValidateCodeUtils.showPayPop(this, new HttpResponse() {
                    @Override
                    public void success(int what, JSONObject result) {
                    }
                });
			    break;
			default:
			break;
		}
	}

	public void back(View v) {
		this.finish();
	}

}
