/*
 * Shows a car loan application form that either starts a new application or edits an existing one,
 * chosen by the editType extra (3 means edit). onCreate binds the views, fills them from the
 * passed bean or from the current user, then attaches listeners. After every text change, the
 * submit button is enabled only while the required fields pass their checks. Submitting copies the
 * fields into the bean and sends them as query parameters in one GET request. On success it opens
 * the finish screen with the returned serial number and closes this one.
 */
package com.galnovia.guyang.finance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.finance.CarLoanApplyBean;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;

import org.json.JSONException;
import org.json.JSONObject;

public class CarLoanApplyAty extends BaseActivity implements View.OnClickListener,TextWatcher {

	private Context context;
	
	private FormView fv_man;
	private FormView fv_man_phone;
	private FormView fvMoneyAmt;
	private FormView fvDeadline;
	private FormView fvTarget;
	
	private Button btn;
	
	/**
	 * 1 is the default when no extra is given; 3 switches to edit mode and is sent to the server
	 * as opType.
	 */
	private int editType=1;
	private CarLoanApplyBean bean;
	private boolean fromMine=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_car_loan_apply);
		context=this;
		initView();
		initData();
		// addEvent runs after initData, so the prefilled setText calls happen before the watchers
		// exist and never reach afterTextChanged.
		addEvent();
	}
	
	private void initView(){
		fv_man = (FormView) findViewById(R.id.fv_man);
		fv_man_phone = (FormView) findViewById(R.id.fv_man_phone);
		fvMoneyAmt = (FormView) findViewById(R.id.fvMoneyAmt);
		fvDeadline = (FormView) findViewById(R.id.fvDeadline);
		fvTarget = (FormView) findViewById(R.id.fvTarget);
		btn = (Button) findViewById(R.id.btn);
	}
	
	private void initData(){
		hs = new HttpServ(context);
		editType=getIntent().getIntExtra("editType", 1);
		fromMine=getIntent().getBooleanExtra("fromMine", false);
		// 编辑
		if(editType==3){
			bean=(CarLoanApplyBean)getIntent().getSerializableExtra("CarLoanApplyBean");
			fv_man.setText(bean.contact);
			fv_man_phone.setText(bean.telephone);
			// Amounts are stored in plain units and shown in ten-thousands: a loanAmount of 150000
			// displays as 15, formatted by MathUtils.f.
			fvMoneyAmt.setText(MathUtils.f(bean.loanAmount/10000.0));// 转化为 万
			fvDeadline.setText(bean.timeLimit+"");
			fvTarget.setText(bean.loanTarget);
			
			// Enabled by hand because the prefills above do not trigger the text watcher.
			btn.setEnabled(true);
		}
		else{
			bean=new CarLoanApplyBean();
			bean.pdtCode=getIntent().getStringExtra("pdtCode");
			fv_man.setText(user.userName);
			fv_man_phone.setText(user.telephone);
		}
	
	}

	private void addEvent() {
		btn.setOnClickListener(this);
		fv_man.setChangedListener(this);
		fv_man_phone.setChangedListener(this);
		fvMoneyAmt.setChangedListener(this);
		fvDeadline.setChangedListener(this);
		fvTarget.setChangedListener(this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {

	}
	@Override
	public void afterTextChanged(Editable s) {
		// Name, phone, amount and term gate the button; the target is not checked.
		if(fv_man.isOK()&&fv_man_phone.isOK()&&fvMoneyAmt.isOK()&&fvDeadline.isOK()){
			btn.setEnabled(true);
		}else{
			btn.setEnabled(false);
		}	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn:
			nextStep();
			break;
			default:
				break;
		}
	}
	
	private void nextStep(){
		bean.contact=fv_man.getText();
		bean.telephone=fv_man_phone.getText();
		// This reverses the display conversion: 15 entered becomes 150000.0. The button is enabled
		// only when amount and term hold text; an amount of "." alone still throws
		// NumberFormatException here.
		bean.loanAmount= Double.valueOf(fvMoneyAmt.getText())*10000;
		// The term is parsed as a whole number, so a value with a decimal point throws
		// NumberFormatException.
		bean.timeLimit= Integer.valueOf(fvDeadline.getText());
		bean.loanTarget=fvTarget.getText();
		submit();
	}
	
	private void submit(){
		StringBuffer url = new StringBuffer();
		url.append(UrlUtils.getInstance().loan());
		url.append("?opType=").append(editType);
		url.append("&loanType=").append("carLoan");
		url.append("&contact=").append(Uri.encode(bean.contact));
		url.append("&telephone=").append(Uri.encode(bean.telephone));
		// Numeric values go in unencoded, and the amount appears in double form, such as 150000.0.
		url.append("&loanAmount=").append(bean.loanAmount);
		url.append("&timeLimit=").append(bean.timeLimit);
		url.append("&loanTarget=").append(Uri.encode(bean.loanTarget));
		// applyCode identifies the record being edited and is sent only in edit mode.
		if(editType==3){
			url.append("&applyCode=").append(bean.applyCode);
		}

		hs.getHttp2(url.toString(), new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				try {
					// If serialNo cannot be read, the JSONException is only printed and the user
					// stays on this form.
					String applyCode=getValue(data, "serialNo");// 流水号
					T.showShort(context, "信息已登记，工作人员将尽快与您联系！");
					Intent i=new Intent(context,LoanApplyFinishAty.class);
					i.putExtra("applyCode", applyCode);
					i.putExtra("editType", editType);
					i.putExtra("loanType", "carLoan");
					i.putExtra("fromMine", fromMine);
					startActivity(i);
					// Closing the form keeps it off the back stack once the finish screen is
					// shown.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
