/*
 * Shows a payment confirmation screen for the order described in the launching Intent's extras: a
 * title, shop or item text, a list of deductions and the cash still to pay. It also lets the user
 * pick a cash payment method before handing the payment to PayServ or PayResultServ. onCreate
 * creates the services, then initView binds views, initData reads the extras and picks a display
 * branch by payTarget, and addEvent wires listeners. The order matters because initData uses views
 * found by initView, and addEvent reads payTarget and the title text set by initData. The extras
 * bundle is shared state: the pay click writes the chosen method into it and publishes it as
 * PayServ.payData, and onActivityResult passes returned results to PayResultServ.
 */
package com.galnovia.guyang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.PayMethodAdapter;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.adapter.base.kv.KeyValueAdapter;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.pay.BillPayBean;
import com.galnovia.guyang.model.pay.LivePayBean;
import com.galnovia.guyang.model.pay.VIPPayBean;
import com.galnovia.guyang.serv.action.pay.PayResultServ;
import com.galnovia.guyang.serv.action.pay.PayServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.constant.Life;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayActivity extends BaseActivity {
	/**
	 * Self reference used as the Context for the services, adapters and dialog, including from
	 * inside anonymous listeners.
	 */
	private PayActivity instance = this;
	private View vDivider;
	private HttpServ hs;
	private TextView tvSelectWay;

	/**
	 * Pay Service and Pay result service
	 */
	private PayServ ps;
	private PayResultServ prs;

	private ListView listView_payMethod;
	private ListView lv_deduction; // 抵扣列表
	private KeyValueAdapter deductionAdapter; // 抵扣适配器
	/**
	 * Intent extras read in initData; later mutated by the pay click, which stores payWay in it
	 * and exposes it as PayServ.payData.
	 */
	private Bundle bundle;
	private TextView tv_order_desc, tv_needvalue, tv_shop_name;
	private RelativeLayout rl_shop_name;
	private Button pay;
	private LinearLayout ll_live;// 生活缴费布局
	/* 付款方式图标 银联、微信、支付宝 */
	private int[] payMethodIcons = { R.drawable.unionpay, R.drawable.wechat, R.drawable.alipay };

	/* 账单 会员卡 门票 生活充值 */
	private int payTarget = 0;

	/* 当前选择的支付方式 */
	private int payWay = 0;

	private PayMethodAdapter adapter;
	private TitleView tit;

	/**
	 * Order number sent to the ticket data request, the payment call and the no-cash result query.
	 */
	private String orderTradeNo;// 订单号

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypay);
		hs = new HttpServ(instance);
		ps = new PayServ(instance);
		prs = new PayResultServ(instance);
		initView();// 初始化view
		initData();// 初始化数据
		addEvent();
	}

	/**
	 * Filled only when the method list is shown (noCashmoneyPay false); it stays null otherwise,
	 * and in that case the list is hidden, so its item listener does not fire.
	 */
	private ArrayList<HashMap<String, Object>> payAllWays = null;

	/**
	 * Builds one map per offered method, each with keys payWays (1 WeChat, 2 Alipay, 3 UnionPay),
	 * payicon, paymethodname and paymethoddescriptiuon. The list order matters because initData
	 * uses the first entry as the default. For example, it normally returns codes [1, 2, 3], or
	 * [1, 3] on the excluded channel.
	 */
	private ArrayList<HashMap<String, Object>> getPayWays(int payTarget) {
		ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("payWays", 1);
		// payMethodIcons is ordered UnionPay, WeChat, Alipay, so index 1 is the WeChat icon, and
		// the indices differ from the payWays codes.
		map.put("payicon", payMethodIcons[1]);
		map.put("paymethodname", "微信支付");
		map.put("paymethoddescriptiuon", "推荐微信用户使用");
		temp.add(map);

		// 渠道 86669666 不提供支付宝支付
        if (!Config.subUrl.contains("86669666")) {
            map = new HashMap<>();
            map.put("payWays", 2);
            map.put("payicon", payMethodIcons[2]);
            map.put("paymethodname", "支付宝支付");
            map.put("paymethoddescriptiuon", "推荐支付宝用户使用");
            temp.add(map);
        }

        map = new HashMap<>();
        map.put("payWays", 3);
        map.put("payicon", payMethodIcons[0]);
        map.put("paymethodname", "银联卡支付");
        map.put("paymethoddescriptiuon", "支持储蓄卡信用卡，无需开通网银");
        temp.add(map);

		return temp;
	}

	/**
	 * ***********************************************************************************************
	 * 初始化**********************************************************************************************
	 */
	private void initView() {
		tit = (TitleView) findViewById(R.id.tit);
		tv_order_desc = (TextView) findViewById(R.id.orderNumber); // 订单描述
		ll_live = (LinearLayout) findViewById(R.id.ll_live);
		lv_deduction = (ListView) findViewById(R.id.lv_deduction); // 抵扣列表
		tv_needvalue = (TextView) findViewById(R.id.stillNeedToPayMoney); // 实际支付金额
		listView_payMethod = (ListViewForScrollView) findViewById(R.id.listView_payMethod);
		pay = (Button) findViewById(R.id.pay);
		tvSelectWay = (TextView) findViewById(R.id.tvSelectWay);
		rl_shop_name = (RelativeLayout) findViewById(R.id.rl_shop_name);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		vDivider = findViewById(R.id.vDivider);
	}

	private void initData() {
		bundle = getIntent().getExtras();
		// The targets handled below are 768 (bill), 512 (member card) and 1024 (living fee). Any
		// other value, including the 256 default for a missing key, falls through to the ticket
		// branch.
		payTarget = bundle.getInt("payTarget", 256);
		payWay = bundle.getBoolean("noCashmoneyPay", true) ? 0 : -1;
		orderTradeNo = bundle.getString("orderTradeNo");

		// 默认值
		listView_payMethod.setVisibility(View.GONE);
		tvSelectWay.setVisibility(View.GONE);
		if (payWay != 0) {
			listView_payMethod.setVisibility(View.VISIBLE);
			tvSelectWay.setVisibility(View.VISIBLE);
			payAllWays = getPayWays(payTarget);
			// Defaults to the first listed method, e.g. code 1 (WeChat), so a pay tap without
			// selecting a row still has a method.
			payWay = MathUtils.parse(0, payAllWays.get(0).get("payWays").toString()).intValue();
			adapter = new PayMethodAdapter(this, payAllWays);
			listView_payMethod.setAdapter(adapter);
		}

		// 初始化抵扣列表
		deductionAdapter = new KeyValueAdapter(instance, R.layout.deduction_item, R.id.title, R.id.value);
		// Each branch below fills this adapter with KeyValue rows; the ticket branch does so only
		// after its request calls back.
		lv_deduction.setAdapter(deductionAdapter);
		switch (payTarget) {
		case 768: // 账单支付
			showBill();
			break;
		case 512: // 会员卡支付
			showMembercard();
			break;
		case 1024: // 生活缴费支付
			showLivePayFee();
			break;
		default:
			// 门票支付
			showTicket();
			break;
		}
	}

	/**
	 * 生活缴费
	 */
	private void showLivePayFee() {
		LivePayBean livePayBean = (LivePayBean) bundle.getSerializable("livePayData");
		// Payment types "01" and "0204" get recharge wording; every other type gets bill-payment
		// wording.
		if ("01".equals(livePayBean.paymentType) || "0204".equals(livePayBean.paymentType)) {
			tit.setName("确认充值");
			pay.setText("确认充值");
		} else {
			tit.setName("确认缴费");
			pay.setText("确认缴费");
		}
		rl_shop_name.setVisibility(View.GONE);
		ll_live.setVisibility(View.VISIBLE);
		ImageView iv_live_ico = (ImageView) findViewById(R.id.iv_live_ico);
		TextView tv_live_name = (TextView) findViewById(R.id.tv_live_name);
		TextView tv_live_money = (TextView) findViewById(R.id.tv_live_money);
		int ico = Life.ICO_MAP_LIGHT.get(livePayBean.paymentType);
		ImageUtils.imgLoader(livePayBean.imgUrl, iv_live_ico, ico);
		tv_live_name.setText(livePayBean.name);
		tv_live_money.setText("¥" + MathUtils.f(livePayBean.totalAmt));
		deductionAdapter.setList(getLivePayList(livePayBean));
		tv_needvalue.setText("¥" + MathUtils.f(livePayBean.needCashAmt));
	}

	/**
	 * 生活缴费抵扣表
	 */
	private List<KeyValue> getLivePayList(LivePayBean livePayBean) {
		// Only non-zero amounts become rows, so a payment with no deductions yields an empty list.
		List<KeyValue> kvs = new ArrayList<>();
		if (livePayBean.useVaccAmt != 0) { // 电子钱包
			kvs.add(new KeyValue("电子钱包：   ", "¥" + MathUtils.f(livePayBean.useVaccAmt)));
		}
		if (livePayBean.useIntegralAmt != 0) { // 积分抵扣
			kvs.add(new KeyValue("积分抵扣：  ", "¥" + MathUtils.f(livePayBean.useIntegralAmt)));
		}

		if (livePayBean.useRedAmt != 0) { // 红包抵扣
			kvs.add(new KeyValue("红包抵扣: ", "¥" + MathUtils.f(livePayBean.useRedAmt)));
		}
		return kvs;
	}

	/**
	 * 门票
	 */
	private void showTicket() {
		tit.setName("订单支付");
		// Ticket details come back asynchronously. Until the callback runs, the shop name,
		// description, deductions and amount to pay keep their layout defaults.
		ps.getTicketShowData(orderTradeNo, new ValueCallback<Bundle>() {
			@Override
			public void onReceiveValue(Bundle data) {
				tv_shop_name.setText(data.getString("shopName"));
				tv_order_desc.setVisibility(View.VISIBLE);
				tv_order_desc.setText(data.getString("orderName"));

				List<KeyValue> kvs = new ArrayList<KeyValue>();
				// The total is always the first row; the four deduction amounts below are added
				// only when non-zero.
				double totalValue = data.getDouble("totalMoney");
				double pfBonusValue = data.getDouble("pfBonusMoney");
				double bonusValue = data.getDouble("bonusMoney");
				double creditValue = data.getDouble("scoreMoney");
				double vaccNameValue = data.getDouble("virtualMoney");
				kvs.add(new KeyValue("订单总价：", "¥" + MathUtils.f(totalValue)));
				if (bonusValue != 0) {
					kvs.add(new KeyValue("红包抵扣：", "¥" + MathUtils.f(bonusValue)));
				}

				if (pfBonusValue != 0) {
					kvs.add(new KeyValue("青松红包抵扣：", "¥" + MathUtils.f(pfBonusValue)));
				}

				if (creditValue != 0) {
					kvs.add(new KeyValue("积分抵扣：", "¥" + MathUtils.f(creditValue)));
				}

				if (vaccNameValue != 0) {
					kvs.add(new KeyValue("电子钱包：", "¥" + MathUtils.f(vaccNameValue)));
				}
				deductionAdapter.setList(kvs);
				// The amount to pay comes from the response's cashMoney and is not computed from
				// the rows.
				tv_needvalue.setText("¥" + MathUtils.f(data.getDouble("cashMoney")));
			}
		});
	}

	/**
	 * 会员卡/充值
	 */
	private void showMembercard() {
		VIPPayBean bean = (VIPPayBean) bundle.getSerializable("vipPayData");
		// The "确认开通" title text is also the signal that addEvent and onKeyDown use to show the
		// exit dialog, so changing this string changes back-button behaviour.
		tit.setName("open".equals(bean.payType) ? "确认开通" : "确认充值");
		rl_shop_name.setVisibility(View.GONE);
		tv_order_desc.setVisibility(View.VISIBLE);
		findViewById(R.id.vDivider11).setVisibility(View.VISIBLE);
		tv_order_desc.setText("【" + bean.shopName + "】" + bean.cardName);
		deductionAdapter.setList(getMembercardList(bean));
		tv_needvalue.setText("¥" + MathUtils.f(bean.needCashAmt));
	}

	/**
	 * 会员卡抵扣列表
	 */
	private List<KeyValue> getMembercardList(VIPPayBean bean) {
		// Lists each non-zero funding component of the card purchase, from the total down to the
		// wallet amount, in a fixed order.
		List<KeyValue> kvs = new ArrayList<>();
		if (bean.totalAmt != 0) { // 合计充值
			kvs.add(new KeyValue("合计充值：   ", "¥" + MathUtils.f(bean.totalAmt)));
		}

		if (bean.bonusAmt != 0) { // 红包充值
			kvs.add(new KeyValue("红包充值：   ", "¥" + MathUtils.f(bean.bonusAmt)));
		}

		if (bean.pfBonusAmt != 0) {
			kvs.add(new KeyValue("青松红包充值：   ", "¥" + MathUtils.f(bean.pfBonusAmt)));
		}

		if (bean.scoreAmt != 0) { // 积分充值
			kvs.add(new KeyValue("积分充值：   ", "¥" + MathUtils.f(bean.scoreAmt)));
		}

		if (bean.shopScoreAmt != 0) { // 商户积分充值
			kvs.add(new KeyValue("商户积分充值：   ", "¥" + MathUtils.f(bean.shopScoreAmt)));
		}

		if (bean.rewardAmt != 0) { // 奖励
			kvs.add(new KeyValue("商户奖励：   ", "¥" + MathUtils.f(bean.rewardAmt)));
		}

		if (bean.subsidyAmt != 0) { // 银行补贴
			kvs.add(new KeyValue("银行补贴：  ", "¥" + MathUtils.f(bean.subsidyAmt)));
		}

		if (bean.vaccAmt != 0) { // 电子钱包
			kvs.add(new KeyValue("电子钱包: ", "¥" + MathUtils.f(bean.vaccAmt)));
		}

		return kvs;
	}

	/**
	 * 账单
	 */
	private void showBill() {
		BillPayBean payBean = (BillPayBean) bundle.getSerializable("billPayData");
		tit.setName("确认支付");
		rl_shop_name.setVisibility(View.VISIBLE);
		tv_shop_name.setText(payBean.shopName);
		deductionAdapter.setList(getBillList(payBean));
		// For bills, the amount to pay shown is oldCashAmt.
		tv_needvalue.setText("¥" + MathUtils.f(payBean.oldCashAmt));
	}

	/**
	 * 账单抵扣列表
	 */
	private List<KeyValue> getBillList(BillPayBean bean) {
		List<KeyValue> kvs = new ArrayList<>();
		if (bean.totalAmt != 0) { // 消费总额
			kvs.add(new KeyValue("消费总额：   ", "¥" + MathUtils.f(bean.totalAmt)));
		}

		if (bean.discountAmt != 0) { // 商家折扣
			kvs.add(new KeyValue("商家折扣：   ", "¥" + MathUtils.f(bean.discountAmt)));
		}

		if (bean.subsidyAmt != 0) { // 银行补贴
			// subsidyType "02" (any case) shows a random-subsidy label instead of an amount.
			// subsidyType is only read when subsidyAmt is non-zero.
			if (bean.subsidyType.equalsIgnoreCase("02")) {
				kvs.add(new KeyValue("银行补贴：   ", "随机补贴"));
			} else {
				kvs.add(new KeyValue("银行补贴：   ", "¥" + MathUtils.f(bean.subsidyAmt)));
			}
		}
		if (bean.oldVaccAmt != 0) { // 电子钱包
			kvs.add(new KeyValue("电子钱包：   ", "¥" + MathUtils.f(bean.oldVaccAmt)));
		}
		if (bean.useIntegralAmount != 0) { // 积分抵扣
			kvs.add(new KeyValue("积分抵扣：  ", "¥" + MathUtils.f(bean.useIntegralAmount)));
		}
		if (bean.shopScoreAmt != 0) {
			kvs.add(new KeyValue("商户积分抵扣", "¥" + MathUtils.f(bean.shopScoreAmt)));
		}
		if (bean.bonusAmt != 0) { // 红包抵扣
			kvs.add(new KeyValue("红包抵扣: ", "¥" + MathUtils.f(bean.bonusAmt)));
		}
		if (bean.pfBonusAmt != 0) {
			kvs.add(new KeyValue("青松红包抵扣: ", "¥" + MathUtils.f(bean.pfBonusAmt)));
		}

		return kvs;
	}

	/**
	 * ***********************************************************************************************
	 * 初始化结束**********************************************************************************************
	 */

	private void addEvent() {
		// 退出当前页面
		if (payTarget == 512 && "确认开通".equals(tit.getName())) {
			// Only when opening a member card does the title's left button ask for confirmation;
			// the right button does nothing.
			tit.setListener(new TitleView.OnClickListener() {
				@Override
				public void onClickRight(Context context) {

				}

				@Override
				public void onClickLeft(Context context) {
					showExitPop();
				}
			});
		}

		// 选择支付方式
		listView_payMethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				adapter.setSelected(position);
				// Stores the payWays code of the tapped row, not its position; e.g. with the
				// Alipay entry left out, position 1 maps to code 3.
				payWay = MathUtils.parse(0, payAllWays.get(position).get("payWays").toString()).intValue();
			}
		});

		// 支付按钮
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Blocks repeat taps while a payment is in progress. onActivityResult re-enables
				// the button, and the button is also passed to allPayWays.
				pay.setEnabled(false);
				// 开通等级为 99 的会员卡时不弹密码盘，直接获取支付结果
				boolean result = true;
				if (payTarget == 512) {
					VIPPayBean bean = (VIPPayBean) bundle.getSerializable("vipPayData");
					int cardLevel = bean.cardLevel;
					// Only opening a level-99 card (payType "open") skips the normal payment flow
					// and goes straight to the no-cash result query; top-ups and other levels
					// still pay normally.
					result = !("open".equals(bean.payType) && cardLevel == 99);
				}

				if (result) {
					// The chosen method travels with the bundle that is then published as
					// PayServ.payData.
					bundle.putInt("payWay", payWay);
					ps.allPayWays(payWay, payTarget, orderTradeNo, pay);
				} else {
					// PayServ.payData is assigned after this call and after allPayWays return, so
					// any code that reads it during those calls sees the previous value.
					prs.getNoCashmoneyPayResult(payTarget, orderTradeNo, bundle, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String data) {
							prs.resultFromNoCashmoney(payTarget, data);
						}
					});
				}

				// 准备支付所需数据
				PayServ.payData = bundle;
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Acts only on the first key event of a press. Returning true consumes every back
			// event, including repeats, so the default back handling never runs.
			if (event.getRepeatCount() == 0) {
				if (payTarget == 512 && "确认开通".equals(tit.getName())) {
					showExitPop();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/***
	 * 显示退出弹出框
	 */
	private void showExitPop() {
		// Cancel only closes the dialog; confirm closes it and finishes the activity, abandoning
		// the payment.
		CustomDialog.Builder builder = new CustomDialog.Builder(instance);
		builder.setMessage("您确定放弃该笔交易吗，放弃交易后需5分钟才可进行下一次交易。")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}

	/**
	 * 支付跳转回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enables the pay button for every returning request, whatever its code or result.
		pay.setEnabled(true);
		switch (requestCode) {
		// Request 10 forwards the returned "pay_result" string, or "" when the Intent has no
		// extras, to the UnionPay result handler.
		case 10: {
			String result = "";
			// This local variable shadows the bundle field only inside this case; case 101 below
			// uses the field.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				result = bundle.getString("pay_result", "");
			}
			prs.resultFromUntion(payTarget, result);
			break;
		}
		case 101:
			pay.setEnabled(true);
			// Request 101 queries the no-cash result only when resultCode is 100; any other code
			// only re-enables the button.
			if (resultCode == 100) {
				prs.getNoCashmoneyPayResult(payTarget, orderTradeNo, bundle, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String data) {
						prs.resultFromNoCashmoney(payTarget, data);
					}
				});
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// Adds nothing beyond the base class behaviour.
		super.onPause();
	}
}
