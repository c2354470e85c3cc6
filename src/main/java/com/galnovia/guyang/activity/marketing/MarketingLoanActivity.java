/*
 * Lets a user enter a loan marketing lead and submit it as a GET request. The lead covers customer
 * identity, phone, branch, intended amount (typed in units of ten thousand), term, purpose,
 * referrer and whether a contract is signed. In edit mode the record's update URL and field map
 * arrive in the launching intent. onCreate binds views, prefills fields, fetches the branch list
 * and reward-rule text, then attaches listeners that enable submit only while required inputs are
 * filled. submit validates, builds an encoded query and sends it; a reply beginning with OK passes
 * the returned id to MarketingSubmitOkActivity and closes this screen.
 */
package com.galnovia.guyang.activity.marketing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.db.QueryDataDic;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.MarketingServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.DictUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * strOrgCode, strIdType, webSiteDatas and adapter are written from async and dialog callbacks and
 * read later in submit or the branch picker.
 */
@SuppressLint("NewApi")
public class MarketingLoanActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvStar;
	private TextView tvStarRb;
	private EditText customername_marketing;// 客户姓名
	private EditText customertype_marketing;// 客户类型
	private EditText idnumber_marketing;// 客户身份证号
	private EditText phonenumber_marketing;// 客户手机号

	private EditText et_orgCode_marketing;// 客户所属网点
	/**
	 * Branch code sent as orgCode: taken from the intent map when editing, from the first fetched
	 * branch for new records, or from the branch picker.
	 */
	private String strOrgCode;
	private EditText money_marketing_daikuan;// 贷款意向金额（万元）
	private EditText time_marketing_daikuan;// 还款期限
	private EditText purpose_marketing_daikuan;// 贷款用途（说明）
	private EditText name_recommended_marketing;// 推荐人姓名
	private EditText phone_recommended_marketing;// 推荐人联系方式
	private Button submit_marketing;

	private Context context;
	private TextView marketing_title;
	private MarketingServ ms;
	private QueryDataDic qdd;
	/**
	 * Holds the last request URL built by submit.
	 */
	private String test = "error";
	private String strIdType = "001";// 证件类型
	private String strIdNum;// 证件号
	private String strContact;// 客户名称
	private String strTelephone;// 客户手机号
	private String strLoanAmount;// 贷款金额
	private String strTimeLimit;// 还款期限
	private String strLoanTarget;// 贷款用途
	private String strUsername;// 推荐人姓名
	private String strUserMobile;// 推荐人手机号
	private TextView tv_type_key;
	private RadioButton rb_left, rb_right;
	private boolean updateTag = false;// 是否是修改
	private String updateUrl;// 修改时的url
	/**
	 * Created only when the branch list arrives; the branch picker dialog passes it to setAdapter.
	 */
	private ArrayAdapter<String> adapter;
	/**
	 * Row order matches adapter positions, so one picker index selects both the branch name and
	 * its code.
	 */
	private List<HashMap<String, String>> webSiteDatas = new ArrayList<HashMap<String, String>>();// 网点数据集合
	private UserServ us;
	private TextView rewardrule_tv;

	private TextWatcher watcher;

	/**
	 * Handles a successful HTTP reply; for example OK_42 yields id 42 and a detail url of
	 * LoanDetail()?id=42.
	 */
	private void forGetResult(String result) {
		// A reply that does not start with OK, or is too short to carry anything after the
		// three-character prefix, counts as a failure and the form stays open.
		if (result.length() < 3 || !result.startsWith("OK")) {
			T.showShort(context, "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
			return;
		}

		Intent intent = new Intent();
		Bundle b = new Bundle();
		// way is 1 for a new record and 3 for an edit, so the next screen can tell them apart.
		if (!updateTag) {
			b.putInt("way", 1);
		} else {
			b.putInt("way", 3);
		}
		b.putInt("tag", 2);
		b.putString("id", result.substring(3));
		b.putString("url", UrlUtils.getInstance().LoanDetail() + "?id="
				+ result.substring(3));
		intent.putExtras(b);
		intent.setClass(this, MarketingSubmitOkActivity.class);
		startActivity(intent);
		// Finishing here means Back from the result screen does not return to the submitted form.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketing_load);
		context = this;
		// initView must run first because initData writes into the views.
		initView();
		initData();
		// Listeners are attached after initData prefills the fields, so the prefill itself does
		// not trigger judgeSubmitBtnEnable.
		addEvent();

	}

	private void initView() {
		marketing_title = (TextView) findViewById(R.id.marketing_title);
		tvStar = (TextView) findViewById(R.id.tvStar);
		tvStar.setVisibility(View.VISIBLE);
		customername_marketing = (EditText) findViewById(R.id.customername_marketing);
		customertype_marketing = (EditText) findViewById(R.id.customertype_marketing);
		idnumber_marketing = (EditText) findViewById(R.id.idnumber_marketing);
		phonenumber_marketing = (EditText) findViewById(R.id.phonenumber_marketing);
		et_orgCode_marketing = (EditText) findViewById(R.id.et_orgCode_marketing);
		money_marketing_daikuan = (EditText) findViewById(R.id.money_marketing_daikuan);
		time_marketing_daikuan = (EditText) findViewById(R.id.time_marketing_daikuan);
		purpose_marketing_daikuan = (EditText) findViewById(R.id.purpose_marketing_daikuan);
		name_recommended_marketing = (EditText) findViewById(R.id.name_recommended_marketing);
		phone_recommended_marketing = (EditText) findViewById(R.id.phone_recommended_marketing);
		rewardrule_tv = (TextView)findViewById(R.id.rewardrule_tv);
		submit_marketing = (Button) findViewById(R.id.submit_marketing);
		tv_type_key = (TextView) findViewById(R.id.tv_type_key);
		rb_left = (RadioButton) findViewById(R.id.rb_left);
		rb_right = (RadioButton) findViewById(R.id.rb_right);
		tvStarRb = (TextView) findViewById(R.id.tvStarRb);
		tvStarRb.setVisibility(View.VISIBLE);

	}

	private void initData() {
		ms = new MarketingServ(context);
		qdd = new QueryDataDic(context);
		us = new UserServ(context);
		Bundle bundle = this.getIntent().getExtras();
		// A missing update flag means a new record is being created.
		updateTag = bundle.getBoolean("update", false);
		if (updateTag) {
			updateUrl = bundle.getString("url");
			// The button label differs between edit and create modes.
			submit_marketing.setText("\u4fee\u6539");
		} else {
			submit_marketing.setText("\u786e\u8ba4");
		}

		marketing_title.setText("\u8d37\u6b3e\u8425\u9500");

		if (updateTag) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bundle
					.getSerializable("map");
			customername_marketing.setText(map.get("contact"));

			// The stored idType code is turned into its display text through the local data
			// dictionary.
			String idType = qdd.getStatusValue("idType", map.get("idType"));
			customertype_marketing.setText(idType);

			idnumber_marketing.setText(map.get("idNum"));
			phonenumber_marketing.setText(map.get("telephone"));
			strOrgCode = map.get("orgCode");

			// 贷款意向金额（万元）
			money_marketing_daikuan.setText(MathUtils.f(
					Double.valueOf(map.get("loanAmount")) / 10000.0, "0.00"));
			time_marketing_daikuan.setText(map.get("timeLimit"));
			purpose_marketing_daikuan.setText(map.get("loanTarget"));
			name_recommended_marketing.setText(map.get("userName"));
			phone_recommended_marketing.setText(map.get("userMobile"));
		} else {
			customertype_marketing.setText("\u8eab\u4efd\u8bc1");
			// Referrer defaults to the signed-in user held by the base class; if either name or
			// phone is empty, UserServ supplies them asynchronously instead.
			if (user.userName.length() > 0 && user.telephone.length() > 0) {
				name_recommended_marketing.setText(user.userName);
				phone_recommended_marketing.setText(user.telephone);
			} else {
				us.getUserData(new ValueCallback<User>() {

					@Override
					public void onReceiveValue(User user) {
						name_recommended_marketing.setText(user.userName);
						phone_recommended_marketing.setText(user.telephone);

					}
				});
			}
		}
		getWebSite();
		getRewardRule();
	}

	private void getRewardRule() {
		// Requests the reward rule for the code DK.
		String requestUrl = UrlUtils.getInstance().getWardRule()+"?code=DK";
		HttpServ NoticeServ = new HttpServ(context);
		NoticeServ.getHttp2(requestUrl, false, new HttpResponseOld() {
			
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject jo = new JSONObject(response);
					int result = jo.optInt("result");
					// Reward text is replaced only when result is not 1 and data holds a non-empty
					// reward_rule; otherwise the layout's text stays.
					if (result != 1) {
						JSONObject data = jo.optJSONObject("data");
						String content = data.optString("reward_rule");
						if (!ParamUtils.isEmpty(content)) {
							rewardrule_tv.setText(content);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * 获取网点数据
	 */
	private void getWebSite() {
		ms.getWebSite(new ValueCallback<ArrayList<HashMap<String, String>>>() {

			@Override
			public void onReceiveValue(
					ArrayList<HashMap<String, String>> value) {
				// For a new record the first branch is preselected, so a branch code is set even if
				// the user never opens the picker.
				if (value.size() > 0 && !updateTag) {
					et_orgCode_marketing.setText(value.get(0).get("bankName"));
					strOrgCode = value.get(0).get("code");
				}
				// Keeps the full rows for code lookup while the adapter gets only the names, in
				// the same order.
				webSiteDatas = value;
				List<String> lists = new ArrayList<String>();
				for (HashMap<String, String> map : value) {
					lists.add(map.get("bankName"));
				}
				adapter = new ArrayAdapter<String>(context,
						R.layout.dialog_text_item, lists);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void addEvent() {
		watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to a watched field re-evaluates whether submit may be enabled.
				judgeSubmitBtnEnable();
			}
		};
		customername_marketing.addTextChangedListener(watcher);
		idnumber_marketing.addTextChangedListener(watcher);
		phonenumber_marketing.addTextChangedListener(watcher);
		et_orgCode_marketing.addTextChangedListener(watcher);
		money_marketing_daikuan.addTextChangedListener(watcher);
		customertype_marketing.setOnClickListener(this);
		et_orgCode_marketing.setOnClickListener(this);
		submit_marketing.setOnClickListener(this);
		// Checking either radio button also re-evaluates the submit button.
		rb_left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				judgeSubmitBtnEnable();
			}
		});
		rb_right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				judgeSubmitBtnEnable();
			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Percent-encodes a query value as UTF-8; null stays null, and the raw value is returned only
	 * if the charset lookup fails.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void judgeSubmitBtnEnable() {
		// Disabling first means any failed check leaves the button disabled.
		submit_marketing.setEnabled(false);
		if (judgeNotNull(customername_marketing) && judgeNotNull(idnumber_marketing) 
				&& judgeNotNull(phonenumber_marketing)
				&& judgeNotNull(customertype_marketing)
				&& judgeNotNull(money_marketing_daikuan)
				&& (rb_left.isChecked() || rb_right.isChecked())) {
			submit_marketing.setEnabled(true);
		}
	}

	/**
	 * True when the trimmed text is non-empty, so whitespace-only input counts as empty.
	 */
	private boolean judgeNotNull(EditText editText) {
		String str = editText.getText().toString().trim();
		if (str != null && str != "" && !str.equals(null) && !str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_marketing:
			submit();
			break;
		case R.id.et_orgCode_marketing:
			// An empty branch list triggers a new fetch before the picker opens.
			if (webSiteDatas.size() == 0) {
				getWebSite();
			}
			new AlertDialog.Builder(this).setAdapter(adapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes webSiteDatas in the same order as the adapter rows.
							et_orgCode_marketing.setText(webSiteDatas.get(
									which).get("bankName"));
							strOrgCode = webSiteDatas.get(which).get("code");
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.customertype_marketing:
			// Parallel arrays: the label and the code at one index belong together.
			final String[] idTypeValues = ms.IDTYPE_VALUES;
			final String[] idTypeIds = ms.IDTYPE_IDS;
			new AlertDialog.Builder(this).setItems(idTypeValues,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							strIdType = idTypeIds[which];
							customertype_marketing
									.setText(idTypeValues[which]);
							dialog.dismiss();
						}
					}).show();
			break;
		default:
			break;
		}
	}

	private void submit() {
		strContact = customername_marketing.getText().toString().trim();
		// The ID type code is re-derived from the displayed label, so it follows whatever text the
		// field shows, whether it came from the picker or the prefill.
		strIdType = DictUtils.getIdType(customertype_marketing.getText()
				.toString());
		strIdNum = idnumber_marketing.getText().toString();
		// The phone number is checked first; an invalid one aborts before any request is built.
		if (ParamUtils.isMatched(phonenumber_marketing.getText().toString(), 1)) {
			strTelephone = phonenumber_marketing.getText().toString();
		} else {
			T.showShort(this, "\u624b\u673a\u53f7\u7801\u8f93\u5165\u6709\u8bef\uff01");
			return;
		}
		// The ID number format check runs only for type 001; other types skip it.
		if (strIdType.equalsIgnoreCase("001")) {
			if (!ParamUtils.isMatched(strIdNum, 6)) {
				T.showShort(this, "\u8eab\u4efd\u8bc1\u53f7\u7801\u8f93\u5165\u6709\u8bef");
				return;
			}
		}
		// The empty branch is the passing case; one of the two radios must be checked.
		if (rb_left.isChecked() || rb_right.isChecked()) {

		} else {
			T.showShort(this, "\u8bf7\u52fe\u9009\u662f\u5426\u5df2\u7b7e\u7ea6");
			return;
		}
		strLoanAmount = money_marketing_daikuan.getText().toString();
		strTimeLimit = time_marketing_daikuan.getText().toString();
		strLoanTarget = purpose_marketing_daikuan.getText().toString();
		strUsername = name_recommended_marketing.getText().toString();
		strUserMobile = phone_recommended_marketing.getText().toString();

		StringBuffer url = new StringBuffer();

		// The edit URL already carries a query string, so parameters join it with &.
		if (updateTag) {
			url.append(updateUrl + "&");
		} else {
			url.append(UrlUtils.getInstance().SaveLoan() + "?");
		}
		// idType is sent unencoded; isSignContract is Y when the left radio is checked and N
		// otherwise.
		String params = "contact=" + encode(strContact) + "&idType=" + strIdType
				+ "&idNum=" + encode(strIdNum) + "&telephone=" + encode(strTelephone)
				+ "&orgCode=" + encode(strOrgCode) + "&username=" + encode(strUsername)
				+ "&userMobile=" + encode(strUserMobile) + "&isSignContract="
				+ (rb_left.isChecked() ? "Y" : "N");
		url.append(params);
		// 输入单位为万元
		float tenThousand = 10000.0F;
		// Input is in ten-thousands and is multiplied as a float, e.g. 15 is sent as
		// loanAmount=150000.0 and 2.5 as 25000.0.
		float loanAmount = Float.valueOf(strLoanAmount);
		url.append("&loanAmount=" + tenThousand * loanAmount);
		url.append("&timeLimit=" + encode(strTimeLimit));
		url.append("&loanTarget=" + encode(strLoanTarget));

		if (url != null) {
			test = url.toString();
			HttpServ httpServ = new HttpServ(this);
			// start and end disable and then re-enable the whole form and the button around the
			// request, blocking repeat taps while it is in flight.
			httpServ.getHttp2(test, new HttpResponseOld() {

				@Override
				public void start(int what) {
					findViewById(R.id.all_view).setEnabled(false);
					submit_marketing.setEnabled(false);
				}

				@Override
				public void successOld(int what, String response) {
					// ERROR_REPEATED gets its own toast and the form stays open; any other reply
					// goes to forGetResult.
					if ("ERROR_REPEATED".equals(response)) {
						T.showShort(context, "\u8be5\u5ba2\u6237\u5728\u8fd1\u671f\u5185\u5df2\u88ab\u8425\u9500\u8fc7");
					} else {
						forGetResult(response);
					}
				}

				@Override
				public void error(int what, int errorCode, String msg) {
					// A transport error shows the same toast that forGetResult uses for a rejected
					// reply.
					T.showShort(context, "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				}

				@Override
				public void end(int what) {
					findViewById(R.id.all_view).setEnabled(true);
					submit_marketing.setEnabled(true);
				}

			});
		}
	}
}
