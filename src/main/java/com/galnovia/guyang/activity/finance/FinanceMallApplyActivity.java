/*
 * Collects and submits an application for one finance-mall product: a loan, bank card, wealth
 * product, e-banking service, deposit or insurance. onCreate reads the intent extras and takes one
 * of two paths. For a new application, updateView and initData lay out the form from an integer
 * tag and a serialized product. For an edit of an earlier application, applyName is mapped to a
 * second tag scheme and updateModifyView fills the form from a positional string list. On submit,
 * getUrl or getModifyUrl builds either a GET URL or an error string beginning with ERROR_;
 * HttpServ sends the URL and forGetResult opens the detail page or returns to MainActivity, with
 * applyName and tag tying layout, URL building and result routing together.
 */
package com.galnovia.guyang.activity.finance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.finance.mine.MyFinanceDetailActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FinanceMallBeans;
import com.galnovia.guyang.model.finance.MoneyProduct;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.FinanceServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.MyRadioGroup;
import com.galnovia.guyang.view.TitleView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 理财类产品申请页面
 * 
 */
public class FinanceMallApplyActivity extends BaseActivity implements
		View.OnClickListener ,TextWatcher{
	private Context context;

	// 贷款产品
	private FinanceMallBeans.Loans loans;
	// 银行卡产品
	private FinanceMallBeans.Cards cards;
	private FinanceMallBeans.Deposits deposits;
	private FinanceMallBeans.EcBankList ecBank;
	private FinanceMallBeans.Insurances insurances;
	private MoneyProduct moneys;
	/**
	 * Product kind selector. New applications use 1 loan, 2 card, 3 wealth, 4 e-bank, 5 deposit
	 * and 6 insurance. Edits use the numbering set in onCreate: 1 loan, 2 card, 3 wealth, 4 mobile
	 * bank, 5 net bank, 6 Kft, 7 POS and 8 insurance. The same number therefore means different
	 * products on the two paths.
	 */
	private int tag=-1;
	// 定义布局资源
	private MyRadioGroup mrg_type,mrg_id_type;
	private LinearLayout mLlLoans, mLlIdNumber;
	private FormView fv_loan_money, fv_loan_limit, fv_loan_purpose,
			fv_man_phone, fv_man, fv_name, fv_id_number, fv_apply_money,
			fv_merchant_name, fv_operating_address;
	private TitleView tit;
	private HttpServ httpServ;// 网络请求
	private UserServ us;// 获取用户信息
	private User user;

	private Button mBtnSubmit;
	private FinanceServ fs;

	// 以下为新增修改相关
	private Boolean isModify = false;// 是否修改订单
	/**
	 * Request kind key such as LoanApply. It comes from the extras when editing and is set by
	 * initData for new applications; getModifyUrl and forGetResult read it to choose parameters
	 * and the detail URL.
	 */
	private String applyName = "";
	/**
	 * Prior values of the application being edited, read by position in updateModifyView; the
	 * index layout differs per product kind.
	 */
	private ArrayList<String> modifyValue;

	private final String[] titles = {"贷款申请", "银行卡申请", "理财产品申购",
			"电子银行申请", "存款申请", "保险申购", ""};
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Order matters here. Views must be bound by initView before any form update, and
	 * initBundleData must run before isModify is tested. addEvent runs last, after every field has
	 * been filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financemall_apply);
		context = this;
		httpServ = new HttpServ(context);

		us = new UserServ(context);
		user = us.getUser();
		fs = new FinanceServ(context);
		initView();
		initBundleData();
		// Edit path: maps applyName to the edit tag numbering, so NetBankApply gives 5, which
		// updateModifyView turns into its second e-bank layout. An unknown name leaves tag at -1,
		// so no case in updateModifyView matches and only the button text and enabled state
		// change.
		if (isModify) {
			if (applyName.equals("BankCardApply")) {
				tag = 2;
			} else if (applyName.equals("LoanApply")) {
				tag = 1;
			} else if (applyName.equals("KftApply")) {
				tag = 6;
			} else if (applyName.equals("MobileBankApply")) {
				tag = 4;
			} else if (applyName.equals("NetBankApply")) {
				tag = 5;
			} else if (applyName.equals("PosApply")) {
				tag = 7;
			} else if (applyName.equals("MoneyApply")) {
				tag = 3;
			} else if (applyName.equals("InsuranceApply")) {
				tag = 8;
			}
			updateModifyView();
		} else {
			// updateView lays out the general form first, then initData loads the product, because
			// initData also adjusts the ID section, title and button for e-bank product types on
			// top of that layout.
			updateView();
			initData();
		}

		addEvent();
	}

	/**
	 * Reads edit mode, request kind and prior values from the launching intent; getBoolean yields
	 * false when isModify is absent, which selects the new-application path.
	 */
	private void initBundleData() {
		Bundle bundle = getIntent().getExtras();
		isModify = bundle.getBoolean("isModify");
		applyName = bundle.getString("applyName");
		modifyValue = bundle.getStringArrayList("data");
	}
	
	
	/**
	 * Watches the four fields that decide whether submit is enabled (see afterTextChanged) and
	 * routes button clicks to onClick.
	 */
	private void addEvent(){
		fv_loan_money.setChangedListener(this);
		fv_apply_money.setChangedListener(this);
		fv_id_number.setChangedListener(this);
		fv_merchant_name.setChangedListener(this);
		mBtnSubmit.setOnClickListener(this);
	}
	/**
	 * Reads the tag again, loads the serialized product stored under that tag's key, shows its
	 * name and sets applyName for new applications. Case 5 loads a deposit product but leaves
	 * applyName as it came from the extras.
	 */
	private void initData() {
		tag = getIntent().getExtras().getInt("tag");
		// 初始化产品内容
		switch (tag) {
		case 1:
			applyName = "LoanApply";
			loans = (FinanceMallBeans.Loans) getIntent().getExtras()
					.getSerializable("loans");
			fv_name.setText(loans.name);
			break;
		case 2:
			applyName = "BankCardApply";
			cards = (FinanceMallBeans.Cards) getIntent().getExtras()
					.getSerializable("cards");
			fv_name.setText(cards.name);
			break;
		case 3:
			applyName = "MoneyApply";
			moneys = (MoneyProduct) getIntent().getExtras()
					.getSerializable("moneys");
			fv_name.setText(moneys.getName());
			mBtnSubmit.setText("立即申购");
			break;
		case 4:
			ecBank = (FinanceMallBeans.EcBankList) getIntent().getExtras()
					.getSerializable("ecBankList");
			fv_name.setText(ecBank.name);
			// E-bank products carry productType as a string. Types 1 (mobile bank) and 2 (net
			// bank) show the two-choice radio group. Types 3 and 4 show the ID/merchant section
			// and disable submit until afterTextChanged sees both required fields filled.
			switch (Integer.valueOf(ecBank.productType)) {
			case 1:
				applyName = "MobileBankApply";
				mLlIdNumber.setVisibility(View.GONE);
				tit.setName("手机银行申请");
				mrg_type.setVisibility(View.VISIBLE);
				// setMode supplies the option labels and create builds the options; index 0 later
				// maps to type 01 and any other index to 02 when the URL is built.
				mrg_type.setMode(true, new String[]{"新版手机银行","方付通"});
				mrg_type.create();
				break;
			case 2:
				applyName = "NetBankApply";
				mLlIdNumber.setVisibility(View.GONE);
				tit.setName("网银申请");
				mrg_type.setVisibility(View.VISIBLE);
				mrg_type.setMode(true, new String[]{"个人网银","企业网银"});
				mrg_type.create();
				break;
			case 3:
				applyName = "KftApply";
				mLlIdNumber.setVisibility(View.VISIBLE);
				tit.setName("快付通申请");
				mBtnSubmit.setEnabled(false);
				break;
			case 4:
				applyName = "PosApply";
				mLlIdNumber.setVisibility(View.VISIBLE);
				tit.setName("POS机申请");
				mBtnSubmit.setEnabled(false);
				break;
			}
			break;
		case 5:
			deposits = (FinanceMallBeans.Deposits) getIntent().getExtras()
					.getSerializable("deposits");
			fv_name.setText(deposits.name);
			break;
		case 6:
			applyName = "InsuranceApply";
			insurances = (FinanceMallBeans.Insurances) getIntent().getExtras()
					.getSerializable("insurances");
			fv_name.setText(insurances.name);
			mBtnSubmit.setText("立即申购");
			break;
		}
		// Prefills contact name and phone; it runs after the switch, so every tag gets them.
		getAccountData();
	}

	/**
	 * Uses the cached user when both name and phone are non-empty. Otherwise it fills the two
	 * fields from the User passed to the callback; that parameter shadows the field, which stays
	 * unchanged.
	 */
	private void getAccountData() {
		if (user.userName.length() > 0 && user.telephone.length() > 0) {
			// 已经登陆自动带出
			fv_man.setText(user.userName);
			fv_man_phone.setText(user.telephone);
		} else {
			// 本地没有用户资料时异步获取
			us.getUserData(new ValueCallback<User>() {
				@Override
				public void onReceiveValue(User user) {
					fv_man.setText(user.userName);
					fv_man_phone.setText(user.telephone);
				}

			});
		}
	}

	/**
	 * 更新控件的信息
	 */
	private void updateView() {
		// Enabled by default; tags 1 and 3 disable it because they need an amount typed first,
		// which afterTextChanged checks.
		mBtnSubmit.setEnabled(true);
		tag = getIntent().getExtras().getInt("tag");
		// 初始化内容和标题栏
		switch (tag) {
		case 1:
			tit.setName("贷款申请");
			fv_name.setVisibility(View.VISIBLE);
			fv_apply_money.setVisibility(View.GONE);
			mLlLoans.setVisibility(View.VISIBLE);
			mLlIdNumber.setVisibility(View.GONE);
			fv_name.setName("品种");
			mBtnSubmit.setEnabled(false);
			break;
		case 2:
			tit.setName("银行卡申请");
			fv_name.setVisibility(View.VISIBLE);
			fv_apply_money.setVisibility(View.GONE);
			mLlLoans.setVisibility(View.GONE);
			mLlIdNumber.setVisibility(View.GONE);
			fv_name.setName("银行卡");
			break;
		case 3:
			tit.setName("理财产品申购");
			fv_name.setVisibility(View.VISIBLE);
			fv_apply_money.setVisibility(View.VISIBLE);
			mLlLoans.setVisibility(View.GONE);
			mLlIdNumber.setVisibility(View.GONE);
			fv_name.setName("理财产品");
			fv_man_phone.setShowbottomline(true);
			mBtnSubmit.setEnabled(false);
			break;
		// Only the common e-bank layout is set here; initData then chooses the ID section
		// visibility, radio options and title from productType.
		case 4:
			tit.setName("电子银行申请");
			fv_name.setVisibility(View.GONE);
			fv_apply_money.setVisibility(View.GONE);
			fv_man_phone.setShowbottomline(true);
			mLlLoans.setVisibility(View.GONE);
			mrg_type.setSelected(0);
			break;
		case 5:
			tit.setName("存款申请");
			fv_name.setVisibility(View.VISIBLE);
			fv_apply_money.setVisibility(View.GONE);
			mLlLoans.setVisibility(View.GONE);
			mLlIdNumber.setVisibility(View.GONE);
			break;
		case 6:
			tit.setName("保险申请");
			fv_name.setVisibility(View.VISIBLE);
			fv_apply_money.setVisibility(View.GONE);
			mLlLoans.setVisibility(View.GONE);
			mLlIdNumber.setVisibility(View.GONE);
			fv_name.setName("险种");
			break;
		}
		// Default label; initData runs afterwards and replaces it with 立即申购 for tags 3 and 6.
		mBtnSubmit.setText("确定");
	}

	/**
	 * 布局初始化
	 */
	private void initView() {
		// Binds every widget the other methods use, so it must run before any of them.
		tit = (TitleView) findViewById(R.id.tit);
		fv_name = (FormView) findViewById(R.id.fv_name);
		fv_apply_money = (FormView) findViewById(R.id.fv_apply_money);

		mLlLoans = (LinearLayout) findViewById(R.id.ll_loans);
		mLlIdNumber = (LinearLayout) findViewById(R.id.ll_id_number);
		
		mrg_type = (MyRadioGroup) findViewById(R.id.mrg_type);
		mrg_id_type = (MyRadioGroup) findViewById(R.id.mrg_id_type);
		
		fv_loan_money = (FormView) findViewById(R.id.fv_loan_money);
		fv_loan_limit = (FormView) findViewById(R.id.fv_loan_limit);
		fv_loan_purpose = (FormView) findViewById(R.id.fv_loan_purpose);

		fv_man_phone = (FormView) findViewById(R.id.fv_man_phone);
		fv_man = (FormView) findViewById(R.id.fv_man);
		
		fv_id_number = (FormView) findViewById(R.id.fv_id_number);
		fv_merchant_name = (FormView) findViewById(R.id.fv_merchant_name);
		fv_operating_address = (FormView) findViewById(R.id.fv_operating_address);
		
		mBtnSubmit = (Button) findViewById(R.id.submit_marketing);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the submit button is registered with this listener in addEvent.
		case R.id.submit_marketing:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交申请
	 */
	private void submit() {
		String url;
		if(isModify){
			url = getModifyUrl();
		}else{
			url = getUrl();
		}
		// 以ERROR开头的结果是错误提示，其后为提示内容
		
		if (url.length() >= 6
				&& !url.substring(0, 5).equalsIgnoreCase("ERROR")) {
			// Reached only when the builder returned a real URL: at least six characters long and
			// not starting with ERROR in any letter case.
			httpServ.getHttp2(url,new HttpResponseOld() {

				@Override
				public void successOld(int what, String response) {
					String result = response;
					// The server signals a same-day duplicate with the exact text ERROR_REPEATED;
					// anything else goes to forGetResult. A JSONException is only logged, which
					// leaves the user on this form.
					if("ERROR_REPEATED".equals(response)){
						T.showShort(context, "您今天已经申请过该笔业务");
					}else{
						try {
							forGetResult(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
		} else {
			// Strips the six-character ERROR_ prefix to show just the message; for example,
			// ERROR_电话号码有误 shows 电话号码有误.
			T.showShort(context, url.substring(6));
		}
	}
	
	/**
	 * 生成修改申请的请求url
	 */
	private String getModifyUrl() {
		// The edit URL arrives prebuilt in the url extra. Fields are appended with a leading &,
		// which relies on the extra already carrying a ? query.
		String url = getIntent().getStringExtra("url");
		
		if(applyName.equals("LoanApply")){
			String loansMoneyStr = fv_loan_money.getText();
			String loansTimeStr = fv_loan_limit.getText();
			String loansPurposeStr = fv_loan_purpose.getText();

			// The amount must pass ParamUtils pattern 2 before parsing, since Double.valueOf
			// throws on text that is not a number.
			if (!ParamUtils.isMatched(loansMoneyStr, 2)) {
				return "ERROR_存在非法字符";
			}
			// The entered amount is scaled by 10000 with BigDecimal. Because the value goes
			// through a double first, 3.5 becomes 35000.0 and 5 becomes 50000.0.
			loansMoneyStr = BigDecimal.valueOf(Double.valueOf(loansMoneyStr))
					.multiply(BigDecimal.valueOf(10000)).toPlainString();
			// Loan term is optional: it is checked only when not blank and is appended as entered.
			if (!"".equals(loansTimeStr.trim())
					&& !ParamUtils.isMatched(loansTimeStr, 2)) {
				return "ERROR_存在非法字符";
			}
			url +="&loanAmount=" + loansMoneyStr;
			url +="&timeLimit=" + loansTimeStr;
			// The free-text purpose is percent-encoded with Uri.encode, while the numeric fields
			// are appended raw.
			url +="&loanTarget=" + Uri.encode(loansPurposeStr);
			
		}else if(applyName.equals("MoneyApply")){
			String moneyStr = fv_apply_money.getText();
			if (!ParamUtils.isMatched(moneyStr, 2)) {
				return "ERROR_存在非法字符";
			}
			url += "&applyMoney=" + moneyStr;
		}else if(applyName.equals("BankCardApply") || applyName.equals("InsuranceApply")){
			
		}else if(applyName.equals("KftApply")){
			// Kft and POS send the same parameters. The ID type is 101 for the first radio option
			// and 102 otherwise, followed by the ID number and the encoded merchant name and
			// address.
			String idNum = fv_id_number.getText();
			String shopName = fv_merchant_name.getText();
			String opAddress = fv_operating_address.getText();
			
			url += "&opType=01";
			url += "&idType=" + ((mrg_id_type.getSelected() == 0)?"101":"102");
			url += "&idNum=" + idNum;
			url += "&shopName="+ Uri.encode(shopName);
			url += "&opAddress=" + Uri.encode(opAddress);
		
		}else if(applyName.equals("MobileBankApply")){
			
			url += "&opType=01";
			// Radio index 0 maps to type 01; any other index maps to 02.
			url += "&mobileBankType="+ ((mrg_type.getSelected() == 0)?"01":"02");
			
		}else if(applyName.equals("NetBankApply")){
			
			url += "&opType=01";
			url += "&netBankType="+ ((mrg_type.getSelected() == 0)?"01":"02");
			
		}else if(applyName.equals("PosApply")){
			String idNum = fv_id_number.getText();
			String shopName = fv_merchant_name.getText();
			String opAddress = fv_operating_address.getText();
			
			url += "&opType=01";
			url += "&idType=" + ((mrg_id_type.getSelected() == 0)?"101":"102");
			url += "&idNum=" + idNum;
			url += "&shopName="+ Uri.encode(shopName);
			url += "&opAddress=" + Uri.encode(opAddress);
		}
		
		// Every kind ends with contact and phone, including bank card and insurance, which add
		// nothing above. Here the phone is appended without the ParamUtils check that getUrl
		// applies.
		String contact = fv_man.getText();
		String telephone = fv_man_phone.getText();
		url +="&contact=" + Uri.encode(contact) + "&telephone=" + Uri.encode(telephone);
		return url;
	}
	
	

	/**
	 * Success responses start with OK. The id is taken from index 3, which skips one character
	 * after OK; for example, OK:57 gives id 57.
	 */
	private void forGetResult(String result) throws JSONException {
		if (result.substring(0, 2).equals("OK")) {
			String url = "";
			// Chooses the detail page URL from applyName; an unmatched name leaves url empty, so
			// only ?id= remains.
			if(applyName.equals("LoanApply")){
				url = UrlUtils.getInstance().loanDetail();
			}else if(applyName.equals("MoneyApply")){
				url = UrlUtils.getInstance().moneyDetail();
			}else if(applyName.equals("BankCardApply")){
				url = UrlUtils.getInstance().cardDetail();
			}else if(applyName.equals("InsuranceApply")){
				url = UrlUtils.getInstance().InsuranceDetail();
			}else if(applyName.equals("KftApply")){
				url = UrlUtils.getInstance().KftDetail();
			}else if(applyName.equals("MobileBankApply")){
				url = UrlUtils.getInstance().MbDetail();
			}else if(applyName.equals("NetBankApply")){
				url = UrlUtils.getInstance().NbDetail();
			}else if(applyName.equals("PosApply")){
				url = UrlUtils.getInstance().posDetail();
			}
			
			url +="?id=" + result.substring(3);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("applyName", applyName);
			
			// application and modifyApply are always opposite, telling the detail page whether
			// this was a new request or an edit.
			if(isModify){
				bundle.putBoolean("modifyApply", true);
				bundle.putBoolean("application", false);
			}else{
				bundle.putBoolean("application", true);
				bundle.putBoolean("modifyApply", false);
			}
			intent.putExtras(bundle);
			intent.setClass(this, MyFinanceDetailActivity.class);
			startActivity(intent);
		} else {
			// Any non-OK response returns to MainActivity with sign 3 and closes this form. The
			// finish after the if/else also closes the form after a success.
			Toast.makeText(context, "操作失败！！", Toast.LENGTH_LONG).show();
			Intent it = new Intent(context, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("sign", 3);
			it.putExtras(bundle);
			startActivity(it);
			finish();

		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取请求参数
	 * 
	 * @return 请求url，出错时返回以ERROR_开头的提示
	 */
	private String getUrl() {
		// Builds a new-application URL under Config.subUrl, choosing the endpoint by tag. If a
		// check fails, it returns the ERROR_ message of the first failed check instead.
		String result;
		String url = Config.subUrl+"/";
		
		// Contact and phone are read before the switch but are added only after the phone passes
		// the check at the end.
		String contact = fv_man.getText().toString();
		String telephone = fv_man_phone.getText().toString();
		
		switch (tag) {
		case 1:
			String loansMoneyStr = fv_loan_money.getText();
			String loansTimeStr = fv_loan_limit.getText();
			String loansPurposeStr = fv_loan_purpose.getText();

			if (!ParamUtils.isMatched(loansMoneyStr, 2)) {
				return "ERROR_存在非法字符";
			}
			// Same scaling as in getModifyUrl: the amount in the field is multiplied by 10000
			// before sending.
			loansMoneyStr = BigDecimal.valueOf(Double.valueOf(loansMoneyStr))
					.multiply(BigDecimal.valueOf(10000)).toPlainString();
			if (!"".equals(loansTimeStr.trim())
					&& !ParamUtils.isMatched(loansTimeStr, 2)) {
				return "ERROR_存在非法字符";
			}
			// Product id, code and name come from the serialized product loaded in initData and
			// are appended without encoding.
			url += "loanReqSuc.app?debtorType=02&pdtId=" + loans.id + "&pdtCode="
					+ loans.code + "&pdtName=" + loans.name;
			url += "&loanAmount=" + loansMoneyStr;
			url += "&timeLimit=" + loansTimeStr;
			url += "&loanTarget=" + Uri.encode(loansPurposeStr);
			break;
		case 2:
			url += "cardReqSuc.app?pdtId=" + cards.id + "&pdtCode=" + cards.code
					+ "&pdtName=" + cards.name;
			break;
		case 3:
			// The purchase amount is sent as typed once it passes pattern 2.
			String moneyStr = fv_apply_money.getText();
			if (!ParamUtils.isMatched(moneyStr, 2)) {
				return "ERROR_存在非法字符";
			}

			url += "moneyReqSuc.app?pdtId=" + moneys.getId() + "&pdtCode="
					+ moneys.getCode() + "&pdtName=" + moneys.getName()
					+ "&applyMoney=" + moneyStr;
			break;
		case 4:
			// getEcBankUrl returns a relative path with its query; a result that starts with ERROR
			// is passed straight back to submit.
			String str = getEcBankUrl();
			if (str.length() >= 6
					&& !str.substring(0, 5).equalsIgnoreCase("ERROR")) {
				url += str;
			} else {
				return str;
			}
			break;
		// Case 5 appends no endpoint, so only the contact parameters follow the base path.
		case 5:

			break;
		case 6:
			url += "insureReqSuc.app?pdtId=" + insurances.id + "&pdtCode="
					+ insurances.code + "&pdtName=" + insurances.name;
			break;
		}
		// 验证电话号码，通过则加入联系人和电话
		if (!ParamUtils.isMatched(telephone, 1)) {
			// A phone failing pattern 1 rejects every product kind, even when the rest of the URL
			// built correctly.
			result = "ERROR_电话号码有误";
		} else {
			url += "&contact=" + Uri.encode(contact) + "&telephone=" + Uri.encode(telephone);
			result = url;
		}
		return result;
	}

	/**
	 * 电子银行生成请求url
	 * @return url
	 */
	private String getEcBankUrl() {
		// productType is a numeric string, and Integer.valueOf throws NumberFormatException on
		// anything else. Types 1 and 2 differ only in endpoint and parameter name, and so do types
		// 3 and 4.
		int productType = Integer.valueOf(ecBank.productType);

		String url = "";

		switch (productType) {
		case 1:
		case 2:
			if (productType == 1) {
				url = "saveMb.apx" + "?mobileBankType=";
			} else {
				url = "saveNb.apx" + "?netBankType=";
			}
			url += (mrg_type.getSelected() == 0) ? "01" : "02";
			break;
		case 3:
		case 4:
			String idNum = fv_id_number.getText();
			String shopName = fv_merchant_name.getText();
			String opAddress = fv_operating_address.getText();
			if (productType == 3) {
				url = "saveKft.apx";
			} else {
				url = "savePos.apx";
			}
			url += "?idType=";
			url += (mrg_id_type.getSelected() == 0) ? "101" : "102";
			url += "&idNum=" + idNum;
			url += "&shopName=" + Uri.encode(shopName);
			url += "&opAddress=" + Uri.encode(opAddress);

			break;
		default:
			break;
		}

		// Common tail for every type. For example, productType 2 with the second radio option
		// gives saveNb.apx?netBankType=02&opType=01 followed by pdtId, pdtName and pdtCode.
		url += "&opType=01";
		url += "&pdtId=" + ecBank.id + "&pdtName=" + ecBank.name
				+ "&pdtCode=" + ecBank.code;
		return url;
	}

	/**
	 * Closes the form without submitting.
	 */
	public void back(View source) {
		finish();
	}

	/**
	 * 更新修改界面显示动作
	 */
	private void updateModifyView() {
		// Lays out the edit form from the edit tag and fills it from modifyValue. Tags 4 to 7
		// become ebank 1 to 4 and are handled together after the switch, which also resets
		// applyName to the matching kind.
		mBtnSubmit.setEnabled(true);
		int ebank = 0;
		// 初始化内容和标题栏
		switch (tag) {
		case 1:
			tit.setName("贷款申请");
			fv_name.setVisibility(View.VISIBLE);
			fv_apply_money.setVisibility(View.GONE);
			mLlLoans.setVisibility(View.VISIBLE);
			mLlIdNumber.setVisibility(View.GONE);
			fv_name.setName("品种");
			
			// Loan list layout: 0 product name, 1 contact, 2 phone, 3 amount, 4 term, 5 purpose.
			fv_name.setText(modifyValue.get(0));
			fv_man.setText(modifyValue.get(1));
			fv_man_phone.setText(modifyValue.get(2));
			fv_loan_money.setText(modifyValue.get(3));
			fv_loan_limit.setText(modifyValue.get(4));
			fv_loan_purpose.setText(modifyValue.get(5));
			break;
		case 2:
			tit.setName("银行卡申请");
			fv_name.setVisibility(View.VISIBLE);
			fv_apply_money.setVisibility(View.GONE);
			mLlLoans.setVisibility(View.GONE);
			mLlIdNumber.setVisibility(View.GONE);
			fv_name.setName("银行卡");
			
			fv_name.setText(modifyValue.get(0));
			fv_man.setText(modifyValue.get(1));
			fv_man_phone.setText(modifyValue.get(2));
			break;
		case 3:
			tit.setName("理财产品申购");
			fv_name.setVisibility(View.VISIBLE);
			fv_apply_money.setVisibility(View.VISIBLE);
			mLlLoans.setVisibility(View.GONE);
			mLlIdNumber.setVisibility(View.GONE);
			fv_name.setName("理财产品");
			fv_man_phone.setShowbottomline(true);
			
			// Wealth list layout: the same first three entries as the loan layout, with index 3
			// holding the purchase amount.
			fv_name.setText(modifyValue.get(0));
			fv_man.setText(modifyValue.get(1));
			fv_man_phone.setText(modifyValue.get(2));
			fv_apply_money.setText(modifyValue.get(3));
			break;
		case 4:
			ebank = 1;
			break;
		case 5:
			ebank = 2;
			break;
		case 6:
			ebank = 3;
			break;
		case 7:
			ebank = 4;
			break;
		case 8:
			tit.setName("保险申请");
			fv_name.setVisibility(View.VISIBLE);
			fv_apply_money.setVisibility(View.GONE);
			mLlLoans.setVisibility(View.GONE);
			mLlIdNumber.setVisibility(View.GONE);
			fv_name.setName("险种");
			
			fv_name.setText(modifyValue.get(0));
			fv_man.setText(modifyValue.get(1));
			fv_man_phone.setText(modifyValue.get(2));
			break;
		}
		mBtnSubmit.setText("确认修改");
		// Shared e-bank layout applied for ebank 1 to 4 before the per-type settings below.
		if(ebank>0&&ebank<5){
			tit.setName("电子银行申请");
			fv_name.setVisibility(View.GONE);
			fv_apply_money.setVisibility(View.GONE);
			fv_man_phone.setShowbottomline(true);
			mLlLoans.setVisibility(View.GONE);
			switch (ebank) {
			case 1:
				applyName = "MobileBankApply";
				mLlIdNumber.setVisibility(View.GONE);
				
				fv_man.setText(modifyValue.get(1));
				fv_man_phone.setText(modifyValue.get(2));
				
				// A stored type of 01 selects the first option and any other value selects the
				// second, matching the 01/02 mapping used when the URL is built.
				if(modifyValue.get(0).equals("01")){
					mrg_type.setSelected(0);
				}else{
					mrg_type.setSelected(1);
				}
				
				tit.setName("手机银行申请");
				mrg_type.setVisibility(View.VISIBLE);
				mrg_type.setMode(true, new String[]{"新版手机银行","方付通"});
				mrg_type.create();
				break;
			case 2:
				applyName = "NetBankApply";
				mLlIdNumber.setVisibility(View.GONE);
				tit.setName("网银申请");
				mrg_type.setVisibility(View.VISIBLE);
				mrg_type.setMode(true, new String[]{"个人网银","企业网银"});
				mrg_type.create();
				
				fv_man.setText(modifyValue.get(1));
				fv_man_phone.setText(modifyValue.get(2));
				if(modifyValue.get(0).equals("01")){
					mrg_type.setSelected(0);
				}else{
					mrg_type.setSelected(1);
				}
				
				break;
			case 3:
			case 4:
				applyName = (ebank==3)?"KftApply":"PosApply";
				mLlIdNumber.setVisibility(View.VISIBLE);
				tit.setName((ebank==3)?"快付通申请":"POS机申请");
				// Kft and POS lists use their own layout: 0 contact, 1 phone, 2 ID type code (101
				// selects the first option), 3 ID number, 4 merchant name, 5 address.
				fv_man.setText(modifyValue.get(0));
				fv_man_phone.setText(modifyValue.get(1));
				if(modifyValue.get(2).equals("101")){
					mrg_id_type.setSelected(0);
				}else{
					mrg_id_type.setSelected(1);
				}
				fv_id_number.setText(modifyValue.get(3));
				fv_merchant_name.setText(modifyValue.get(4));
				fv_operating_address.setText(modifyValue.get(5));
				break;
			}
		}
	}

	/**
	 * The first two TextWatcher callbacks do nothing; only afterTextChanged acts.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Runs after any edit in the four watched fields and recomputes the button state from
	 * whichever section is visible. The checks run in order: purchase amount, then loan amount,
	 * then ID number plus merchant name. For example, on a POS form with an ID number but no
	 * merchant name, all three tests fail and submit is disabled.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(fv_apply_money.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(fv_apply_money.getText())){
			mBtnSubmit.setEnabled(true);
		}else if(mLlLoans.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(fv_loan_money.getText())){
			mBtnSubmit.setEnabled(true);
		}else if(mLlIdNumber.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(fv_id_number.getText()) && !TextUtils.isEmpty(fv_merchant_name.getText())){
			mBtnSubmit.setEnabled(true);
		}else {
			mBtnSubmit.setEnabled(false);
		}
		
	}

}
