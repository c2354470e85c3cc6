/*
 * Mobile top-up screen that fills in the user's phone number and shows the recharge meals for the
 * payment type in the incoming LiveFristFloorBean. The number is checked as it is typed, and meal
 * availability follows the result. Tapping a meal selects it, checks the number again, and sends a
 * charge-info request. On success it opens PayFeeSelectWayAty with payFeeType 3, the phone number,
 * a LivePayFeeBean built from the parent bean, and the meal, while this screen stays open.
 */
package com.galnovia.guyang.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.live.LiveFristFloorBean;
import com.galnovia.guyang.model.live.LivePayFeeBean;
import com.galnovia.guyang.model.live.MobileRechargeMeal;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.MyGridView;

import org.json.JSONObject;

public class MobileRechargeAty extends BaseActivity {

	private MobileRechargeAty instance = this;
	private MyGridView mgv;
	private EditText etMobileNum;
	private TextView tvRechargeRecord;
	private HttpServ hs;
	private LiveFristFloorBean beanFather;
	// 充值优惠简单适配器
	private ReChargeMealAdapter adapter;
	/**
	 * Starts true, treating the filled-in number as valid; only flips of the check are forwarded
	 * to the adapter.
	 */
	private boolean matched = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mobile_recharge);

		initView();
		initData();
		addEvent();
	}

	private void initView() {
		mgv = (MyGridView) findViewById(R.id.mgvMeal);
		etMobileNum = (EditText) findViewById(R.id.etMobileNum);
		tvRechargeRecord = (TextView) findViewById(R.id.tvRechargeRecord);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		hs = new HttpServ(instance);
		// 填充手机号码
		etMobileNum.setText(user.telephone);
		// 获取上一页传递过来的数据
		beanFather = (LiveFristFloorBean) getIntent().getSerializableExtra("LiveFristFloorBean");

		// The adapter fetches its own meals for the parent payment type, so the intent must carry
		// LiveFristFloorBean.
		adapter = new ReChargeMealAdapter(instance);
		// 获取充值优惠并绑定数据
		adapter.getData(beanFather.paymentType);
		mgv.setAdapter(adapter);

	}

	/**
	 * 添加事件
	 */
	private void addEvent() {
		mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gotoRecharge(position);
			}
		});
		etMobileNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String phone = etMobileNum.getText().toString().trim();
				boolean m = matched;
				// Uses the same rule (1) of ParamUtils.isMatched that gotoRecharge checks before
				// charging, applied to the trimmed text.
				matched = ParamUtils.isMatched(phone, 1);
				if (m != matched) {
					adapter.setMatched(matched);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tvRechargeRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(instance, PayFeeRecordAty.class).putExtra("fatherPaymentType",
						beanFather.paymentType));
			}
		});
	}

	/**
	 * 跳转支付
	 * 
	 * @param position
	 */
	private void gotoRecharge(int position) {
		// The cell is marked selected before validation, so it shows as chosen even when the
		// number is rejected and no request is sent.
		adapter.setSelected(position);
		final String phone = etMobileNum.getText().toString().trim();
		if (!ParamUtils.isMatched(phone, 1)) {
			T.showShort(instance, "请输入正确的手机号码");
		} else {
			// Only the payment type, image and name are copied from the parent bean; final so the
			// callback can pass it on.
			final LivePayFeeBean bean = new LivePayFeeBean();
			bean.paymentType = beanFather.paymentType;
			bean.imgUrl = beanFather.imgUrl;
			bean.name = beanFather.name;
			final MobileRechargeMeal meal = adapter.getItem(adapter.getSelected());
			// The trimmed phone number goes into the query as targetTelephone, unlike the account
			// screen, which encodes its number.
			String url = UrlUtils.getInstance().paymentInfoByCharge() + "?paymentType=" + beanFather.paymentType + "&chargeID="
					+ meal.id + "&targetTelephone=" + phone;
			hs.getHttp2(url, new HttpResponse() {
				@Override
				public void success(int what, JSONObject date) {
					Intent intent = new Intent(instance, PayFeeSelectWayAty.class);
					intent.putExtra("telephone", phone);
					intent.putExtra("LivePayFeeBean", bean);
					// The type is fixed at 3 here, while the account screen passes 1 or 2. This
					// screen is not finished, so going back returns to the meal grid.
					intent.putExtra("payFeeType", 3);
					intent.putExtra("MobileRechargeMeal", meal);
					startActivity(intent);
				}
			});
		}
	}
}
