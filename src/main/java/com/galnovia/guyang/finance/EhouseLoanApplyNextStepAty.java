/*
 * Shows the second step of a property loan application: it reads the application bean and edit
 * flags from the launching Intent, asks the server for an estimated loan amount, lists the entered
 * details, and submits the application when the button is pressed. onCreate runs initView before
 * initData and addEvent, since both use the views it looks up. The estimate callback writes
 * loanAmount into the shared bean, and the submit URL built in addEvent reads it back from there.
 * After a successful submit, the server's serial number, editType and fromMine go to
 * LoanApplyFinishAty, and this screen closes.
 */
package com.galnovia.guyang.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.adapter.base.kv.KeyValueAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.finance.EhouseLoanApplyBean;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房产贷款申请下一步页面
 */
public class EhouseLoanApplyNextStepAty extends BaseActivity {

	private TitleView tit;
	private TextView tv_desc;
	private ListView lv;
	private Button btn;

	private Context context;
	private HttpServ hs;

	/**
	 * Filled by the previous screen; initData reads its fields straight away, so the Intent must
	 * carry it under "EhouseLoanApplyBean".
	 */
	private EhouseLoanApplyBean bean;
	//编辑类型 1.Add 3.做修改
	private int editType = 1;
	//是否来源于"我的金融"页面
	private boolean fromMine = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_ehouse_loan_nextstep_apply);

		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		tit = (TitleView) findViewById(R.id.tit);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		lv = (ListView) findViewById(R.id.lv);
		btn = (Button) findViewById(R.id.btn);
	}

	private void initData() {

		hs = new HttpServ(context);

		bean = (EhouseLoanApplyBean) getIntent().getSerializableExtra(
				"EhouseLoanApplyBean");
		editType = getIntent().getIntExtra("editType", 1);
		fromMine = getIntent().getBooleanExtra("fromMine", false);

		// The estimate query uses the community code, area and mortgage balance exactly as the
		// bean holds them.
		String url = UrlUtils.getInstance().calculateMortgageForHouse();
		url += "?communityCode=" + bean.communityCode;
		url += "&houseArea=" + bean.houseArea;
		url += "&mortgageAmt=" + bean.mortgageAmt;
		hs.getHttp2(url, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {

				try {

					// The button is enabled as soon as any response arrives, before the amount is
					// checked, so a zero estimate still allows submitting.
					btn.setEnabled(true);
					
					bean.loanAmount = getValue(0d, data, "loanAmt");

					// The amount is shown in units of ten thousand yuan: a loanAmt of 350000 gives
					// 35 before MathUtils.f formats it. Zero or negative shows the cannot-loan
					// message instead.
					if (bean.loanAmount > 0) {
						String totalAmt = "¥"
								+ MathUtils.f(bean.loanAmount
										/ 10000);

						// The font tag, rendered by Html.fromHtml, colours only the amount.
						String desc = "您的房产初步测算可以申请<font color=\"#FF3C00\">"
								+ totalAmt
								+ "</font>万元贷款，具体以面谈为准。";

						tv_desc.setText(Html.fromHtml(desc));
					} else {

						tv_desc.setText("您的房产初步测算无法进行贷款操作");

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		List<KeyValue> list = new ArrayList<KeyValue>();
		list.add(new KeyValue("申请人", bean.contact));
		list.add(new KeyValue("身份证号码", bean.personId));
		list.add(new KeyValue("手机号", bean.telephone));
		list.add(new KeyValue("房产位置", bean.communityName));
		list.add(new KeyValue("房产面积", bean.houseArea + "平"));
		// The balance string is parsed and scaled like the estimate: "500000" is shown as 50万元.
		list.add(new KeyValue("按揭余额", MathUtils.f(MathUtils
				.parse(0d, bean.mortgageAmt) / 10000) + "万元"));

		KeyValueAdapter adapter = new KeyValueAdapter(context, list,
				R.layout.finance_applayok_info_item);
		lv.setAdapter(adapter);

	}

	/**
	 * URL-encodes the text form of any value as UTF-8, so null becomes the text "null". Java
	 * always supports UTF-8, so the raw-text fallback is not reached in practice.
	 */
	private static String enc(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	private void addEvent() {

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				StringBuffer url = new StringBuffer();
				url.append(UrlUtils.getInstance().loan());
				// The opType follows editType: 1 adds a new application and 3 edits one. Only the
				// edit case also sends applyCode to name the record.
				url.append("?opType=").append(editType);
				url.append("&pdtCode=").append(enc(bean.pdtCode));
				url.append("&contact=").append(enc(bean.contact));
				url.append("&idNum=").append(enc(bean.personId));
				url.append("&telephone=").append(enc(bean.telephone));
				// This sends the number stored in the bean, which is the server estimate once the
				// estimate response has arrived.
				url.append("&loanAmount=").append(bean.loanAmount);
				url.append("&houseArea=").append(enc(bean.houseArea));
				url.append("&communityCode=").append(enc(bean.communityCode));
				url.append("&mortgageAmt=").append(enc(bean.mortgageAmt));
				if(editType == 3){
					url.append("&applyCode=").append(enc(bean.applyCode));
				}
				
				hs.getHttp2(url.toString(), new HttpResponse() {

					@Override
					public void success(int what, JSONObject data) {

						try {

							// The serial number becomes the applyCode that the finish screen uses
							// to query the record.
							String applyCode = getValue(data, "serialNo");

							T.showShort(context, "信息已登记，工作人员将尽快与您联系！");

							//跳转到登记完成页面
							Intent i = new Intent(
									EhouseLoanApplyNextStepAty.this,LoanApplyFinishAty.class);
							i.putExtra("applyCode", applyCode);
							i.putExtra("editType", editType);
							i.putExtra("fromMine", fromMine);
							startActivity(i);

							// Closing here means Back from the finish screen does not return to
							// this step.
							finish();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			}
		});

	}

}
