/*
 * Collects a bank-card marketing record and submits it as a GET query, either as a new record or
 * as an edit of a record passed in the intent. onCreate binds the views and reads the extras. It
 * fills the fields from the passed map when editing, or from the current user otherwise, and
 * starts loading the site list and the reward rule. A text watcher keeps the submit button enabled
 * only while name, ID type and ID number are non-blank. submit checks the phone and, for ID type
 * 001, the ID number, then builds the URL. A reply that starts with OK goes to forGetResult, which
 * opens MarketingSubmitOkActivity with the returned id.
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

public class MarketingBankCardActivity extends BaseActivity implements View.OnClickListener{

	private EditText customername_marketing,customertype_marketing,idnumber_marketing,
					phonenumber_marketing,et_orgCode_marketing, name_recommended_marketing, phone_recommended_marketing;
	private Button submit_marketing;
	private RadioButton rb_jiejika, rb_xinyongka;
	
	private MarketingServ ms;
	private TextWatcher watcher;
	private Context context;
	/**
	 * Holds the last request URL built by submit; it is only read as the argument to getHttp2.
	 */
	private String test = "error";
	private UserServ us;
	private TextView marketing_title, rewardrule_tv,tvStar;
	/**
	 * The defaults 001 and 01 are overwritten in submit, from the ID type text and from the
	 * checked radio button.
	 */
	private String strContact,strIdType="001",strIdNum,strTelephone,strOrgCode,strPdtType="01",strUsername,strUserMobile;
	private ArrayAdapter<String> adapter; 
	//网点列表数据
	private List<HashMap<String, String>> webSiteDatas = new ArrayList<HashMap<String,String>>();
	
	private QueryDataDic qdd;
	private String updateUrl;//修改信息加载的接口地址
	/**
	 * Read from the update extra. It picks the button text, the base URL in submit and the way
	 * value in forGetResult.
	 */
	private boolean updateTag = false;//修改信息标示
	
	private void forGetResult(String result) {
		// A successful reply starts with "OK", then one separator character, then the record id.
		// For example, "OK:123" gives id "123". A shorter reply is a failed submit.
		if(result.length() < 3 || !result.startsWith("OK")){
			T.showShort(context, "提交失败，请稍后重试");
			
		}else{
			
			Intent intent = new Intent();
			Bundle b = new Bundle();
			if(!updateTag){
				// way is 1 for a new record and 3 for an edit; tag is always 3 here.
				b.putInt("way", 1);
			}else{
				b.putInt("way", 3);
			}//用于MarketingSubmitOkActivity中区别标示
			b.putInt("tag", 3);
			b.putString("id", result.substring(3));
			
			// The detail URL carries the same id as its id query parameter.
			String url = UrlUtils.getInstance().BankCardDetail()+"?id="+result.substring(3);
			b.putString("url",url);
			intent.putExtras(b);
		    intent.setClass(this,MarketingSubmitOkActivity.class);
			startActivity(intent);
			// Finishing removes the form, so going back from the result screen does not return to
			// it.
			finish();
			
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketing_bank_card);
		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView(){
		marketing_title = (TextView) findViewById(R.id.marketing_title);
		//待录入的数据			
		customername_marketing = (EditText) findViewById(R.id.customername_marketing);
		customertype_marketing = (EditText) findViewById(R.id.customertype_marketing);
		idnumber_marketing = (EditText) findViewById(R.id.idnumber_marketing);
		phonenumber_marketing = (EditText) findViewById(R.id.phonenumber_marketing);
		et_orgCode_marketing = (EditText) findViewById(R.id.et_orgCode_marketing);
		rb_jiejika = (RadioButton) findViewById(R.id.rb_jiejika);
		rb_xinyongka = (RadioButton) findViewById(R.id.rb_xinyongka);
		name_recommended_marketing = (EditText) findViewById(R.id.name_recommended_marketing);
		phone_recommended_marketing = (EditText) findViewById(R.id.phone_recommended_marketing);
		submit_marketing = (Button) findViewById(R.id.submit_marketing);
		
		rewardrule_tv = (TextView) findViewById(R.id.rewardrule_tv);
		tvStar = (TextView) findViewById(R.id.tvStar);
	}
	
	private void initData(){
		
		ms=new MarketingServ(context);
		qdd = new QueryDataDic(context);
		us = new UserServ(context);
		
		// Precondition: the intent carries extras. When update is true they must also hold url and
		// a serializable map.
		Bundle bundle = getIntent().getExtras();
		updateTag = bundle.getBoolean("update", false);
		if(updateTag){
			updateUrl = bundle.getString("url");
			submit_marketing.setText("修改");
		}else{
			submit_marketing.setText("确认");
		}
		
		tvStar.setVisibility(View.VISIBLE);
		marketing_title.setText("银行卡营销");
		
		if (updateTag){
			HashMap<String,String> map = (HashMap<String, String>) bundle.getSerializable("map");
			customername_marketing.setText(map.get("contact"));
			// The stored ID type code is shown as its display text via qdd; submit later maps the
			// text back to a code with DictUtils.
			String idType =qdd.getStatusValue("idType", map.get("idType"));
			customertype_marketing.setText(idType);
			idnumber_marketing.setText(map.get("idNum"));
			phonenumber_marketing.setText(map.get("telephone"));
			// Only the site code is restored here; when editing, getWebSite leaves both the site
			// text and this code untouched.
			strOrgCode = map.get("orgCode");
			if ("01".equals(map.get("pdtType"))) {
				rb_jiejika.setChecked(true);
			} else {
				rb_xinyongka.setChecked(true);
			}
			name_recommended_marketing.setText(map.get("userName"));
			phone_recommended_marketing.setText(map.get("userMobile"));
		}else{
			rb_jiejika.setChecked(true);
			//id默认为身份证
			customertype_marketing.setText("身份证");
			// If user already has a name and a phone, they prefill the recommender fields.
			// Otherwise getUserData fetches the user and its callback fills them later.
			if(user.userName.length()>0 && user.telephone.length()>0){
				name_recommended_marketing.setText(user.userName);
				phone_recommended_marketing.setText(user.telephone);
			}else{
				us.getUserData(new ValueCallback<User>() {
					
					@Override
					public void onReceiveValue(User user) {
						name_recommended_marketing.setText(user.userName);
						phone_recommended_marketing.setText(user.telephone);
					}
				});
			}
		}
		
		// Both requests run asynchronously, so their results arrive after onCreate returns.
		getWebSite();

		getRewardRule();
		
	}
	
	private void getWebSite() {
		// 从服务器获取网点信息
		ms.getWebSite(new ValueCallback<ArrayList<HashMap<String,String>>>() {

			@Override
			public void onReceiveValue(ArrayList<HashMap<String, String>> value) {
				
				//将第一个网点名称显示出来
				if (value.size()>0 && !updateTag){
					// Preselects the first site and sets strOrgCode for a new record, so a submit
					// without opening the site dialog still sends a code. With an empty list, or
					// when editing, both stay unchanged.
					et_orgCode_marketing.setText(value.get(0).get("bankName"));
					strOrgCode = value.get(0).get("code");
				}
				
				//获取网点信息列表，包含网点名称+网点code
				webSiteDatas = value;
				
				//创建adapter
					List<String> lists = new ArrayList<String>();
					for (HashMap<String, String> map : value) {
						lists.add(map.get("bankName"));
					}
					// The adapter is rebuilt on each fetch, even for an empty list, and is what
					// the site dialog shows.
					adapter = new ArrayAdapter<String>(context,R.layout.dialog_text_item,lists);
					
					adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void addEvent(){
		
		watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit of the four watched fields.
				judgeSubmitBtnEnable();
			}
		};
		
		// 添加监听器
		customername_marketing.addTextChangedListener(watcher);
		idnumber_marketing.addTextChangedListener(watcher);
		phonenumber_marketing.addTextChangedListener(watcher);
		et_orgCode_marketing.addTextChangedListener(watcher);
		
		customertype_marketing.setOnClickListener(this);
		et_orgCode_marketing.setOnClickListener(this);
		submit_marketing.setOnClickListener(this);
	}
	
	
	public void back(View source) {
		
		finish();
		
	}
	
	private void judgeSubmitBtnEnable() {
		
		// 设置按钮为灰色
		submit_marketing.setEnabled(false);
		// 判断各输入项是否为空
		if(judgeNotNull(customername_marketing)
				&& judgeNotNull(idnumber_marketing)
				&& judgeNotNull(customertype_marketing)){
			
			// 设置按钮可用
			submit_marketing.setEnabled(true);
		}
	}
	
	private boolean judgeNotNull(EditText v){
		
		// 判断各输入框不为空
		String s = v.getText().toString().trim();
		boolean sign = true;
		if(s == null||s == ""||s.equals(null)||s.equals("")){
			sign = false;
		}
		
		return sign;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.submit_marketing:// 提交
			submit();
			break;
		case R.id.et_orgCode_marketing://网点
			// With no sites loaded, a new fetch starts, but the dialog still opens at once with
			// the current adapter. The fetched sites appear only on a later tap.
			if(webSiteDatas.size()==0){
				getWebSite();
			}
			new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					et_orgCode_marketing.setText(webSiteDatas.get(which).get("bankName"));
					strOrgCode = webSiteDatas.get(which).get("code");
					dialog.dismiss();
				}
			}).show();
			break;
		case R.id.customertype_marketing:
			// The two arrays are parallel: the label at index which is shown, and the id at the
			// same index goes into strIdType.
			final String[] ss = ms.IDTYPE_VALUES;
			final String[] type = ms.IDTYPE_IDS;
			
			new AlertDialog.Builder(this).setItems(ss, new DialogInterface.OnClickListener() {
				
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

	private void submit(){
		
		//姓名
		strContact = ParamUtils.urlEncode(customername_marketing.getText().toString().trim());
		// strIdType is recomputed from the displayed label here, so the final code always comes
		// from DictUtils' mapping of that text.
		strIdType=DictUtils.getIdType(customertype_marketing.getText().toString());
		strIdNum= idnumber_marketing.getText().toString();
		
		// The checks run in order: phone not blank, phone matching pattern 1, then the ID number
		// matching pattern 6 only when the type is 001. The first failure shows its message and
		// nothing is sent.
		if(ParamUtils.isEmpty(phonenumber_marketing.getText().toString().trim())){//手机号码
			T.showShort(this, "手机号码不可为空！");
		} else if (ParamUtils.isMatched(phonenumber_marketing.getText().toString(), 1)) {
			strTelephone = phonenumber_marketing.getText().toString();
			if (strIdType.equalsIgnoreCase("001")
					&& !ParamUtils.isMatched(strIdNum, 6)) {
				T.showShort(this, "身份证号码输入有误");
			} else {
				strUsername = name_recommended_marketing.getText().toString();
				strUserMobile = phone_recommended_marketing.getText().toString();
				StringBuffer url = new StringBuffer();
				// For an edit, the fields are joined to updateUrl with &, so updateUrl is expected
				// to hold a query already. A new record starts the query with ? after the SaveCard
				// address.
				if(updateTag){
					url.append(updateUrl+ "&");
				}else{
					url.append(UrlUtils.getInstance().SaveCard()+"?");
				}
				// contact was encoded into strContact earlier. idNum, username and userMobile are
				// encoded here, while idType, telephone and orgCode are appended as they are.
				String u1 = "contact=" + strContact + "&idType=" + strIdType
						+ "&idNum=" + ParamUtils.urlEncode(strIdNum) + "&telephone=" + strTelephone
						+ "&orgCode=" + strOrgCode + "&username="
						+ ParamUtils.urlEncode(strUsername) + "&userMobile=" + ParamUtils.urlEncode(strUserMobile);
				url.append(u1);
				
				strPdtType = getPdtType();
				url.append("&pdtType=" + strPdtType);
				if (url != null) {
					test = url.toString();

					HttpServ httpServ = new HttpServ(this);
					httpServ.getHttp2(test, new HttpResponseOld() {

						@Override
						public void start(int what) {
							// start disables the whole view and the button so a second submit
							// can't be sent while this one runs; end enables both again.
							findViewById(R.id.all_view).setEnabled(false);
							submit_marketing.setEnabled(false);
						}

						@Override
						public void successOld(int what, String response) {

							// ERROR_REPEATED is checked first because forGetResult would treat it
							// as a plain failed submit, since it doesn't start with OK.
							if("ERROR_REPEATED".equals(response)){
								T.showShort(context, "该客户在近期内已被营销过");
							}else{
								forGetResult(response);
							}
							
						}

						@Override
						public void error(int what, int errorCode, String msg) {
							T.showShort(context, "提交失败，请稍后重试");
						}

						@Override
						public void end(int what) {
							findViewById(R.id.all_view).setEnabled(true);
							submit_marketing.setEnabled(true);
						}
					});
				}
			}
		}else{
			T.showShort(this, "手机号码输入有误！");
		}	
		
	}
	
	private String getPdtType() {
		
		// A checked rb_jiejika gives 01 and anything else gives 02, the same codes initData reads
		// when editing.
		if (rb_jiejika.isChecked()) {
			return "01";
		} else {
		    return "02";
		}
	}
	
	/**
	 * 获取奖励规则
	 */
	private void getRewardRule(){
		// YHK is the code that selects this screen's reward rule.
		String requestUrl =  UrlUtils.getInstance().getWardRule() + "?code=YHK";

		HttpServ httpServ = new HttpServ(context);
		httpServ.getHttp2(requestUrl, false, new HttpResponseOld() {
			
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject jo = new JSONObject(response);
					// The rule replaces the view's text only when result differs from 1 and
					// reward_rule is non-empty. On a parse error the trace is printed and the view
					// keeps its text.
					if(jo.optInt("result") != 1){
						JSONObject data = jo.optJSONObject("data");
						String reward_rule = data.optString("reward_rule");
						if(!ParamUtils.isEmpty(reward_rule)){
							rewardrule_tv.setText(reward_rule);							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
