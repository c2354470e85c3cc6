/*
 * Runs the first step of a house loan application form, either for a new application or, when
 * editType is 3, for editing one passed in as a bean. Besides filling the fields, setup requests
 * the community list from the server and builds a picker dialog from it. Picking a community sets
 * both its name and its code on the bean. The submit button is enabled only while all six checked
 * fields pass. The next step copies the fields into the bean and hands it to
 * EhouseLoanApplyNextStepAty, leaving this screen open.
 */
package com.galnovia.guyang.finance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.finance.EhouseLoanApplyBean;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EhouseLoanApplyAty extends BaseActivity implements View.OnClickListener,
		TextWatcher {
	private TitleView tit;

	private FormView fv_type;
	private FormView fv_man;
	private FormView fv_idnumber;
	private FormView fv_man_phone;
	private FormView fv_house_addr;
	private FormView fv_house_square;
	private FormView fv_mortgage_balance;

	private Button btn;

	/**
	 * Stays null until the community list has loaded, so tapping the address field before then
	 * does nothing.
	 */
	private AlertDialog dialog;

	private int editType = 1;
	private EhouseLoanApplyBean bean;
	private Context context;
	private HttpServ hs;
	private boolean fromMine=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_ehouse_loan_apply);
		context = this;
		initView();
		initData();
		// Listeners are attached last, so the prefills in initData do not pass through
		// afterTextChanged.
		addEvent();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tit = (TitleView) findViewById(R.id.tit);
		fv_type = (FormView) findViewById(R.id.fv_type);
		fv_man = (FormView) findViewById(R.id.fv_man);
		fv_idnumber = (FormView) findViewById(R.id.fv_idnumber);
		fv_man_phone = (FormView) findViewById(R.id.fv_man_phone);
		fv_house_addr = (FormView) findViewById(R.id.fv_house_addr);
		fv_house_square = (FormView) findViewById(R.id.fv_house_square);
		fv_mortgage_balance = (FormView) findViewById(R.id.fv_mortgage_balance);
		btn = (Button) findViewById(R.id.btn);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		hs = new HttpServ(context);
		editType = getIntent().getIntExtra("editType", 1);
		fromMine=getIntent().getBooleanExtra("fromMine", false);
		// 编辑
		if (editType == 3) {
			bean = (EhouseLoanApplyBean) getIntent().getSerializableExtra(
					"EhouseLoanApplyBean");
			fv_man.setText(bean.contact);
			fv_idnumber.setText(bean.personId);
			fv_man_phone.setText(bean.telephone);
			fv_house_addr.setText(bean.communityName);
			fv_house_square.setText(bean.houseArea);
			// 按揭余额
			Double minmortgageAmt = MathUtils.parse(0.0, bean.mortgageAmt);
			fv_mortgage_balance.setText(MathUtils.f(minmortgageAmt / 10000.0));// 转化为
																										// 万
			btn.setEnabled(true);
		} else {
			bean = new EhouseLoanApplyBean();
			bean.pdtCode=getIntent().getStringExtra("pdtCode");
			fv_man.setText(user.userName);
			fv_man_phone.setText(user.telephone);
		}

		// The community request is sent in both modes; in edit mode it only feeds the picker and
		// leaves the bean's community alone.
		String url = UrlUtils.getInstance().queryCommunity();
		hs.getHttp2(url, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {
					// An empty JSONArray is supplied as the default for the community key.
					JSONArray array = getValue(new JSONArray(),data, "community");
					// 社区名称列表
					final List<String> names = new ArrayList<String>();
					// 社区代码列表
					final List<String> codes = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject j = array.getJSONObject(i);
						// names and codes are filled in step, so one index picks the matching name
						// and code in the dialog.
						names.add(getValue(j, "communityName"));// 社区名称
						codes.add(getValue(j, "communityCode"));// 社区代码
						// In new mode the first community becomes the preselected choice; an empty
						// list leaves the bean and the field untouched.
						if(i==0&&editType!=3){
							bean.communityName=names.get(i);
							bean.communityCode=codes.get(i);
							fv_house_addr.setText(bean.communityName);// 社区名称
						}
					}
					initPop(names,codes);
					
				} catch (JSONException e) {
					// On a parse failure the stack trace is printed and no dialog is built, so the
					// picker never opens.
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 添加事件
	 */
	private void addEvent() {
		btn.setOnClickListener(this);
		// Tapping the address field opens the community picker; its text is also watched, so a
		// pick re-runs the button check.
		fv_house_addr.setOnClickListener(this);
		fv_man.setChangedListener(this);
		fv_idnumber.setChangedListener(this);
		fv_man_phone.setChangedListener(this);
		fv_house_addr.setChangedListener(this);
		fv_house_square.setChangedListener(this);
		fv_mortgage_balance.setChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (fv_man.isOK() && fv_idnumber.isOK() && fv_man_phone.isOK()
				&& fv_house_addr.isOK() && fv_house_square.isOK()
				&& fv_mortgage_balance.isOK()) {
			btn.setEnabled(true);
		} else {
			btn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			nextStep();
			break;
		case R.id.fv_house_addr:
			// 显示社区选择对话框
			if (dialog != null) {
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	private void nextStep() {
		fv_type.getText();
		bean.contact = fv_man.getText();
		bean.personId = fv_idnumber.getText();
		bean.telephone = fv_man_phone.getText();
		// Only the name is read back from the field; communityCode keeps whatever the preselection
		// or the picker last set.
		bean.communityName = fv_house_addr.getText();
		// houseArea stays as typed text. The balance below is scaled back from ten-thousands, so
		// 30 entered is stored as MathUtils.f of 300000.0.
		bean.houseArea = fv_house_square.getText();
		// 按揭余额
		bean.mortgageAmt = MathUtils.f((double) MathUtils.parse(0.0,
				fv_mortgage_balance.getText())*10000.0);
		Intent i = new Intent(context, EhouseLoanApplyNextStepAty.class);
		i.putExtra("editType", editType);
		i.putExtra("EhouseLoanApplyBean", bean);
		i.putExtra("fromMine", fromMine);
		// This screen is not finished, so backing out of the next step returns to the filled form.
		startActivity(i);
	}

	/**
	 * 住址选择
	 * @param names 社区名称列表
	 * @param codes 社区代码列表
	 */
	private void initPop(final List<String> names,final List<String> codes) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.dialog_text_item, names);
		dialog = new AlertDialog.Builder(this).setAdapter(adapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// which is the tapped row, matching the same position in names and codes.
						bean.communityName=names.get(which);
						bean.communityCode=codes.get(which);
						fv_house_addr.setText(bean.communityName);// 社区名称
						dialogInterface.dismiss();
					}
				}).create();
	}

}
