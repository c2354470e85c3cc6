/*
 * Shows the details and current state of a submitted loan application: either a property loan or,
 * when a loanType extra is present, a car loan whose data goes into CarLoanApplyBean. initData
 * reads applyCode, fromMine and loanType from the Intent, sets the header and bottom-link text,
 * then requests the record with opType=4 and fills the list and one of the two beans from the
 * response. The filled bean feeds modify, which reopens the matching apply screen with editType 3.
 * revocation sends opType=2, and gohome routes back according to fromMine and loanType, with all
 * three reached through this class's onClick.
 */
package com.galnovia.guyang.finance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.finance.mine.MyFinanceActivity;
import com.galnovia.guyang.activity.finance.mine.MyFinanceListActivity;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.adapter.base.kv.KeyValueAdapter;
import com.galnovia.guyang.application.BaseApplication;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.finance.CarLoanApplyBean;
import com.galnovia.guyang.model.finance.EhouseLoanApplyBean;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanApplyFinishAty extends BaseActivity implements View.OnClickListener{

	// 详情内容，请求成功后显示
	private ScrollView svLayout;
	// 提交成功提示
	private RelativeLayout rl_submit_success;
	/**
	 * Holds the submit or modify success text, which is set only when the screen was not opened
	 * from the mine module.
	 */
	private TextView tv_apply_state;
	private RelativeLayout rl_feedback;
	// 申请现在正在……的状态
	private TextView tv_applying;
	// 时间
	private TextView tv_time;
	private ImageView iv_more;
	private ListView lv_applyok_info;
	// 修改按钮
	private TextView tv_modify;
	// 撤销按钮
	private TextView tv_revocation;
	// 返回首页、金融商城或进入我的金融
	private TextView tv_go_my_finance_pdt;

	private Context context;
	
	private TitleView title;
	private HttpServ hs;
	
	private EhouseLoanApplyBean bean; // 房产javabean
	private CarLoanApplyBean beanCarLoan; // 车贷javabean
	private String applyCode; // 申请编码:业务编码
	private boolean fromMine = false;// 是否来源于"我的"模块
	/**
	 * A non-empty value selects the car-loan path in four places: the query parameter, which bean
	 * is filled, the modify target and the goMain argument.
	 */
	private String loanType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_finance_detail);
		
		// Both beans exist before the request, so the callback can fill whichever one loanType
		// selects.
		bean = new EhouseLoanApplyBean();
		beanCarLoan = new CarLoanApplyBean();
		context = this;
		
		initView();
		initData();
		addEvent();
	}
	private void initView() {
		title = (TitleView) findViewById(R.id.title);
		svLayout = (ScrollView) findViewById(R.id.svLayout);
		rl_submit_success = (RelativeLayout) findViewById(R.id.rl_submit_success);
		tv_apply_state = (TextView) findViewById(R.id.tv_apply_state);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		tv_applying = (TextView) findViewById(R.id.tv_applying);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		lv_applyok_info = (ListView) findViewById(R.id.lv_applyok_info);
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		tv_revocation = (TextView) findViewById(R.id.tv_revocation);
		tv_go_my_finance_pdt = (TextView) findViewById(R.id.tv_go_my_finance_pdt);
	}
	private void initData() {
		
		hs = new HttpServ(context);
		title.setName("贷款申请详情");
		
		applyCode = getIntent().getStringExtra("applyCode");
		fromMine = getIntent().getBooleanExtra("fromMine", false);
		loanType = getIntent().getStringExtra("loanType");
		
		// Coming from the mine module hides the success banner entirely. Otherwise the banner
		// shows, and the link label follows the same loanType test that gohome uses.
		if (fromMine) {
			tv_go_my_finance_pdt.setText("进入我的金融");
			rl_submit_success.setVisibility(View.GONE);
		} else {
			if (loanType != null && loanType.length() > 0) {
				tv_go_my_finance_pdt.setText("返回首页");
			} else {
				tv_go_my_finance_pdt.setText("返回金融商城");
			}
			rl_submit_success.setVisibility(View.VISIBLE);
			
			//编辑类型 1.Add 3.做修改
			int editType = getIntent().getIntExtra("editType",1);
			if(editType == 1){
				tv_apply_state.setText("提交成功!");
			}else{
				tv_apply_state.setText("修改成功!");
			}
		}
		
		// The opType=4 query fetches the record by applyCode. loanType is added only when it is
		// non-empty, which matches the bean choice in the callback.
		String url = UrlUtils.getInstance().loan() + "?opType=4"+"&applyCode="+applyCode;
		
		if (loanType != null && loanType.length() > 0) {
			url += "&loanType=" + loanType;
		}
		
		hs.getHttp2(url, new HttpResponse() {
			
			@Override
			public void success(int what, JSONObject data) {
				try {
					// The detail area becomes visible only once a response has arrived.
					svLayout.setVisibility(View.VISIBLE);
					
					// A status code missing from this table gives a null label for both the state
					// text and the status row.
					Map<String, String> map = new HashMap<String,String>();
					map.put("01", "受理中");
					map.put("02", "驳回修改");
					map.put("03", "已受理");
					map.put("04", "已安排专属客户经理");
					map.put("05", "审评成功");
					map.put("06", "审评失败");
					map.put("07", "已取消");
					
					String status = getValue(data, "currentStatus");
					// Codes "01" and "02" have numeric values 1 and 2 and show the modify and
					// cancel buttons. Codes "03" to "07" leave the buttons' visibility as the
					// layout set it.
					if(MathUtils.parse(0, status) <= 2){//只有“受理中”“驳回修改”两个状态才有修改、撤销按钮
						tv_modify.setVisibility(View.VISIBLE);
						tv_revocation.setVisibility(View.VISIBLE);
					}
					String currentStatus = map.get(status);
					// Reads the nested donetime.time value. A value of 0 means there is no
					// completion yet and shows 待定; otherwise the time is formatted as yyyy-MM-dd.
					// createTime instead uses Time.f's own default format.
					long time = getValue(0l,data,"donetime","time");
					String doneTime = "";
					if(time == 0){
						doneTime = "待定";
					}else{
						doneTime = Time.f(time,"yyyy-MM-dd"); 
					}
					
					tv_applying.setText(currentStatus);
					tv_time.setText(Time.f(getValue(0l,data,"createTime","time")));
					
					// On the car path, loanAmount is read as a double, timeLimit as an int, and
					// loanTarget is added. On the property path, personId comes from idNum and the
					// community and mortgage fields are added.
					if (loanType != null && loanType.length() > 0) {
						beanCarLoan.applyCode = getValue(data, "serialNo");
						beanCarLoan.pdtCode = getValue(data, "pdtCode");
						beanCarLoan.pdtName = getValue(data, "pdtName");
						beanCarLoan.contact = getValue(data, "contact");
						beanCarLoan.telephone = getValue(data, "telephone");
						beanCarLoan.loanAmount = getValue(0d, data, "loanAmount");
						beanCarLoan.timeLimit = getValue(0, data, "timeLimit");
						beanCarLoan.loanTarget = getValue(data, "loanTarget");
					} else {
						bean.applyCode = getValue(data, "serialNo");
						bean.pdtCode = getValue(data, "pdtCode");
						bean.pdtName = getValue(data, "pdtName");
						bean.contact = getValue(data, "contact");
						bean.personId = getValue(data, "idNum");
						bean.telephone = getValue(data, "telephone");
						bean.communityCode = getValue(data, "communityCode");
						bean.communityName = getValue(data, "communityName");
						bean.houseArea = getValue(data, "houseArea");
						bean.mortgageAmt = getValue(data, "mortgageAmt");
					}
					
					List<KeyValue> list = new ArrayList<KeyValue>();
					
					list.add(new KeyValue("编号",getValue(data, "serialNo")));
					list.add(new KeyValue("申请人",getValue(data, "contact")));
					list.add(new KeyValue("电话",getValue(data, "telephone")));
					// Both amounts are scaled to ten thousand: "200000" is shown as 20 万.
					list.add(new KeyValue("申贷金额",MathUtils.f(MathUtils.parse(0d, getValue(data, "loanAmount"))/10000)+" 万"));
					list.add(new KeyValue("实贷金额",MathUtils.f(MathUtils.parse(0d, getValue(data, "actualAmount"))/10000)+" 万"));
					// An empty timeLimit shows 待定; otherwise the value gets a months suffix, so
					// "36" becomes 36个月.
					list.add(new KeyValue("贷款期限", "".equals(getValue(data, "timeLimit")) ? "待定" : getValue(data, "timeLimit")+"个月"));
					
					// Only the property path fills bean, so on the car path bean.pdtCode keeps
					// whatever a fresh EhouseLoanApplyBean holds.
					if (bean.pdtCode != null && bean.pdtCode.length() > 0) {
						list.add(new KeyValue("房产位置",getValue(data, "communityName")));
						list.add(new KeyValue("房产面积",getValue(data, "houseArea")+"平"));
						list.add(new KeyValue("按揭余额",MathUtils.f(MathUtils.parse(0d, getValue(data, "mortgageAmt"))/10000)+"万元"));
					}
					list.add(new KeyValue("申请时间",Time.f(getValue(0l,data,"createTime","time"))));
					list.add(new KeyValue("申请状态",currentStatus));
					list.add(new KeyValue("完成时间",doneTime));
					
					KeyValueAdapter adapter = new KeyValueAdapter(context, list,
							R.layout.finance_applayok_info_item);
					lv_applyok_info.setAdapter(adapter);
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	private void addEvent() {
		tv_modify.setOnClickListener(this);
		tv_revocation.setOnClickListener(this);
		tv_go_my_finance_pdt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_modify:
				modify();
				break;
			case R.id.tv_revocation:
				revocation();
				break;
			case R.id.tv_go_my_finance_pdt:
				gohome();
				break;
		}
	}
	/**
	 * 返回首页、金融商城或进入我的金融
	 */
	private void gohome(){

		// The application-level finishActivity closes the open list screen before the main mine
		// screen is started, which avoids stacking another copy on top of it.
		if (fromMine) {
			BaseApplication.getInstance().finishActivity(MyFinanceListActivity.class);
			
			startActivity(new Intent(context, MyFinanceActivity.class));
			
			finish();
		} else {
			// The goMain argument is 1 when loanType is set and 3 otherwise, matching the link
			// labels chosen in initData.
			if (loanType != null && loanType.length() > 0) {
				new StartAtyServ(context).goMain(1);
			} else {
				new StartAtyServ(context).goMain(3);
			}
			
			finish();
		}
	}

	/**
	 * 申请撤销
	 */
	private void revocation() {
		// The negative-position button, labelled 确定, sends the cancellation. The positive-position
		// button, labelled 取消, only dismisses the dialog.
		new AlertDialog.Builder(this, R.style.Dialog)
		.setMessage("你确定要取消？")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// 撤销
						String url = UrlUtils.getInstance().loan()
								+ "?opType=2&applyCode=" + applyCode;
						hs.getHttp2(url, new HttpResponse() {

							@Override
							public void success(int what, JSONObject data) {

								T.showShort(context, "撤销成功!");
								
								// This screen is closed through the application's activity
								// tracker, so no local finish call follows.
								BaseApplication.getInstance().finishActivity(EhouseLoanApplyAty.class);
								BaseApplication.getInstance().finishActivity(LoanApplyFinishAty.class);

							}
						});
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).show();

	}

	/**
	 * 修改申请， 补填
	 */
	private void modify() {
		Intent i;
		// The car path opens CarLoanApplyAty with the car bean, and otherwise EhouseLoanApplyAty
		// gets the property bean. Each bean already holds applyCode from serialNo, so with
		// editType 3 the later submit can name the record being changed.
		if (loanType != null && loanType.length() > 0) {
			i = new Intent(context, CarLoanApplyAty.class);
			i.putExtra("CarLoanApplyBean", beanCarLoan);
		} else {
			i = new Intent(context, EhouseLoanApplyAty.class);
			i.putExtra("EhouseLoanApplyBean", bean);
		}
		i.putExtra("editType", 3);
		i.putExtra("fromMine", fromMine);

		startActivity(i);
		
		// The detail screen closes so the edit flow replaces it rather than returning to stale
		// data.
		finish();
	}
}
