/*
 * Shows one finance application (bank card, loan, insurance, POS and the other types) fetched from
 * a detail URL passed in the launching intent, and lets the user modify or withdraw it. onCreate
 * reads the intent extras, which fix the title, the banner and the bottom button label, then binds
 * views and click handlers. onResume fetches the detail each time the screen comes forward, and
 * handleData parses the reply into a key/value table, stores the record id in pdtId and refills
 * modifyValue. The modify and withdraw click paths then use those two fields. Every type branch
 * keys off the applyName string, so a new type must be added to each of the if-chains.
 */
package com.galnovia.guyang.activity.finance.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.finance.FinanceMallApplyActivity;
import com.galnovia.guyang.activity.web.UrlJumpActivity;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.adapter.base.kv.KeyValueAdapter;
import com.galnovia.guyang.application.BaseApplication;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.http.HttpServ.FailurePlainLisenter;
import com.galnovia.guyang.http.HttpServ.HttpCallBack;
import com.galnovia.guyang.http.HttpServ.SuccessPlainListener;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the four tappable views, and onClick dispatches on
 * the view id.
 */
@SuppressLint("NewApi")
public class MyFinanceDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Kept so the anonymous listeners and callbacks below can reach the activity, where a bare
	 * this would mean the inner object.
	 */
	private MyFinanceDetailActivity instance = this;
	private TitleView tit;
	private ListViewForScrollView lv_applyok_info;
	private TextView tv_modify, tv_revocation, tv_go_my_finance_pdt,
			tv_applying, tv_time, tv_apply_state;
	private RelativeLayout rl_feedback, rl_submit_success;
	private ImageView iv_more;
	/**
	 * Both values come from the launching intent. applyName selects the branch in every type
	 * chain, and a value outside the eight known names leaves title, jsonKey and the URL suffixes
	 * unset.
	 */
	private String getDetailUrl, applyName;
	/**
	 * pdtId is known only after handleData parses the detail. The modify, withdraw and feedback
	 * URLs all append it, so they depend on a load having got that far.
	 */
	private String title, jumpUrl, pdtId;
	private ScrollView svLayout;
	/**
	 * Field values handed to the modify screen, refilled in a fixed per-type order on every load.
	 */
	private ArrayList<String> modifyValue = new ArrayList<String>();
	/**
	 * Launch flags: application marks a just-submitted application and modifyApply a just-edited
	 * one. Together with fromMine they pick the banner text and what the bottom button does.
	 */
	private Boolean fromMine = false;
	private Boolean application = false, modifyApply = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initBundleData, which already looks up tv_detail_title.
		setContentView(R.layout.activity_my_finance_detail);

		// The order matters: initViews reads title, application and fromMine, which initBundleData
		// sets.
		initBundleData();
		initViews();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the table and modifyValue whenever the
		// user returns, for instance after saving changes on the modify screen.
		initData();
	}

	private void initBundleData() {
		// Expects extras with at least "url" and "applyName". With no extras, or no applyName, the
		// bundle reads or the equals calls below throw. Missing booleans read as false.
		Bundle bundle = this.getIntent().getExtras();

		this.getDetailUrl = bundle.getString("url");
		this.applyName = bundle.getString("applyName");
		this.application = bundle.getBoolean("application");
		this.modifyApply = bundle.getBoolean("modifyApply");
		this.fromMine = bundle.getBoolean("fromMine");

		// Plain title while applying or modifying, detail title otherwise
		if (applyName.equals("BankCardApply")) {
			if (!application && !modifyApply) {
				title = "银行卡申请详情";
			} else {
				title = "银行卡申请";
			}
		} else if (applyName.equals("LoanApply")) {
			if (!application && !modifyApply) {
				title = "贷款申请详情";
			} else {
				title = "贷款申请";
			}
		} else if (applyName.equals("InsuranceApply")) {
			if (!application && !modifyApply) {
				title = "保险申购详情";
			} else {
				title = "保险申购";
			}
		} else if (applyName.equals("KftApply")) {
			if (!application && !modifyApply) {
				title = "快付通申请详情";
			} else {
				title = "快付通申请";
			}
		} else if (applyName.equals("MobileBankApply")) {
			if (!application && !modifyApply) {
				title = "手机银行申请详情";
			} else {
				title = "手机银行申请";
			}
		} else if (applyName.equals("NetBankApply")) {
			if (!application && !modifyApply) {
				title = "网上银行申请详情";
			} else {
				title = "网上银行申请";
			}
		} else if (applyName.equals("PosApply")) {
			if (!application && !modifyApply) {
				title = "POS机申请详情";
			} else {
				title = "POS机申请";
			}
		} else if (applyName.equals("MoneyApply")) {
			if (!application && !modifyApply) {
				title = "理财申购详情";
			} else {
				title = "理财申购";
			}
		}
		// Money and insurance get a purchase wording for the section heading. Other types keep the
		// heading from the layout.
		if (applyName.equals("MoneyApply") || applyName.equals("InsuranceApply")) {
			((TextView) findViewById(R.id.tv_detail_title)).setText("申购明细");
		}
	}

	private void initViews() {
		tit = (TitleView) findViewById(R.id.title);
		tit.setName(title);
		lv_applyok_info = (ListViewForScrollView) findViewById(R.id.lv_applyok_info);
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		tv_revocation = (TextView) findViewById(R.id.tv_revocation);

		tv_go_my_finance_pdt = (TextView) findViewById(R.id.tv_go_my_finance_pdt);
		// fromMine wins when both flags are set. With neither flag set, the label from the layout
		// is kept.
		if (fromMine) {
			tv_go_my_finance_pdt.setText("进入我的金融");
		} else if (application) {
			tv_go_my_finance_pdt.setText("返回金融商城");
		}

		iv_more = (ImageView) findViewById(R.id.iv_more);
		tv_applying = (TextView) findViewById(R.id.tv_applying);
		tv_time = (TextView) findViewById(R.id.tv_time);

		rl_submit_success = (RelativeLayout) findViewById(R.id.rl_submit_success);
		tv_apply_state = (TextView) findViewById(R.id.tv_apply_state);
		// The banner shows only right after a submit or an edit, and a plain detail view hides it.
		// If both flags are true, the submit text is used.
		if (application) {
			rl_submit_success.setVisibility(View.VISIBLE);
			tv_apply_state.setText("提交成功!");
		} else if (modifyApply) {
			rl_submit_success.setVisibility(View.VISIBLE);
			tv_apply_state.setText("修改成功!");
		} else {
			rl_submit_success.setVisibility(View.GONE);
		}

		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		svLayout = (ScrollView) findViewById(R.id.svLayout);
	}

	private void initListeners() {
		tv_modify.setOnClickListener(instance);
		tv_revocation.setOnClickListener(instance);
		tv_go_my_finance_pdt.setOnClickListener(instance);
		rl_feedback.setOnClickListener(instance);
	}

	private void initData() {
		String url = getDetailUrl;
		// The success callback parses the reply and reveals the scroll view. The failure callback
		// has an empty body, so after an error the view's visibility is left as it was.
		HttpServ hs = new HttpServ(instance);
		HttpCallBack callBack = hs.new HttpCallBack();
		callBack.setFailurePlainLisenter(new FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String error_msg) {
			}
		});
		callBack.setSuccessPlainListener(new SuccessPlainListener() {

			@Override
			public void onSuccessPlain(int statusCode, String content) {
				handleData(content);
				svLayout.setVisibility(View.VISIBLE);
			}
		});
		hs.getHttpPlain(url, true, callBack);
	}

	@SuppressWarnings("null")
	protected void handleData(String response) {

		try {
			// Expects a JSON array whose first element holds the application under a type-specific
			// key. For insurance, CompanyName and insuType are also read from that element's top
			// level.
			JSONArray jsonArr = new JSONArray(response);
			String jsonKey = null;

			// Key spelling and case differ between types (loanDetail, InsuranceDetail, MbDetail),
			// so each must match the reply exactly. An applyName outside the eight leaves jsonKey
			// null.
			if (applyName.equals("LoanApply")) {
				jsonKey = "loanDetail";
			} else if (applyName.equals("MoneyApply")) {
				jsonKey = "moneyDetail";
			} else if (applyName.equals("BankCardApply")) {
				jsonKey = "cardDetail";
			} else if (applyName.equals("InsuranceApply")) {
				jsonKey = "InsuranceDetail";
			} else if (applyName.equals("KftApply")) {
				jsonKey = "KftDetail";
			} else if (applyName.equals("MobileBankApply")) {
				jsonKey = "MbDetail";
			} else if (applyName.equals("NetBankApply")) {
				jsonKey = "NbDetail";
			} else if (applyName.equals("PosApply")) {
				jsonKey = "posDetail";
			}
			JSONObject jObj = jsonArr.getJSONObject(0).getJSONObject(jsonKey);
			// pdtId is stored before any table field is read, so the withdraw and modify URLs
			// still get the id even if a later read throws.
			pdtId = jObj.getString("id");

			// Status codes are zero-padded strings. The label lookup below uses the raw string, so
			// a code such as "2" without the zero gets a null label, while the numeric checks
			// still see 2.
			Map<String, String> map = new HashMap<String, String>() {
				{
					put("01", "受理中");
					put("02", "驳回修改");
					put("03", "已受理");
					put("04", "已安排专属客户经理");
					put("05", "审评成功");
					put("06", "审评失败");
					put("07", "已取消");
				}
			};
			String status = jObj.getString("currentStatus");
			// The checks compare the numeric value of the code. "01" and "02" expose modify and
			// withdraw. "03" and above show the more arrow, except for money and insurance.
			if (MathUtils.parse(0, status) <= 2) {
				tv_modify.setVisibility(View.VISIBLE);
				tv_revocation.setVisibility(View.VISIBLE);
			}
			if (MathUtils.parse(0, status) >= 3
					&& (!applyName.equals("MoneyApply") && !applyName
							.equals("InsuranceApply"))) {
				iv_more.setVisibility(View.VISIBLE);
			}

			// Insurance never offers modify, even in status 01 or 02, but withdraw stays
			// available.
			if (applyName.equals("InsuranceApply")) {
				tv_modify.setVisibility(View.GONE);
			}
			if (MathUtils.parse(0, status) >= 3
					&& applyName.equals("BankCardApply")) {
			}

			String currentStatus = map.get(jObj.getString("currentStatus"));

			String doneTime;
			// There are three cases. If the key is absent, or holds JSON null (org.json's NULL
			// equals null), the pending text is used. Otherwise donetime must be an object whose
			// long time field is formatted as a date.
			if (jObj.has("donetime")) {
				if (!jObj.get("donetime").equals(null)) {
					doneTime = Time.f(jObj.getJSONObject("donetime").getLong(
							"time"), "yyyy-MM-dd");
				} else {
					doneTime = "待定";
				}
			} else {
				doneTime = "待定";
			}

			tv_applying.setText(currentStatus);

			// The header time goes through HttpResponse.getValue with a 0 default. The table rows
			// below read createTime with getJSONObject, which throws JSONException if the field is
			// missing.
			tv_time.setText(Time.f(HttpResponse.getValue(0l, jObj,
					"createTime", "time")));

			// The list is cleared first because onResume reloads on every return. Without the
			// clear, the list would grow with each visit and the modify screen would get shifted
			// values.
			modifyValue.clear();
			// Rows appear in the order they are added, and each branch ends with the status and
			// done-time rows. Some types pass an explicit date pattern; the others use the
			// one-argument overload.
			List<KeyValue> list = new ArrayList<KeyValue>();
			if (applyName.equals("BankCardApply")) {	
				String cardType = "借记卡";
				// Only pdtType "02" switches to the credit-card label. Any other value keeps the
				// debit label.
				if ("02".equals(jObj.getString("pdtType"))) {
					cardType = "信用卡";
				} 
				list.add(new KeyValue("编号", jObj.getString("serialNo")));
				list.add(new KeyValue("申请人", jObj.getString("contact")));
				list.add(new KeyValue("电话", jObj.getString("telephone")));
				list.add(new KeyValue("银行卡类型", cardType));
				list.add(new KeyValue("申请时间", Time.f(jObj.getJSONObject(
						"createTime").getLong("time"))));
				list.add(new KeyValue("申请状态", currentStatus));
				list.add(new KeyValue("完成时间", doneTime));
				modifyValue.add(jObj.getString("pdtName"));
				modifyValue.add(jObj.getString("contact"));
				modifyValue.add(jObj.getString("telephone"));
			} else if (applyName.equals("LoanApply")) {
				list.add(new KeyValue("编号", jObj.getString("serialNo")));
				list.add(new KeyValue("申请人", jObj.getString("contact")));
				list.add(new KeyValue("电话", jObj.getString("telephone")));
				// The amount is shown in units of ten thousand: loanAmount "150000" becomes 15.0
				// before formatting, and then the unit suffix is appended.
				list.add(new KeyValue("申贷金额", MathUtils.f(MathUtils
						.parse(0.0, jObj.getString("loanAmount")) / 10000)
						+ " 万"));
				// A blank or non-numeric actualAmount is read as 0, like loanAmount above.
				list.add(new KeyValue("实贷金额",MathUtils.f(MathUtils.parse(0.0, jObj.getString("actualAmount"))/ 10000)
						+ " 万"));		
				// Only an exactly empty timeLimit shows the pending text. "12" shows 12 with the
				// months suffix.
				list.add(new KeyValue("贷款期限", "".equals(jObj
						.getString("timeLimit")) ? "待定" : jObj
						.getString("timeLimit") + "个月"));
				list.add(new KeyValue("贷款用途", jObj.getString("loanTarget")));
				list.add(new KeyValue("申请时间", Time.f(jObj.getJSONObject(
						"createTime").getLong("time"))));
				list.add(new KeyValue("申请状态", currentStatus));
				list.add(new KeyValue("完成时间", doneTime));
				// Loan sends six values in this order: product name, contact, phone, amount
				// already scaled to ten-thousands, term, purpose.
				modifyValue.add(jObj.getString("pdtName"));
				modifyValue.add(jObj.getString("contact"));
				modifyValue.add(jObj.getString("telephone"));
				modifyValue.add(MathUtils.f(MathUtils.parse(0.0,
						jObj.getString("loanAmount")) / 10000));
				modifyValue.add(jObj.getString("timeLimit"));
				modifyValue.add(jObj.getString("loanTarget"));
			} else if (applyName.equals("InsuranceApply")) {
				Map<String, String> mapInsure = new HashMap<String, String>() {
					{
						put("01", "健康医疗险");
						put("02", "人身意外保险");
						put("03", "寿险");
						put("04", "旅游险");
						put("05", "少儿保险");
						put("06", "汽车保险");
						put("07", "家庭保险");
						put("08", "理财保险");
						put("09", "其它");
					}
				};
				list.add(new KeyValue("编号", jObj.getString("serialNo")));
				list.add(new KeyValue("申购人", jObj.getString("contact")));
				list.add(new KeyValue("电话", jObj.getString("telephone")));
				list.add(new KeyValue("保险名称", jObj.getString("pdtName")));
				// CompanyName and insuType come from the outer array element, not from the detail
				// object. An insuType outside 01 to 09 yields a null type label.
				list.add(new KeyValue("保险公司", jsonArr.getJSONObject(0)
						.getString("CompanyName")));
				list.add(new KeyValue("保险类型", mapInsure.get(jsonArr
						.getJSONObject(0).getString("insuType"))));
				list.add(new KeyValue("申购时间", Time.f(jObj.getJSONObject(
						"createTime").getLong("time"), "yyyy-MM-dd")));
				list.add(new KeyValue("申购状态", currentStatus));
				list.add(new KeyValue("完成时间", doneTime));
				modifyValue.add(jObj.getString("pdtName"));
				modifyValue.add(jObj.getString("contact"));
				modifyValue.add(jObj.getString("telephone"));
			} else if (applyName.equals("KftApply")) {
				list.add(new KeyValue("编号", jObj.getString("serialNo")));
				list.add(new KeyValue("申请人", jObj.getString("contact")));
				list.add(new KeyValue("电话", jObj.getString("telephone")));
				list.add(new KeyValue("商户名称", jObj.getString("shopName")));
				list.add(new KeyValue("经营地址", jObj.getString("opAddress")));
				list.add(new KeyValue("申请时间", Time.f(jObj.getJSONObject(
						"createTime").getLong("time"))));
				list.add(new KeyValue("申请状态", currentStatus));
				list.add(new KeyValue("完成时间", doneTime));
				// KFT sends six values that start with contact rather than a product name:
				// contact, phone, id type, id number, shop name, address. POS uses the same order.
				modifyValue.add(jObj.getString("contact"));
				modifyValue.add(jObj.getString("telephone"));
				modifyValue.add(jObj.getString("idType"));
				modifyValue.add(jObj.getString("idNum"));
				modifyValue.add(jObj.getString("shopName"));
				modifyValue.add(jObj.getString("opAddress"));
			} else if (applyName.equals("MobileBankApply")) {
				list.add(new KeyValue("编号", jObj.getString("serialNo")));
				list.add(new KeyValue("申请人", jObj.getString("contact")));
				list.add(new KeyValue("电话", jObj.getString("telephone")));
				list.add(new KeyValue("申请时间", Time.f(jObj.getJSONObject(
						"createTime").getLong("time"), "yyyy-MM-dd")));
				list.add(new KeyValue("申请状态", currentStatus));
				list.add(new KeyValue("完成时间", doneTime));
				// Mobile bank and net bank put their bank-type field first. Modify is hidden for
				// both whatever the status.
				modifyValue.add(jObj.getString("mobileBankType"));
				modifyValue.add(jObj.getString("contact"));
				modifyValue.add(jObj.getString("telephone"));
	
				tv_modify.setVisibility(View.GONE);
			} else if (applyName.equals("NetBankApply")) {
				list.add(new KeyValue("编号", jObj.getString("serialNo")));
				list.add(new KeyValue("申请人", jObj.getString("contact")));
				list.add(new KeyValue("电话", jObj.getString("telephone")));
				list.add(new KeyValue("申请时间", Time.f(jObj.getJSONObject(
						"createTime").getLong("time"), "yyyy-MM-dd")));
				list.add(new KeyValue("申请状态", currentStatus));
				list.add(new KeyValue("完成时间", doneTime));
				modifyValue.add(jObj.getString("netBankType"));
				modifyValue.add(jObj.getString("contact"));
				modifyValue.add(jObj.getString("telephone"));
				tv_modify.setVisibility(View.GONE);
			} else if (applyName.equals("PosApply")) {
				list.add(new KeyValue("编号", jObj.getString("serialNo")));
				list.add(new KeyValue("申请人", jObj.getString("contact")));
				list.add(new KeyValue("电话", jObj.getString("telephone")));
				list.add(new KeyValue("商户名称", jObj.getString("shopName")));
				list.add(new KeyValue("经营地址", jObj.getString("opAddress")));
				list.add(new KeyValue("申请时间", Time.f(jObj.getJSONObject(
						"createTime").getLong("time"))));
				list.add(new KeyValue("申请状态", currentStatus));
				list.add(new KeyValue("完成时间", doneTime));
				modifyValue.add(jObj.getString("contact"));
				modifyValue.add(jObj.getString("telephone"));
				modifyValue.add(jObj.getString("idType"));
				modifyValue.add(jObj.getString("idNum"));
				modifyValue.add(jObj.getString("shopName"));
				modifyValue.add(jObj.getString("opAddress"));
			} else if (applyName.equals("MoneyApply")) {
				list.add(new KeyValue("编号", jObj.getString("serialNo")));
				list.add(new KeyValue("申购人", jObj.getString("contact")));
				list.add(new KeyValue("电话", jObj.getString("telephone")));
				// applyMoney goes through Double.valueOf, so it must be a numeric string.
				// actualMoney is passed to the formatter as the raw string.
				list.add(new KeyValue("申购金额", "¥"
						+ MathUtils.f(Double.valueOf(jObj
								.getString("applyMoney"))) + "元"));
				list.add(new KeyValue("实购金额", "¥"
						+ MathUtils.f(jObj
								.getString("actualMoney")) + "元"));
				list.add(new KeyValue("申购时间", Time.f(jObj.getJSONObject(
						"createTime").getLong("time"), "yyyy-MM-dd")));
				list.add(new KeyValue("申购状态", currentStatus));
				list.add(new KeyValue("完成时间", doneTime));
				modifyValue.add(jObj.getString("pdtName"));
				modifyValue.add(jObj.getString("contact"));
				modifyValue.add(jObj.getString("telephone"));
				modifyValue.add(jObj.getString("applyMoney"));
			}

			// The adapter is set only when every read above succeeds. A JSONException skips it, so
			// the earlier table (or none) stays, while visibility changes made before the failure
			// remain.
			KeyValueAdapter adapter = new KeyValueAdapter(instance, list,
					R.layout.finance_applayok_info_item);
			lv_applyok_info.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
			T.testShow(instance, e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_feedback:
			if (iv_more.getVisibility() == View.VISIBLE) {
			}
			break;
		case R.id.tv_modify:
			// Opens the apply screen in edit mode with the update URL, the type and modifyValue.
			// All of these come from the last successful load.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isModify", true);
			bundle.putString("url", this.getUpdateOrDeleteUrl(true));
			bundle.putString("applyName", this.applyName);
			bundle.putStringArrayList("data", this.modifyValue);
			intent.putExtras(bundle);
			intent.setClass(instance, FinanceMallApplyActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_revocation:
			revocation();
			break;
		case R.id.tv_go_my_finance_pdt:
			// After a fresh submit, the button calls the inherited sas.goMain(3) and closes this
			// screen. Otherwise it finishes any MyFinanceListActivity through BaseApplication,
			// opens MyFinanceActivity only when fromMine is set, and closes this screen.
			if (application) {
				sas.goMain(3);
				instance.finish();
			} else {
				BaseApplication.getInstance().finishActivity(
						MyFinanceListActivity.class);
				if (fromMine) {
					startActivity(new Intent(instance, MyFinanceActivity.class));
				}
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the per-type progress feedback address with "?id=" plus pdtId and opens it in
	 * UrlJumpActivity with a fixed title. For an unknown type, jumpUrl keeps its earlier value,
	 * which starts as null.
	 */
	private void goWebpage() {
		if (applyName.equals("LoanApply")) {
			jumpUrl = UrlUtils.getInstance().loanFeedback() + "?id="
					+ this.pdtId;
		} else if (applyName.equals("MoneyApply")) {
			jumpUrl = UrlUtils.getInstance().moneyFeedback() + "?id="
					+ this.pdtId;
		} else if (applyName.equals("BankCardApply")) {
			jumpUrl = UrlUtils.getInstance().cardFeedback() + "?id=" + this.pdtId;
		} else if (applyName.equals("InsuranceApply")) {
			jumpUrl = UrlUtils.getInstance().insuranceFeedback() + "?id="
					+ this.pdtId;
		} else if (applyName.equals("KftApply")) {
			jumpUrl = UrlUtils.getInstance().kftFeedback() + "?id=" + this.pdtId;
		} else if (applyName.equals("MobileBankApply")) {
			jumpUrl = UrlUtils.getInstance().mbFeedback() + "?id=" + this.pdtId;
		} else if (applyName.equals("NetBankApply")) {
			jumpUrl = UrlUtils.getInstance().nbFeedback() + "?id=" + this.pdtId;
		} else if (applyName.equals("PosApply")) {
			jumpUrl = UrlUtils.getInstance().posFeedback() + "?id=" + this.pdtId;
		}

		Intent i = new Intent(this, UrlJumpActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", jumpUrl);
		bundle.putString("title", "进度反馈");
		i.putExtras(bundle);
		startActivity(i);
	}

	private void revocation() {
		// A confirmation dialog stands between the tap and the delete request, so nothing is sent
		// unless the user confirms.
		Builder builder = new AlertDialog.Builder(this, R.style.Dialog)
				.setMessage("你确定要取消？");

		// The confirming label is placed on the negative button and dismissal on the positive one,
		// so the platform's button slots do not match their meanings here.
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The URL is built only when the user confirms, using the pdtId from the
						// last load.
						String url = getUpdateOrDeleteUrl(false);
						HttpServ httpServ = new HttpServ(instance);
						HttpCallBack httpCallBack = httpServ.new HttpCallBack();
						httpCallBack
								.setFailurePlainLisenter(new FailurePlainLisenter() {
									@Override
									public void onFailurePlain(int statusCode,
											String error_msg) {
									}
								});
						httpCallBack
								.setSuccessPlainListener(new SuccessPlainListener() {
									@Override
									public void onSuccessPlain(int statusCode,
											String content) {
										String result = content;
										// Only a body of exactly "OK" counts as success, and the
										// activity finishes in both cases. On a request failure,
										// the empty failure handler leaves the screen open.
										if (result.equals("OK")) {
											T.showShort(instance,
													"撤销成功!");
										} else {
											T.showShort(instance,
													"撤销失败");
										}
										instance.finish();
									}
								});
						httpServ.getHttpPlain(url, true, httpCallBack);
					}
				});
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * For example, a loan with pdtId "88" gives UpdateUserApply() plus "?type=loan&id=88" for an
	 * update, and the DeleteUserApply base with the same suffix for a delete. An unknown applyName
	 * returns the base with only the trailing "?".
	 */
	private String getUpdateOrDeleteUrl(boolean isUpdate) {
		String url;
		if (isUpdate) {
			url = UrlUtils.getInstance().UpdateUserApply() + "?";
		} else {
			url = UrlUtils.getInstance().DeleteUserApply() + "?";
		}
		if (applyName.equals("BankCardApply")) {
			url += "type=card&id=" + this.pdtId;
		} else if (applyName.equals("LoanApply")) {
			url += "type=loan&id=" + this.pdtId;
		} else if (applyName.equals("KftApply")) {
			url += "type=kft&id=" + this.pdtId;
		} else if (applyName.equals("MobileBankApply")) {
			url += "type=mobilebank&id=" + this.pdtId;
		} else if (applyName.equals("NetBankApply")) {
			url += "type=netbank&id=" + this.pdtId;
		} else if (applyName.equals("PosApply")) {
			url += "type=pos&id=" + this.pdtId;
		} else if (applyName.equals("MoneyApply")) {
			url += "type=money&id=" + this.pdtId;
		} else if (applyName.equals("InsuranceApply")) {
			url += "type=insurance&id=" + this.pdtId;
		}
		return url;
	}
}
