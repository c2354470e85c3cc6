/*
 * Collects a customer's deposit booking (name, ID type and number, phone, branch, term-deposit
 * amount, referrer) and submits it as one GET request, either as a new record or as an edit of an
 * existing one. onCreate wires views, fills fields (from the intent's "map" when editing, from the
 * user field or UserServ otherwise), starts the async branch-list and reward-rule loads, then
 * attaches listeners. The text watcher keeps the submit button enabled only while the required
 * fields are filled; submit validates the rest, builds the query string and hands the server's
 * reply to forGetResult, which opens MarketingSubmitOkActivity. updateTag, strOrgCode and
 * webSiteDatas are shared between these steps and the async callbacks.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingSavingsActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private MarketingSavingsActivity instance = this;
	private TextView marketing_title;
	private EditText customername_marketing;
	private EditText customertype_marketing;
	private EditText idnumber_marketing;
	private EditText phonenumber_marketing;
	private EditText et_orgCode_marketing;
	private EditText termdeposit_marketing_cunkuan;
	private EditText name_recommended_marketing;
	private EditText phone_recommended_marketing;
	private Button submit_marketing;
	private TextWatcher watcher;

//个人信息
	private String strUsername;
	private String strUserMobile;
	/**
	 * Defaults to the code sent for the ID-card type; submit re-derives it from the displayed
	 * label before sending.
	 */
	private String strIdType = "001";
	private String strIdNum;
    private String strContact;
	private String strTelephone;
    private String strFixedAmount;
    private String strCurrtAmount;
    private String strOrgCode;
	private MarketingServ ms;
    private QueryDataDic qdd;
	private UserServ us;
	/**
	 * True when the intent carries "update", which switches the submit URL, button label and field
	 * pre-fill to edit mode.
	 */
	private boolean updateTag = false;
	/**
	 * Branch rows from MarketingServ, each read by "bankName" and "code"; their order matches the
	 * adapter so a dialog index maps back to a row.
	 */
	private List<HashMap<String, String>> webSiteDatas = new ArrayList<HashMap<String,String>>();
	private ArrayAdapter<String> adapter;
	private String updateUrl;
	private TextView rewardrule_tv;
	private TextView phone_tv;
	private TextView tvStar;

	/**
	 * Accepts only replies of at least three characters starting with "OK"; the record id is
	 * everything from index 3, so "OK:42" yields id "42", which is also appended to the
	 * deposit-detail URL passed on.
	 */
	private void forGetResult(String result) {
        if(result.length() < 3 || !result.startsWith("OK")){
			T.showShort(context,"提交失败，请稍后重试");
			return;
        }
        Intent intent = new Intent();
		Bundle bundle = new Bundle();

		// Tells the success screen whether a record was created or edited.
		if(!updateTag){
			//新建提交成功
			bundle.putInt("way", 1);
		}else {
			//修改提交成功
			bundle.putInt("way", 3);
		}
		bundle.putInt("tag", 1);//产品类型
		bundle.putString("id",result.substring(3));//产品id
		bundle.putString("url", UrlUtils.getInstance().DepositDetail()+"?id="+result.substring(3));//产品连接
		intent.putExtras(bundle);
		intent.setClass(this, MarketingSubmitOkActivity.class);
		startActivity(intent);
		// Finishing removes the form from the back stack so the user cannot resubmit it from
		// there.
		finish();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketing_savings);
		context = this;

		// Views must be bound before initData writes into them and addEvent attaches listeners.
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
		termdeposit_marketing_cunkuan = (EditText) findViewById(R.id.currentdeposit_marketing_cunkuan);
		name_recommended_marketing = (EditText) findViewById(R.id.name_recommended_marketing);
		phone_recommended_marketing = (EditText) findViewById(R.id.phone_recommended_marketing);
		submit_marketing = (Button) findViewById(R.id.submit_marketing);
		rewardrule_tv = (TextView) findViewById(R.id.rewardrule_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		tvStar = (TextView) findViewById(R.id.tvStar);
	}

	private void initData() {

		ms = new MarketingServ(context);
        qdd = new QueryDataDic(context);
		us = new UserServ(context);
		Bundle bundle = getIntent().getExtras();
		// getExtras is dereferenced directly, so the launching intent must carry extras.
		updateTag = bundle.getBoolean("update", false);
		if(updateTag){
			updateUrl = bundle.getString("url");
			submit_marketing.setText("修改");
		}else{
			submit_marketing.setText("确认");
		}
		phone_tv.setText("客户手机");
		tvStar.setVisibility(View.VISIBLE);
		marketing_title.setText("拉存款");
		if (updateTag) {
			// The edit path expects the stored record as a serializable map keyed by the same
			// names used in the query string.
			HashMap<String, String> map = (HashMap<String, String>) bundle.getSerializable("map");
			customername_marketing.setText(map.get("contact"));
			String idType = qdd.getStatusValue("idType",map.get("idType"));
			customertype_marketing.setText(idType);
			idnumber_marketing.setText(map.get("idNum"));
			phonenumber_marketing.setText(map.get("telephone"));
			// Kept so getWebSite can pick the matching branch once the list arrives.
			strOrgCode = map.get("orgCode");//回显使用
			// Stored amounts are divided by 10000 for display and multiplied back in submit, e.g.
			// a stored 50000 shows as 5 before MathUtils.f formatting.
			termdeposit_marketing_cunkuan.setText(MathUtils.f(Double.valueOf(Double.valueOf(map.get("fixedAmount")).doubleValue() / 10000.0)));
			name_recommended_marketing.setText(map.get("userName"));
			phone_recommended_marketing.setText(map.get("userMobile"));
		}else{
			//初始化id类型为身份证
		    customertype_marketing.setText("身份证");

			//现将已存的个人信息填进去，方便修改
			//再去判断user信息是否有缓存，没有缓存就要去加载
			if(user.userName.length() > 0 && user.telephone.length() > 0){
				//保存有推荐人信息
				name_recommended_marketing.setText(user.userName);
				phone_recommended_marketing.setText(user.telephone);
			}else{
				//如果没有缓存，去加载 推荐人的信息
				us.getUserData(new ValueCallback<User>() {
					@Override
					public void onReceiveValue(User user) {
						name_recommended_marketing.setText(user.userName);
						phone_recommended_marketing.setText(user.telephone);
					}
				});
			}
		}
       //获取存管开户银行 列表
		getWebSite();

		//加载 奖励信息
		getRewardRule();
	}

	private void addEvent() {
		watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				judgeSubmitBtnEnable();
			}

		};

		// Phone and amount have no watcher; submit checks them with a toast instead of keeping the
		// button disabled.
		customername_marketing.addTextChangedListener(watcher);
		idnumber_marketing.addTextChangedListener(watcher);
		phonenumber_marketing.addTextChangedListener(watcher);
		et_orgCode_marketing.addTextChangedListener(watcher);
		// Clicking the ID-type and branch fields opens picker dialogs instead of typing.
		customertype_marketing.setOnClickListener(this);
		et_orgCode_marketing.setOnClickListener(this);
		submit_marketing.setOnClickListener(this);
	}

	public void back(View v) {
		finish();
	}

    /**
     * Disables first and re-enables only if name, ID number, ID type and branch all hold non-blank
     * text.
     */
    private void judgeSubmitBtnEnable(){
    	boolean flag = true;

    	submit_marketing.setEnabled(false);
	    if(!judgeNotNull(customername_marketing)){
    		flag = false;
    	}
    	if (!judgeNotNull(idnumber_marketing)) {
			flag = false;
		}
	    if (!judgeNotNull(customertype_marketing)) {
	      flag = false;
	    }
	    if (!judgeNotNull(et_orgCode_marketing)) {
	      flag = false;
	    }

    	submit_marketing.setEnabled(flag);

    }

    private boolean judgeNotNull(EditText editText){
    	boolean flag = true;
    	// Trimming means whitespace-only input counts as empty.
    	String s = editText.getText().toString().trim();
		if (s == null || s == "" || s.equals(null) || s.equals("")) {
			flag = false;
		}

		return flag;
    }



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.submit_marketing:
                submit();
                break;

            case R.id.et_orgCode_marketing :
                // The reload is asynchronous, so the dialog built right after uses the adapter
                // from the previous load.
                if(webSiteDatas.size() == 0){
                    getWebSite();
                }

                new AlertDialog.Builder(this)
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_orgCode_marketing.setText(webSiteDatas.get(which).get("bankName"));
                                // Keeps the branch code, not the shown name, for the orgCode
                                // parameter.
                                strOrgCode = webSiteDatas.get(which).get("code");
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;

			case R.id.customertype_marketing:
				final String[] values = ms.IDTYPE_VALUES;
				final String[] ids = ms.IDTYPE_IDS;

				new AlertDialog.Builder(this).setItems(values,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								customertype_marketing.setText(values[which]);
                                // Overwritten in submit, which maps the shown label back through
                                // DictUtils.
                                strIdType = ids[which];
								dialog.dismiss();
							}
						}).show();

                break;

			default:
				break;

		}
	}

    /**
     * Checks run in order and each failure shows a toast and returns before any request is made:
     * phone present, phone pattern, ID number when the type is "001", amount present, amount
     * pattern, at most two decimals.
     */
    private void submit(){
		// Only the customer and referrer names are URL-encoded; the other values are appended as
		// typed.
		strContact = ParamUtils.urlEncode(customername_marketing.getText().toString().trim());// 客户姓名
		strIdType = DictUtils.getIdType(customertype_marketing.getText().toString());
		strIdNum = idnumber_marketing.getText().toString();

		if(ParamUtils.isEmpty(phonenumber_marketing.getText().toString().trim())){
			T.showShort(this, "手机号码不可为空！");
			return;
		}

		if(!ParamUtils.isMatched(phonenumber_marketing.getText().toString(), 1)){
			T.showShort(this, "手机号码输入有误！");
			return;
		}

		strTelephone = phonenumber_marketing.getText().toString();
		//客户类型是001 个人时，身份证号码需要做有效判断
		if(strIdType.equalsIgnoreCase("001")){
			if(!ParamUtils.isMatched(strIdNum, 6)){
				T.showShort(this, "身份证号码输入有误");
				return;
			}
		}
		strFixedAmount = termdeposit_marketing_cunkuan.getText().toString();
		if(strFixedAmount != null && strFixedAmount.length() != 0){

			if(!ParamUtils.isMatched(strFixedAmount, 10)){
				T.showShort(this, "金额请输入整数或小数");
				return;
			}
			// Counts the digits after the first dot, so "3.45" passes and "3.456" is rejected.
			if(strFixedAmount.contains(".")){
				int index = strFixedAmount.indexOf(".");
				String decimals = strFixedAmount.substring(index+1);
				if(decimals.length() > 2){
					T.showShort(this, "金额请输入最多两位小数");
					return;
				}

			}

		}else{
			T.showShort(this, "请输入预约定期金额");
			return;
		}


		strUsername = ParamUtils.urlEncode(name_recommended_marketing.getText().toString());//营销人员姓名
		strUserMobile = phone_recommended_marketing.getText().toString();//营销人员手机

		StringBuffer url = new StringBuffer();//请求总url
		String params = null;//url具体参数
		if(updateTag){
			// 更新用的
			url.append(updateUrl + "&");
		}else{
			//新建用的
			url.append(UrlUtils.getInstance().SaveDtApply()+"?");
		}
		//拼接 个人信息参数
		params =
				"contact=" +strContact+
						"&idType=" +strIdType +
						"&idNum=" +strIdNum +
						"&telephone=" +strTelephone +
						"&orgCode=" +strOrgCode+
						"&userName=" +strUsername +
						"&userMobile=" +strUserMobile;
		url.append(params);
		//拼接 预计交易金额
		url.append("&fixedAmount="
				+ Double.valueOf(strFixedAmount).doubleValue()* 10000.0);
		if(url != null){
			HttpServ server = new HttpServ(this);
			server.getHttp2(url.toString(), new HttpResponseOld() {
				@Override
				public void start(int what) {
					// Disabled for the duration of the request so the form cannot be resubmitted;
					// end re-enables both.
					findViewById(R.id.all_view).setEnabled(false);
					submit_marketing.setEnabled(false);
				}
				@Override
				public void successOld(int what, String response) {
                    // A duplicate-customer reply gets its own message instead of the generic
                    // failure from forGetResult.
                    if("ERROR_REPEATED".equals(response)) {
                        T.showShort(context, "该客户在近期内已被营销过");
                    }else {
						forGetResult(response);
                    }
				}
				@Override
				public void error(int what, int errorCode, String msg) {
					T.showShort(context,"提交失败，请稍后重试");
				}
				@Override
				public void end(int what) {
					findViewById(R.id.all_view).setEnabled(true);
					submit_marketing.setEnabled(true);
				}
			});
		}
    }

    /**
     * 获取开户行列表
     */
    private void getWebSite(){
        // For a new record the first bank becomes the default branch; when editing, the stored
        // branch is shown instead. Each load replaces webSiteDatas and rebuilds
        // the adapter used by the branch dialog.
        ms.getWebSite(new ValueCallback<ArrayList<HashMap<String, String>>>() {
            @Override
            public void onReceiveValue(ArrayList<HashMap<String, String>> value) {
                  // With updateTag false the first branch is preselected; when editing only a row
                  // whose code equals strOrgCode is chosen, and with no match the field keeps its
                  // current text.
                  if(value.size()>0){
					  HashMap<String, String> selected = updateTag ? null : value.get(0);
					  for(HashMap<String, String> item : value){
						  if(updateTag && item.get("code") != null && item.get("code").equals(strOrgCode)){
							  selected = item;
							  break;
						  }
					  }
					  if(selected != null){
						  et_orgCode_marketing.setText(selected.get("bankName"));
						  strOrgCode = selected.get("code");
					  }
				  }
				// Replaced even when the list is empty, so the dialog then has no rows.
				webSiteDatas=value;
				  List list=new ArrayList();
				  for(HashMap map : value){
					  list.add(map.get("bankName"));
				  }
				   // Rebuilt on each load; names are added in list order so dialog positions line
				   // up with webSiteDatas.
				   adapter = new ArrayAdapter<String>(context, R.layout.dialog_text_item,list);
				  adapter.notifyDataSetChanged();

			}
        });
    }

   /**
    * 获得给客户的奖励信息
    */
	private void getRewardRule(){
		String requestUrl = UrlUtils.getInstance().getWardRule()+"?code=CK";
		HttpServ server = new HttpServ(context);
			server.getHttp2(requestUrl, false, new HttpResponseOld() {

				@Override
				public void successOld(int what, String response) {
					try {
						JSONObject jo = new JSONObject(response);
						// A result of 1 is taken as no rule to show, leaving the reward text
						// unchanged.
						if (jo.optInt("result") == 1){
							return;
						}
						JSONObject data = jo.optJSONObject("data");
						String reward_rule = data.optString("reward_rule");
						// An empty rule also leaves the existing text in place.
						if(ParamUtils.isEmpty(reward_rule)){
							return;
						}else{
							rewardrule_tv.setText(reward_rule);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
}
