/*
 * Binds a new bank card for the current user. The screen has two step panels that updateView
 * switches between, and the step field decides whether back returns to step 1 or closes the
 * screen. The province and city spinners are filled asynchronously from AddressServ. Each province
 * map keeps its cities under "include", and every entry keeps its display name under "add".
 * Confirming checks the card number and the spinner selections, sends them as query parameters to
 * the bind endpoint, and on success opens StepSuccessAty and finishes.
 */
package com.galnovia.guyang.activity.minesetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.data.AddressServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.ValidateCodeUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.MyRadioGroup;
import com.galnovia.guyang.view.TimeButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *绑定银行卡
 */
public class AddCardAty extends BaseActivity implements View.OnClickListener {
	private Context context;

	private HttpServ hs;

	private TextView tv_head_title;

	private LinearLayout ll_step_1;
	private FormView fv_man;
	private FormView fv_cardnumber;
	private Button btn_sure;

	private LinearLayout ll_step_2;
	private FormView fv_type;
	private FormView fv_bank;
	private Spinner sp_province;
	private Spinner sp_city;

	private FormView fv_phonenumber;
	private FormView fv_validate_code;
	private TimeButton tbtn_validate_code;
	
	private ArrayAdapter<String> pAdapter;
	private ArrayAdapter<String> cAdapter;
	/**
	 * Stays null until the AddressServ callback runs. The province listener checks for null so
	 * that an early selection event does nothing.
	 */
	private ArrayList<HashMap<String, Object>> cities;
	private String cardnumber;
	
	private MyRadioGroup mrg_card_type;
	
	// 1为第一步，2为第二步
	private int step = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_add_bankcard);
		// initView must come first, because initData calls updateView, which touches the title and
		// the panels. context must be set before initData, because HttpServ, UserServ and the
		// adapters are built with it.
		initView();
		context = this;
		initData();
		addEvent();
	}

	private void addEvent() {
		tbtn_validate_code.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (cities != null){
					cAdapter.clear();
					ArrayList<String> temp = new ArrayList<String>();
					// position indexes straight into cities. This works because pAdapter was
					// filled from the same list in the same order.
					for (HashMap<String, Object> item : (ArrayList<HashMap<String, Object>>) cities.get(position).get("include")) {
						temp.add(item.get("add").toString());
					}
					cAdapter.addAll(temp);
					cAdapter.notifyDataSetChanged();
					// The city selection goes back to the first city of the newly chosen province.
					sp_city.setSelection(0);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	private void initView() {
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		ll_step_1 = (LinearLayout) findViewById(R.id.ll_step_1);
		fv_man = (FormView) findViewById(R.id.fv_man);
		fv_cardnumber = (FormView) findViewById(R.id.fv_cardnumber);

		ll_step_2 = (LinearLayout) findViewById(R.id.ll_step_2);
		fv_type = (FormView) findViewById(R.id.fv_type);
		fv_bank = (FormView) findViewById(R.id.fv_bank);

		fv_phonenumber = (FormView) findViewById(R.id.fv_phonenumber);
		fv_validate_code = (FormView) findViewById(R.id.fv_validate_code);

		tbtn_validate_code = (TimeButton) findViewById(R.id.tbtn_validate_code);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		mrg_card_type = (MyRadioGroup) findViewById(R.id.mrg_card_type);
		
	}

	private void initData() {
		hs = new HttpServ(context);
		updateView(1);

		fv_man.setText(new UserServ(context).getUser().realName);
		// The holder name comes from the stored user and is locked, so the card is bound under the
		// account's own real name.
		fv_man.setEnabled(false);
		
		pAdapter = new ArrayAdapter<String>(context, R.layout.spinner_addbank_item);
		sp_province.setAdapter(pAdapter);
		
		cAdapter = new ArrayAdapter<String>(context, R.layout.spinner_addbank_item);
		sp_city.setAdapter(cAdapter);
		
		new AddressServ(context).getProvinceCity(new ValueCallback<ArrayList<HashMap<String, Object>>>() {
			public void onReceiveValue(ArrayList<HashMap<String, Object>> value) {
				cities = value;
				
				ArrayList<String> temp = new ArrayList<String>();
				// Example: with provinces [P1 (cities C1, C2), P2 (C3)], the province spinner
				// shows P1 and P2 and the city spinner shows C1 and C2.
				for (HashMap<String, Object> item : cities) {
					temp.add(item.get("add").toString());
				}
				pAdapter.addAll(temp);
				pAdapter.notifyDataSetChanged();
				sp_province.setSelection(0);
				
				cAdapter.clear();
				ArrayList<String> temp2 = new ArrayList<String>();
				// Cities for the first province are loaded here directly so the city spinner is
				// not empty before any selection. This assumes the list holds at least one
				// province.
				for (HashMap<String, Object> item : (ArrayList<HashMap<String, Object>>) cities.get(0).get("include")) {
					temp2.add(item.get("add").toString());
				}
				cAdapter.addAll(temp2);
				cAdapter.notifyDataSetChanged();
				sp_city.setSelection(0);
			}
		});
	}
	private void updateView(int step) {
		// Saves the step so that back() knows whether to return to step 1.
		this.step = step;
		if (step == 1) {
			tv_head_title.setText("添加银行卡");
			ll_step_1.setVisibility(View.VISIBLE);
			ll_step_2.setVisibility(View.GONE);
		} else if (step == 2) {
			tv_head_title.setText("填写银行卡信息");
			ll_step_1.setVisibility(View.GONE);
			ll_step_2.setVisibility(View.VISIBLE);

			// Moving to step 2 also calls ValidateCodeUtils.getCheckNum.
			ValidateCodeUtils.getCheckNum(context);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {


			//点击后获取短信验证码
		case R.id.tbtn_validate_code:
			String phoneNumber = fv_phonenumber.getText();
			// The phone number must pass rule 1 of ParamUtils.isMatched; otherwise a toast is
			// shown and no code is sent.
			if (!ParamUtils.isMatched(phoneNumber, 1)) {
				T.showShort(context, "请输入正确的手机号码");
				return;
			}
			ValidateCodeUtils.sendCode(context, phoneNumber, "06");
			break;
			
		case R.id.btn_sure:
			bindCard();
			break;
			
		}
	}

	private void bindCard() {
		String cardnumber = fv_cardnumber.getText();
		// The card number must pass rule 7 of ParamUtils.isMatched before anything else is
		// checked.
		if (!ParamUtils.isMatched(cardnumber, 7)) {
			T.showShort(context, "请输入正确的银行卡号");
			return;
		}
		// A spinner with no items, for example before the address data arrives, reports
		// INVALID_POSITION. Checking for it here keeps getItem from being called with -1.
		if (sp_province.getSelectedItemPosition() == AdapterView.INVALID_POSITION
				|| sp_city.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
			T.showShort(context, "请选择开户省份和城市");
			return;
		}
		
		// 银行省份 
		String cardProvince = pAdapter.getItem(sp_province.getSelectedItemPosition());
		
		// 城市
		String cardCity = cAdapter.getItem(sp_city.getSelectedItemPosition());
		
		// 是否是本人卡
		int num = mrg_card_type.getSelected();
		
		// Example: card 123, province P, city C and radio index 0 give
		// "...?cardNo=123&cardProvince=P&cardCity=C&isSelfCard=Y". Any index other than 0 sends N.
		String url = UrlUtils.getInstance().bindUserBankCard() + "?cardNo=" + cardnumber + "&cardProvince="
					+ cardProvince + "&cardCity=" + cardCity + "&isSelfCard=" + (num == 0 ? "Y" : "N");
		
		hs.getHttp2(url, new HttpResponse() {
			public void success(int what, JSONObject data) {
				Bundle bundle = new Bundle();
				bundle.putString("tv_head_title", "添加银行卡");
				// Passes the title for the success screen, then finishes so that going back skips
				// this form. The card list reloads in its own onResume.
				startActivity(new Intent(context, StepSuccessAty.class).putExtras(bundle));
				finish();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back-key event with ACTION_UP is routed through back() and consumed; every other
		// event goes to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			back(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back(View v) {
		// From step 2, back returns to step 1 instead of closing the screen.
		if (step == 2) {
			updateView(1);
		} else {
			finish();
		}
	}
}
