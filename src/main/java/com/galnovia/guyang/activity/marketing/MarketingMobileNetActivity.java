/*
 * Collects a customer's details for a mobile-banking (tag 4) or online-banking (tag 5) marketing
 * record, either as a new entry or as an edit when the launching intent carries update=true with a
 * url and a prefilled map. onCreate binds views, reads the intent extras and wires listeners,
 * while initData starts two asynchronous requests: one for the branch list, which feeds the branch
 * picker, and one for the reward-rule text. On submit the form is validated and a URL of query
 * parameters is built and sent through HttpServ; a reply beginning with "OK" opens
 * MarketingSubmitOkActivity and closes this screen.
 */
package com.galnovia.guyang.activity.marketing;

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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingMobileNetActivity extends BaseActivity implements
		View.OnClickListener {
	private QueryDataDic qdd;
	private UserServ us;
	private EditText customername_marketing;
	private EditText customertype_marketing;
	private EditText idnumber_marketing;
	private EditText phonenumber_marketing;
	private EditText et_orgCode_marketing;

	private EditText name_recommended_marketing;
	private EditText phone_recommended_marketing;

	private RadioButton rbPersonal;
	private RadioButton rbEnterprise;

	private TextView marketing_title;

	private Button submit_marketing;
	private TextView rewardrule_tv;

	private Context context;
	/**
	 * Replaced in initData by the intent's int "tag" as a string (default 4); "4" and "5" choose
	 * the title and save URL, and any other value makes submit return without sending.
	 */
	private String tag = "-1";
	/**
	 * Holds the last request URL built by submit.
	 */
	private String test = "error";

	private String strUsername;
	private String strUserMobile;
	private String strContact;
	/**
	 * Overwritten in submit from the displayed label via DictUtils; the value "001" turns on the
	 * ID-number format check.
	 */
	private String strIdType = "001";
	private String strIdNum;
	private String strTelephone;
	private String strOrgCode;
	private String strNetType = "01";// 网银类型(01个人网银，02企业网银)
	/**
	 * True in edit mode: the button reads "修改", fields come from the "map" extra and submit posts
	 * to updateUrl.
	 */
	private boolean updateTag = false;
	/**
	 * Already contains a query string, so submit appends "&" rather than "?".
	 */
	private String updateUrl;
	private TextChangeStaffNameWatcher watcher;
	/**
	 * Null until the first branch reply arrives; rebuilt on each reply.
	 */
	private ArrayAdapter<String> adapter;
	private MarketingServ ms;

	/**
	 * Replaced by each branch reply and kept in the same order as the adapter's labels, so a
	 * dialog position indexes straight into it.
	 */
	private List<HashMap<String, String>> webSiteDatas = new ArrayList<HashMap<String, String>>();
	private TextView tvStar;
	private TextView mTvTypeKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketing_mobile_net);
		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		marketing_title = (TextView) findViewById(R.id.marketing_title);

		customername_marketing = (EditText) findViewById(R.id.customername_marketing);
		customertype_marketing = (EditText) findViewById(R.id.customertype_marketing);
		idnumber_marketing = (EditText) findViewById(R.id.idnumber_marketing);
		phonenumber_marketing = (EditText) findViewById(R.id.phonenumber_marketing);
		et_orgCode_marketing = (EditText) findViewById(R.id.et_orgCode_marketing);
		name_recommended_marketing = (EditText) findViewById(R.id.name_recommended_marketing);
		phone_recommended_marketing = (EditText) findViewById(R.id.phone_recommended_marketing);
		submit_marketing = (Button) findViewById(R.id.submit_marketing);

		rewardrule_tv = ((TextView) findViewById(R.id.rewardrule_tv));
		mTvTypeKey = (TextView) findViewById(R.id.tv_type_key);
		rbPersonal = (RadioButton) findViewById(R.id.rb_left);
		rbEnterprise = (RadioButton) findViewById(R.id.rb_right);

		tvStar = (TextView) findViewById(R.id.tvStar);

		mTvTypeKey.setText("类型");
		rbPersonal.setText("个人网银");
		rbEnterprise.setText("企业网银");
	}

	private void initData() {
		ms = new MarketingServ(context);
		qdd = new QueryDataDic(context);
		us = new UserServ(context);

		// Requires the launching intent to carry extras; the int "tag" is stored as a string so
		// later checks compare "4" and "5".
		Bundle bundle = getIntent().getExtras();
		updateTag = bundle.getBoolean("update", false);
		tag = bundle.getInt("tag", 4) + "";
		if (updateTag) {
			updateUrl = bundle.getString("url");
			submit_marketing.setText("修改");
		} else {
			submit_marketing.setText("确认");
		}
		if (tag.equals("4")) {
			marketing_title.setText("手机银行营销");

		} else if (tag.equals("5")) {
			((RelativeLayout) findViewById(R.id.rlType))
					.setVisibility(View.VISIBLE);
			rbPersonal.setChecked(true);
			marketing_title.setText("网银营销");
		}
		tvStar.setVisibility(View.VISIBLE);
		if (updateTag) {
			// The record map supplies the keys contact, idType, idNum, telephone, orgCode,
			// netBankType, userName and userMobile; the stored idType code is shown as its
			// dictionary label.
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) bundle
					.getSerializable("map");

			customername_marketing.setText(map.get("contact"));

			String idType = qdd.getStatusValue("idType", map.get("idType"));
			customertype_marketing.setText(idType);
			idnumber_marketing.setText(map.get("idNum"));
			phonenumber_marketing.setText(map.get("telephone"));
			strOrgCode = map.get("orgCode");
			// An absent key keeps the default "01"; "01" checks personal and any other non-null
			// value checks enterprise.
			if (map.containsKey("netBankType")) {
				strNetType = map.get("netBankType");
				if (strNetType != null) {
					if (strNetType.equals("01"))
						rbPersonal.setChecked(true);
					else
						rbEnterprise.setChecked(true);
				}
			}
			name_recommended_marketing.setText(map.get("userName"));
			phone_recommended_marketing.setText(map.get("userMobile"));
		} else {
			customertype_marketing.setText("身份证");
			// Uses the inherited signed-in user when both name and phone are non-empty; otherwise
			// UserServ fetches the user and the callback fills the two referrer fields later.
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
		// When the branch list is non-empty, its reply fills strOrgCode and the branch field
		// with the first branch, except in edit mode.
		getWebSite();
		getRewardRule();
	}

	/**
	 * 查询网点信息
	 */
	private void getWebSite() {
		ms.getWebSite(new ValueCallback<ArrayList<HashMap<String, String>>>() {
			@Override
			public void onReceiveValue(
					ArrayList<HashMap<String, String>> value) {

				// A default branch (the first entry) is picked only when creating; in edit mode
				// strOrgCode keeps the value from the record map.
				if (value.size() > 0 && !updateTag) {
					et_orgCode_marketing.setText(value.get(0).get("bankName"));
					strOrgCode = value.get(0).get("code");
				}

				webSiteDatas = value;
				ArrayList<String> lists = new ArrayList<String>();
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
		// All four fields re-run the enable check on every edit, though only the name and
		// ID-number fields affect its result.
		watcher = new TextChangeStaffNameWatcher();
		customername_marketing.addTextChangedListener(watcher);
		idnumber_marketing.addTextChangedListener(watcher);
		phonenumber_marketing.addTextChangedListener(watcher);
		et_orgCode_marketing.addTextChangedListener(watcher);

		customertype_marketing.setOnClickListener(this);
		et_orgCode_marketing.setOnClickListener(this);
		submit_marketing.setOnClickListener(this);

	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	class TextChangeStaffNameWatcher implements TextWatcher {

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
			judgeSubmitBtnEnable();
		}

	}

	/**
	 * 判断提交按钮是否可用
	 **/
	private void judgeSubmitBtnEnable() {
		// Example: name "Li" with an empty ID number leaves the button disabled; typing any
		// non-blank ID enables it.
		submit_marketing.setEnabled(false);
		if (judgeNotNull(customername_marketing)
				&& judgeNotNull(idnumber_marketing)) {
			submit_marketing.setEnabled(true);
		} else {
			submit_marketing.setEnabled(false);
		}
	}

	private boolean judgeNotNull(EditText editText) {
		// Returns false only when the trimmed text is empty, so input made of spaces counts as
		// empty.
		String content = editText.getText().toString().trim();
		if (content == null || content == "" || content.equals(null)
				|| content.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_marketing:

			submit();
			break;
		case R.id.et_orgCode_marketing:
			// The list is requested again when nothing has loaded; that reply arrives
			// asynchronously, and the dialog below uses whichever adapter is set at this moment.
			if (webSiteDatas.size() == 0) {
				getWebSite();
			}
			new AlertDialog.Builder(this)
					.setAdapter(adapter,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which indexes webSiteDatas, which keeps the same order as
									// the adapter's labels, so the shown name and the stored code
									// match.
									et_orgCode_marketing
											.setText(webSiteDatas.get(which)
													.get("bankName"));
									strOrgCode = webSiteDatas.get(which).get(
											"code");
									dialog.dismiss();
								}
							}).show();
			break;
		case R.id.customertype_marketing:
			// Labels and codes are paired by index; the chosen code goes into strIdType, and
			// submit derives it again from the label.
			final String[] ss = ms.IDTYPE_VALUES;
			final String[] type = ms.IDTYPE_IDS;
			new AlertDialog.Builder(this)
					.setItems(ss, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							customertype_marketing.setText(ss[which]);
							strIdType = type[which];

							dialog.dismiss();
						}
					}).show();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Checks run in order: phone empty, phone format (pattern 1), then ID-number format
		// (pattern 6) only when the type is "001"; each failure shows a toast and returns before
		// any request.
		strContact = ParamUtils.urlEncode(customername_marketing.getText()
				.toString().trim());
		// Derived from the visible label, so a picker choice and an edit-mode label both map back
		// to a code the same way.
		strIdType = DictUtils.getIdType(customertype_marketing.getText()
				.toString());
		strIdNum = idnumber_marketing.getText().toString();
		if (ParamUtils.isEmpty(phonenumber_marketing.getText().toString()
				.trim())) {
			T.showShort(this, "手机号码不可为空！");
			return;
		}
		if (ParamUtils
				.isMatched(phonenumber_marketing.getText().toString(), 1)) {
			strTelephone = phonenumber_marketing.getText().toString();
		} else {

			T.showShort(this, "手机号码输入有误！");
			return;
		}
		if (strIdType.equalsIgnoreCase("001")) {
			if (ParamUtils.isMatched(strIdNum, 6)) {

			} else {
				T.showShort(this, "身份证号码输入有误");
				return;
			}
		}

		strUsername = name_recommended_marketing.getText().toString();
		strUserMobile = phone_recommended_marketing.getText().toString();

		// Example: a new tag 5 record with enterprise checked starts
		// "<SaveNb>?netBankType=02&opType=02&contact=..."; an edit starts
		// "<updateUrl>&opType=02&..." and sends no netBankType.
		StringBuffer url = new StringBuffer();
		if (updateTag) {
			url.append(updateUrl + "&");
		} else {
			if (tag.equals("4")) {
				url.append(UrlUtils.getInstance().SaveMb() + "?");
			} else if (tag.equals("5")) {
				url.append(UrlUtils.getInstance().SaveNb() + "?");
				strNetType = rbPersonal.isChecked() ? "01" : "02";
				url.append("netBankType=" + strNetType + "&");
			} else {
				return;
			}
		}
		url.append("opType=" + "02&");
		// contact, idNum, username and userMobile are URL-encoded (ParamUtils.urlEncode); the other
		// values are appended as they are.
		String u1 = "contact=" + strContact + "&idType=" + strIdType
				+ "&idNum=" + ParamUtils.urlEncode(strIdNum) + "&telephone=" + strTelephone
				+ "&orgCode=" + strOrgCode + "&username=" + ParamUtils.urlEncode(strUsername)
				+ "&userMobile=" + ParamUtils.urlEncode(strUserMobile);
		url.append(u1);
		if (null != url) {
			test = url.toString();
			HttpServ httpServ = new HttpServ(this);
			httpServ.getHttp2(test, new HttpResponseOld() {
				@Override
				public void start(int what) {
					// The form and the button stay disabled from start until end, so a second tap
					// cannot send a duplicate request while one is pending.
					findViewById(R.id.all_view).setEnabled(
							false);
					submit_marketing.setEnabled(false);
				}

				@Override
				public void successOld(int what, String response) {
					// Any reply other than ERROR_REPEATED goes to forGetResult.
					if ("ERROR_REPEATED".equals(response)) {// 客户近期已被营销过
						T.showShort(context, "该客户在近期内已被营销过");
					} else {
						forGetResult(response);
					}
				}

				@Override
				public void error(int what, int errorCode, String msg) {
					T.showShort(context, "提交失败，请稍后重试");
				}
				@Override
				public void end(int what) {
					findViewById(R.id.all_view).setEnabled(
							true);
					submit_marketing.setEnabled(true);
				}
			});
		}

	}

	private void forGetResult(String json) {
		// Requires at least three characters beginning with "OK"; the id is everything after the
		// third character, so "OK,57" yields id "57".
		if (json.length() < 3 || !json.startsWith("OK")) {

			T.showShort(context, "提交失败，请稍后重试");
			return;
		}

		Intent intent = new Intent();
		Bundle b = new Bundle();
		// tag is always numeric here because initData builds it from an int extra.
		b.putInt("tag", Integer.valueOf(tag));
		b.putString("id", json.substring(3));
		if (!updateTag) {// 是否提交还是修改成功
			// way tells the result screen whether a record was created (1) or edited (3).
			b.putInt("way", 1);

		} else {
			b.putInt("way", 3);
		}
		// The result URL is the recommend page for tag 4 and the apply page for tag 5, each with
		// ?id=<id>.
		if (tag.equals("4")) {

			b.putString("url", UrlUtils.getInstance().EcbankRecommend()
					+ "?id=" + json.substring(3));
		} else if (tag.equals("5")) {

			b.putString("url", UrlUtils.getInstance().NetBankApply() + "?id="
					+ json.substring(3));
		}
		intent.putExtras(b);
		intent.setClass(MarketingMobileNetActivity.this,
				MarketingSubmitOkActivity.class);
		startActivity(intent);
		// The form is finished so Back from the result screen does not return to the submitted
		// form.
		finish();
	}

	/** 获取奖励规则 **/
	private void getRewardRule() {
		// The same rule code "SJYH" is requested for both tags.
		String code = "SJYH";
		String url = UrlUtils.getInstance().getWardRule() + "?" + "code="
				+ code;
		HttpServ httpServ = new HttpServ(context);
		httpServ.getHttp2(url, false, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {

				try {
					JSONObject jo = new JSONObject(response);
					// result 1 leaves the default text; otherwise data.reward_rule is shown only
					// when non-empty, and parse errors are only printed.
					if (jo.optInt("result") == 1) {
						return;
					}
					JSONObject joData = jo.optJSONObject("data");
					String reward_rule = joData.optString("reward_rule");
					if (!ParamUtils.isEmpty(reward_rule)) {
						rewardrule_tv.setText(reward_rule);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
}
