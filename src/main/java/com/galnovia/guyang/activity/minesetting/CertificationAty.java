/*
 * Multi-step account wizard. Step 1 submits real-name identity, step 2 sets a 6-digit pay
 * password, and step 3 binds a bank card with its province and city picked from lists loaded
 * asynchronously by AddressServ. Step 4 opens an asset account and is reachable only when the
 * intent's type is 1. All steps share the step counter and the cached User: each success handler
 * raises step and calls updateView, which skips steps the User flags mark as done, redraws through
 * state and sll.setStep, and closes the screen once isLastStep holds. type also decides whether
 * step 3 ends by advancing to step 4 or by opening CertificationSuccessAty.
 */
package com.galnovia.guyang.activity.minesetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.AddressServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.MyRadioGroup;
import com.galnovia.guyang.view.StepLinearLayout;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 身份认证
 */
public class CertificationAty extends BaseActivity implements View.OnClickListener{

	private TitleView tit;
	private StepLinearLayout sll;
	
	private TextView tv_step_1_title;
	private LinearLayout ll_step_1;
	private FormView fv_real_name;
	private FormView fv_id_number;
	private Button btn_step_1_sure;
	
	private TextView tv_step_2_title;
	private LinearLayout ll_step_2;
	private FormView fv_transaction_pwd;
	private FormView fv_again_pwd;
	private Button btn_step_2_sure;
	
	private TextView tv_step_3_title;
	private LinearLayout ll_step_3;
	private TextView tv_possessor;
	private FormView fv_phone;
	private FormView fv_branch_name;
	private Spinner sp_province;
	private Spinner sp_city;
	private TextView tv_card_type;
	private MyRadioGroup mrg_card_type;
	private FormView fv_cardnumber;
	private Button btn_step_3_sure;
	
	private LinearLayout ll_outstep_4;
	private TextView tv_step_4_title;
	private LinearLayout ll_step_4;
	private MyRadioGroup mrg_assetacc_type;
	private Button btn_step_4_sure;
	
	private ArrayAdapter<String> pAdapter;
	private ArrayAdapter<String> cAdapter;
	private Context context;
	/**
	 * The current wizard step from 1 to 4; updateView may push it past steps that are already
	 * done.
	 */
	private int step = 1;
	/**
	 * The A color and drawable mark the current step's title, and the B ones mark every other
	 * title.
	 */
	private final int colorA = Color.parseColor("#fe4d3d");
	private final int colorB = Color.parseColor("#f6f6f6");
	private final int resDrawableA = R.drawable.quadrilateral_redline_bg;
	private final int resDrawableB = R.drawable.quadrilateral_gray_bg;
	
	//界面入口状态:  0、2实名认证，1开通资产账户
	private int type = 1;
	private HttpServ hs;
	private UserServ us;
	private User user;
	/**
	 * Each entry is a province whose "add" value is its name and whose "include" value is a list
	 * of city maps, each with its own "add".
	 */
	private ArrayList<HashMap<String, Object>> cities;
	private String cardNo;
	private String idType;
	private String idNum;
	private String realName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification);
		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		tit = (TitleView) findViewById(R.id.tit);
		sll = (StepLinearLayout) findViewById(R.id.sll);
		
		tv_step_1_title = (TextView) findViewById(R.id.tv_step_1_title);
		ll_step_1 = (LinearLayout) findViewById(R.id.ll_step_1);
		fv_real_name = (FormView) findViewById(R.id.fv_real_name);
		fv_id_number = (FormView) findViewById(R.id.fv_id_number);
		btn_step_1_sure = (Button) findViewById(R.id.btn_step_1_sure);
		
		tv_step_2_title = (TextView) findViewById(R.id.tv_step_2_title);
		ll_step_2 = (LinearLayout) findViewById(R.id.ll_step_2);
		fv_transaction_pwd = (FormView) findViewById(R.id.fv_transaction_pwd);
		fv_again_pwd = (FormView) findViewById(R.id.fv_again_pwd);
		btn_step_2_sure = (Button) findViewById(R.id.btn_step_2_sure);
		
		tv_step_3_title = (TextView) findViewById(R.id.tv_step_3_title);
		ll_step_3 = (LinearLayout) findViewById(R.id.ll_step_3);
		tv_possessor = (TextView) findViewById(R.id.tv_possessor);
		fv_phone = (FormView) findViewById(R.id.fv_phone);
		fv_branch_name = (FormView) findViewById(R.id.fv_branch_name);
		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		mrg_card_type = (MyRadioGroup) findViewById(R.id.mrg_card_type);
		fv_cardnumber = (FormView) findViewById(R.id.fv_cardnumber);
		btn_step_3_sure = (Button) findViewById(R.id.btn_step_3_sure);
		
		ll_outstep_4 = (LinearLayout) findViewById(R.id.ll_outstep_4);
		tv_step_4_title = (TextView) findViewById(R.id.tv_step_4_title);
		ll_step_4 = (LinearLayout) findViewById(R.id.ll_step_4);
		mrg_assetacc_type = (MyRadioGroup) findViewById(R.id.mrg_assetacc_type);
		btn_step_4_sure = (Button) findViewById(R.id.btn_step_4_sure);
	}
	
	private void initData() {
		hs = new HttpServ(context);
		us = new UserServ(context);
		user = us.getUser();
		// The saved identity is the default; step 1 overwrites these with typed values, so they
		// stay right when step 1 is skipped.
		realName = user.realName;
		idNum = user.idNum;
		// The type defaults to 1, the asset-account flow, when the extra is missing. Any value
		// other than 0, 1 or 2 leaves the step-4 block as the layout has it.
		type = getIntent().getIntExtra("type", 1);
		
		switch (type) {
		case 0:
		case 2:
			ll_outstep_4.setVisibility(View.GONE);
			tit.setName("实名认证");
			break;
		case 1:
			ll_outstep_4.setVisibility(View.VISIBLE);
			mrg_assetacc_type.setSelecteds(1);
			break;

		default:
			break;
		}
		
		// updateView needs user, which is loaded just above, and type, which is set by the switch.
		updateView();
		initAddress();
	}
	
	private void initAddress() {
		pAdapter = new ArrayAdapter<String>(context, R.layout.spinner_text_item);
		sp_province.setAdapter(pAdapter);
		cAdapter = new ArrayAdapter<String>(context, R.layout.spinner_text_item);
		sp_city.setAdapter(cAdapter);
		new AddressServ(context).getProvinceCity(new ValueCallback<ArrayList<HashMap<String,Object>>>() {
			
			@Override
			public void onReceiveValue(final ArrayList<HashMap<String, Object>> value) {
				// cities is stored before the adapters are filled so that the province listener
				// can find each province's city list.
				cities = value;
				ArrayList<String> datas = new ArrayList<String>();
				for (HashMap<String, Object> city : cities) {
					datas.add(city.get("add").toString());
				}
				pAdapter.addAll(datas);
				pAdapter.notifyDataSetChanged();
				sp_province.setSelection(0);
				cAdapter.clear();
				datas = new ArrayList<String>();
				// Relies on at least one province: the city list starts as the first province's
				// "include" list, matching selection 0.
				for (HashMap<String, Object> city : (ArrayList<HashMap<String, Object>>) value.get(0).get("include")) {
					datas.add(city.get("add").toString());
				}
				cAdapter.addAll(datas);
				cAdapter.notifyDataSetChanged();
				sp_city.setSelection(0);
			}
		});
	}
	
	private void addEvent() {
		tit.setListener(new TitleView.OnClickListener() {
			
			@Override
			public void onClickRight(Context context) {
			}
			
			@Override
			public void onClickLeft(Context context) {
				back();
			}
		});
		btn_step_1_sure.setOnClickListener(this);
		btn_step_2_sure.setOnClickListener(this);
		btn_step_3_sure.setOnClickListener(this);
		btn_step_4_sure.setOnClickListener(this);
		
		mrg_assetacc_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing any option other than 1 snaps the selection back to 1, so only that
				// option can stay selected.
				if(position !=  1){
					T.showShort(context, "目前仅支持资产帐户开通");
					mrg_assetacc_type.setSelecteds(1);
				}
				
			}
		});
		sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selections that fire before the province data has arrived are ignored, because
				// there is no city list to show yet.
				if(cities != null){
					cAdapter.clear();
					ArrayList<String> datas = new ArrayList<String>();
					for (HashMap<String, Object> city : (ArrayList<HashMap<String, Object>>) cities.get(position).get("include")) {
						datas.add(city.get("add").toString());
					}
					cAdapter.addAll(datas);
					cAdapter.notifyDataSetChanged();
					sp_city.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	private void updateView() {
		// 已完成的步骤依次跳过
		switch (step) {
		case 1:
			step = 1;
			if(!user.isSetCert)
				break;
		case 2:
			step = 2;
			if("01".equals(user.userType) && !user.hasPayPwd)
				break;
		case 3:
			step = 3;
			tv_possessor.setText(realName);
			// The card-type question is built from C.info.bankName.
			tv_card_type.setText("是否是" + C.info.bankName + "银行卡");
			break;
		case 4:
			step = 4;
			if(type == 1){
				tv_possessor.setText(realName);
			}
			break;
		default:
			break;
		}
		state(step);
		sll.setStep(step);
		
		if(isLastStep()){
			T.showShort(context, "认证完成");
			
			finish();
		}
	}
	
	private void state(int step){
		// Only the current step's title is highlighted and only its panel is visible; the step-4
		// line inverts the test but gives the same result.
		tv_step_1_title.setTextColor(step == 1 ? colorA : colorB);
		tv_step_2_title.setTextColor(step == 2 ? colorA : colorB);
		tv_step_3_title.setTextColor(step == 3 ? colorA : colorB);
		tv_step_4_title.setTextColor(step == 4 ? colorA : colorB);
		
		tv_step_1_title.setBackgroundResource(step == 1 ? resDrawableA : resDrawableB);
		tv_step_2_title.setBackgroundResource(step == 2 ? resDrawableA : resDrawableB);
		tv_step_3_title.setBackgroundResource(step == 3 ? resDrawableA : resDrawableB);
		tv_step_4_title.setBackgroundResource(step != 4 ? resDrawableB : resDrawableA);
		
		ll_step_1.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
		ll_step_2.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
		ll_step_3.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
		ll_step_4.setVisibility(step == 4 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Returns true once step is past the final step for the flow: above 3 for types 0 and 2, above
	 * 4 for type 1. Any other type always gives false.
	 */
	private boolean isLastStep(){
		boolean isLast = false;
		switch (type) {
		//实名认证
		case 0:
		case 2:
			if(step > 3)
				isLast = true;
			break;
		//开通资产账户
		case 1:
			if(step > 4)
				isLast = true;
			break;
		}
		return isLast;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_step_1_sure:
			onClickStep1();
			break;
		case R.id.btn_step_2_sure:
			onClickStep2();
			break;
		case R.id.btn_step_3_sure:
			onClickStep3();
			break;
		case R.id.btn_step_4_sure:
			onClickStep4();
			break;
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Only the first key-down of a back press triggers back(); the key event is still passed
		// to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			back();
        }  
        return super.onKeyDown(keyCode, event);   
    } 
	
	private void back(){
		// step is reset to 1 before the screen closes.
		step=1;
		T.testShow(context, "取消");
		finish();
	}

	private void onClickStep1() {
		// The ID type is fixed, and the code sends only this one.
		idType = "001";
		realName = fv_real_name.getText();
		if("".equals(realName)){
			T.showShort(context, "真实姓名不能为空");
			return;
		}
		idNum = fv_id_number.getText();
		if("".equals(idNum)){
			T.showShort(context, "身份证号码不能为空");
			return;
		}
		// The format check runs only after the empty check, so an empty field gets the more
		// specific message.
		if(!ParamUtils.isMatched(idNum, 6)){
			T.showShort(context, "身份证号码有误");
			return;
		}
		// The values are concatenated into the query string unencoded, exactly as typed.
		String url = UrlUtils.getInstance().userRealNameAuth()+"?idType=" + idType + "&idNum=" + idNum + "&realName=" + realName;
		hs.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				T.showShort(context, "下一步");

				// On success step becomes 2, and updateView then decides whether the password step
				// is needed for this user.
				step++;
				updateView();
			}
		});
	}
	private void onClickStep2() {
		String transaction_pwd = fv_transaction_pwd.getText();
		String again_pwd = fv_again_pwd.getText();
		// An empty field returns at once; the later branches show one message each and send
		// nothing.
		if("".equals(transaction_pwd) || "".equals(again_pwd) ){
			T.showShort(context, "密码不能为空");
			return;
		}else if(!ParamUtils.isMatched(transaction_pwd, 3)){
			T.showShort(context, "请输入6位有效数字");
		}else if(!transaction_pwd.equals(again_pwd)){
			T.showShort(context, "两次密码输入不一致");
		}else{
			String url = UrlUtils.getInstance().setPayPasswd()+"?payPasswd=" + transaction_pwd;
			hs.getHttp2(url, new HttpResponse() {
				@Override
				public void success(int what, JSONObject data) {
					T.showShort(context, "密码设置成功");
					// The flag is saved so that updateView's step-2 test, and later visits to this
					// screen, treat the password as set.
					user.hasPayPwd = true;
					us.saveUser(user);
					step++;
					updateView();
				}
			});
		}
	}
	
	private void onClickStep3() {
		cardNo = fv_cardnumber.getText();
		fv_branch_name.getText();
		final String telephone = fv_phone.getText();
		// An empty spinner reports INVALID_POSITION, for example before the province data has
		// loaded, so the check must come before getItem.
		if(sp_province.getSelectedItemPosition() == AdapterView.INVALID_POSITION
				|| sp_city.getSelectedItemPosition() == AdapterView.INVALID_POSITION){
			T.showShort(context, "请选择开户省市");
			return;
		}
		final String cardProvince = pAdapter.getItem(sp_province.getSelectedItemPosition());
		final String cardCity = cAdapter.getItem(sp_city.getSelectedItemPosition());
		final int selected = mrg_card_type.getSelected();
		if("".equals(cardNo)){
			T.showShort(context, "银行卡号码不能为空");
			return;
		}
		if(!ParamUtils.isMatched(cardNo, 7)){
			T.showShort(context, "银行卡号码有误");
			return;
		}
		if(!ParamUtils.isMatched(telephone, 1)){
			T.showShort(context, "手机号码不正确");
			return;
		}
		// The button stays disabled while the request is pending, and both success and error turn
		// it back on, so repeated taps cannot send duplicate binds.
		btn_step_3_sure.setEnabled(false);
		StringBuffer url = new StringBuffer();
		url.append(UrlUtils.getInstance().bindUserBankCard());
		url.append("?cardNo=").append(cardNo);
		url.append("&telephone=").append(telephone);
		url.append("&cardProvince=").append(cardProvince);
		url.append("&cardCity=").append(cardCity);
		// isSelfCard is "Y" only when radio index 0 is selected; any other index sends "N".
		url.append("&isSelfCard=").append(selected==0?"Y":"N");
		hs.getHttp2(url.toString(), new HttpResponse() {
			
			@Override
			public void success(int what, JSONObject data) {
				btn_step_3_sure.setEnabled(true);
				// The identity from step 1, or the saved one if step 1 was skipped, is stored only
				// now, together with the certified and card-bound flags.
				user.isSetCert = true;
				user.isBindCard = true;
				user.idNum = idNum;
				user.realName = realName;
				us.saveUser(user);
				if("03".equals(user.userType))
					sendBroadcast(new Intent("com.galnovia.guyang.activity.CommonFrgmAty"));
				
				// Type 1 moves on to step 4, and types 0 and 2 end on the success screen. Any
				// other type stays on step 3 with the button re-enabled.
				switch (type) {
				case 1:
					step++;
					updateView();
					break;
				case 2:
				case 0:
					startActivity(new Intent(CertificationAty.this,CertificationSuccessAty.class));
					finish();
					break;
				}
			}
			
			@Override
			public void error(int what, int code, String errMsg) {
				super.error(what, code, errMsg);
				btn_step_3_sure.setEnabled(true);
			}
		});
	}
	
	private void onClickStep4() {
		// The selected account types are joined with commas; an empty string means nothing is
		// selected.
		String accTypeId = mrg_assetacc_type.getSelecteds(",");
		if("".equals(accTypeId))
			T.showShort(context, "至少选择一种帐户类型");
		else{
			// The request carries no parameters, so the selection only gates whether the request
			// is sent.
			String url = UrlUtils.getInstance().openAssetAccount();
			hs.getHttp2(url, new HttpResponse() {
				@Override
				public void success(int what, JSONObject data) {
					T.showShort(context, "开通成功");
					finish();
				}
			});
		}
	}
	
}
