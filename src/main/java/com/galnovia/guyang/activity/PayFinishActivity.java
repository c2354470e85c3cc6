/*
 * Shows the result of a payment: a title, result text, icon and toast, plus action buttons and
 * order details that depend on the intent extras payResult, payTarget and payWay. onCreate binds
 * views in initView, then initData branches: the success code goes to paySucc, which dispatches on
 * payTarget to a member card, bill, live or ticket builder; the failure code goes to payFail; any
 * other value shows a generic completed state. Order details come from the static PayServ.payData
 * bundle, captured when the activity object is created and cleared in onDestroy. Server data
 * arrives through PayResultServ callbacks that fill lv_info or put a fragment into the fl
 * container.
 */
package com.galnovia.guyang.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.karics.library.zxing.encode.CodeCreator;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.adapter.base.kv.KeyValueAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.pay.BillPayBean;
import com.galnovia.guyang.model.pay.LivePayBean;
import com.galnovia.guyang.pay.PayBillFinishFrgm;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.action.pay.PayResultServ;
import com.galnovia.guyang.serv.action.pay.PayServ;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.TitleView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFinishActivity extends BaseActivity {
	private TitleView tit;

	private ImageView iv_result;
	private TextView tv_result;
	private TextView tv_money;
	private TextView tv_desc;
	private TextView tbtn_left;
	private TextView tbtn_right;

	private View v_divider;
	private ListViewForScrollView lv_info;
	private FragmentManager fm;

	/**
	 * Held so anonymous listeners and callbacks can pass the activity itself as the Context.
	 */
	private PayFinishActivity instance = this;

	private int payResult;
	private int payTarget;
	private int payWay;

	private PayResultServ prs;
	private StartAtyServ sas;

	private int color1 = Color.parseColor("#22222d");
	private int color2 = ResourcesUtils.getColor(R.color.mainColor);
	private int color3 = Color.parseColor("#ff3c00");

	private int bgRes1 = R.drawable.border_black_4pix_corners;
	private int bgRes2 = R.drawable.border_red_4pix_orange_corners;
	private int bgRes3 = R.drawable.border_red_4pix_corners;

	/**
	 * Read when the activity object is constructed, before onCreate, so a later reassignment of
	 * PayServ.payData is not seen by this screen.
	 */
	private Bundle payData = PayServ.payData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_finish);

		// initView must come first because every branch in initData writes to the views it looks
		// up.
		initView();
		initData();
	}

	private void initData() {
		prs = new PayResultServ(instance);
		sas = new StartAtyServ(instance);

		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 for a missing key, so an absent payResult takes the generic branch and
		// an absent payTarget takes the ticket default in paySucc.
		this.payResult = bundle.getInt("payResult");
		this.payTarget = bundle.getInt("payTarget");
		this.payWay = bundle.getInt("payWay");

		// Only 65536 and 131072 are treated as success and failure; every other value, including
		// 0, gets the neutral completed text and success icon.
		if (payResult == 65536) {
			paySucc();
		} else if (payResult == 131072) {
			payFail();
		} else {
			String strResult = "支付完成";
			int resResult = R.drawable.icon_pay_success;
			tit.setName(strResult);
			tv_result.setText(strResult);
			iv_result.setImageResource(resResult);
			T.showShort(instance, strResult);
		}

		// 代缴代充支付完成后不显示返回，只能点右上角“完成”关闭
		if (payTarget == 1024) {
			tit.setNoBack();
			tit.setRightText("完成");
			tit.setListener(new TitleView.OnClickListener() {

				@Override
				public void onClickRight(Context v) {
					finish();
					
				}
				
			});
		}

	}

	/**
	 * Everything here depends on payData; when it is null no title, text, icon, buttons or toast
	 * are set on this path.
	 */
	private void paySucc() {
		String strResult = "支付成功";
		int resResult = R.drawable.icon_pay_success;

		if (payData != null) {
			switch (payTarget) {
			case 512:
				membercardShow();
				break;
			case 768:
				billShow();
				break;
			// Returns instead of breaking so the generic success title and text below do not
			// overwrite the recharge or payment wording that liveShow has just set.
			case 1024:
				liveShow();
			return;
			// Any payTarget other than 512, 768 or 1024 is shown as a ticket order.
			default:
				ticketShow();
				break;
			}

			tit.setName(strResult);
			tv_result.setText(strResult);
			iv_result.setImageResource(resResult);
			T.showShort(instance, strResult);
		}

	}

	// 代缴 代充支付完成页面
	private void liveShow() {
		final LivePayBean bean = (LivePayBean) payData.getSerializable("livePayData");
		// Payment type 01 or 0204 gets the recharge wording; every other type, including null,
		// gets the bill payment wording.
		if("01".equals(bean.paymentType) || "0204".equals(bean.paymentType)){
			tit.setName("充值结果");
			tv_result.setText("充值成功 ！");
			iv_result.setImageResource(R.drawable.icon_pay_success);
			T.showShort(instance, "充值成功 ！");
		}else{
			tit.setName("缴费结果");
			tv_result.setText("缴费成功 ！");
			iv_result.setImageResource(R.drawable.icon_pay_success);
			T.showShort(instance, "缴费成功 ！");
		}
		tv_money.setVisibility(View.VISIBLE);
		tv_desc.setVisibility(View.VISIBLE);

		// totalAmt is parsed with Double.valueOf, so a non-numeric amount throws
		// NumberFormatException here, before the description text is set.
		tv_money.setText("¥" + MathUtils.f(Double.valueOf(bean.totalAmt)));
		tv_desc.setText("预计1小时内到账，部分订单可能出现延\n迟，以实际到账时间为准");

		prs.getLiveData(new ValueCallback<Bundle>() {
			@Override
			public void onReceiveValue(Bundle data) {
			}
		});
	}

	private void billShow() {
		// The bill code is used twice: to fetch the bill details and later for the evaluation
		// check in goEvaluate.
		final BillPayBean billPayBean = (BillPayBean) payData.getSerializable("billPayData");
		// A separate PayResultServ is created for this request; the prs field is not used in this
		// method.
		PayResultServ prs = new PayResultServ(this);
		prs.getBillData(billPayBean.code, new ValueCallback<Bundle>() {

			@Override
			public void onReceiveValue(Bundle bundle) {
				// The fragment is built inside the callback so it receives the server bundle as
				// its arguments; commitAllowingStateLoss lets the commit go through even if the
				// response arrives after the activity saved its state.
				FragmentTransaction ft = fm.beginTransaction();
				Fragment billFragment = new PayBillFinishFrgm();
				billFragment.setArguments(bundle);
				ft.replace(R.id.fl, billFragment).commitAllowingStateLoss();

				// The evaluate button is set up only once bill data has arrived, while the home
				// button below is set up immediately.
				setButton(tbtn_right, "去评价", color2, bgRes2, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goEvaluate(billPayBean.code);
					}
				});
			}
		});

		setButton(tbtn_left, "返回首页", color1, bgRes1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the main screen and then finishing keeps this result page off the back
				// stack.
				sas.goMain(1);
				finish();
			}
		});
	}

	private void membercardShow() {
		setButton(tbtn_left, "返回首页", color1, bgRes1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sas.goMain(1);
				finish();
			}
		});

		setButton(tbtn_right, "/*去评价*/", color2, bgRes2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		prs.getMembercardData(new ValueCallback<List<KeyValue>>() {
			@Override
			public void onReceiveValue(List<KeyValue> data) {
				// The list is shown and padded by 10dp only for a non-empty result; the adapter
				// below is attached in every case.
				if (data != null && data.size() > 0) {
					lv_info.setVisibility(View.VISIBLE);
					int padding = DensityUtil.dip2px(10);
					lv_info.setPadding(padding, padding, padding, padding);
					lv_info.setDividerHeight(Color.parseColor("#ffffff"));
				}

				KeyValueAdapter adapter = new KeyValueAdapter(instance, data);
				lv_info.setAdapter(adapter);
			}
		});
	}

	private void ticketShow() {
		tv_desc.setVisibility(View.VISIBLE);

		setButton(tbtn_left, "返回首页", color1, bgRes1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sas.goMain(1);
				finish();
			}
		});

		setButton(tbtn_right, "查看订单", color2, bgRes2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(instance, OrdersActivity.class).putExtra("tag", 0));
				finish();
			}
		});

		// The boolean passed is whether payWay equals 0.
		prs.getTicketData(payWay == 0, new ValueCallback<List<HashMap<String, String>>>() {
			@Override
			public void onReceiveValue(List<HashMap<String, String>> data) {
				if (data != null && data.size() > 0) {
					lv_info.setVisibility(View.VISIBLE);
				}

				TicketsAdapter adapter = new TicketsAdapter(data, instance);
				lv_info.setAdapter(adapter);
			}
		});
	}

	private void payFail() {
		setButton(tbtn_left, "返回首页", color1, bgRes1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sas.goMain(1);
				finish();
			}
		});
		String strResult = "支付失败";
		int resResult = R.drawable.icon_pay_fail;
		// Failure text uses mainColor for every payTarget.
		tv_result.setTextColor(getResources().getColor(R.color.mainColor));
		switch (payTarget) {
		// 代缴 代充支付
		 case 1024:
			 // This branch needs payData to hold a LivePayBean under livePayData.
			 LivePayBean bean = (LivePayBean) payData.getSerializable("livePayData");
			 
			 if("01".equals(bean.paymentType) || "0204".equals(bean.paymentType)){
				 tit.setName("充值结果");
					tv_result.setText("充值失败 ！");
					iv_result.setImageResource(resResult);
					T.showShort(instance, "充值失败 ！");
			 }else{
					tit.setName("缴费结果");
					tv_result.setText("缴费失败！");
					iv_result.setImageResource(resResult);
					T.showShort(instance, "缴费失败！");
			 }
			 break;
			default:
				tit.setName(strResult);
				tv_result.setText(strResult);
				iv_result.setImageResource(resResult);
				T.showShort(instance, strResult);
				break;
		}
	}

	/**
	 * Changes only what is supplied: a null view is ignored, empty or null text leaves the
	 * button's text and visibility as they are, bgRes -1 keeps the current background and a null
	 * listener keeps the current one.
	 */
	private void setButton(TextView tbtn, String text, int color, int bgRes, View.OnClickListener listener) {
		if (tbtn != null) {
			if (text != null && !text.equals("")) {
				tbtn.setText(text);
				tbtn.setVisibility(View.VISIBLE);
			}

			try {
				tbtn.setTextColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (bgRes != -1) {
				tbtn.setBackgroundResource(bgRes);
			}

			if (listener != null) {
				tbtn.setOnClickListener(listener);
			}
		}
	}

	private void initView() {
		tit = (TitleView) findViewById(R.id.tit);
		iv_result = (ImageView) findViewById(R.id.iv_result);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_desc = (TextView) findViewById(R.id.tv_desc);

		tbtn_left = (TextView) findViewById(R.id.tbtn_left);
		tbtn_right = (TextView) findViewById(R.id.tbtn_right);

		v_divider = findViewById(R.id.v_divider);
		lv_info = (ListViewForScrollView) findViewById(R.id.lv_info);

		fm = getFragmentManager();
	}

	/**
	 * Each row shows shop name, goods name, the formatted ticket code and a QR code built from the
	 * ticket's usePasswords value.
	 */
	private class TicketsAdapter extends BaseAdapter<HashMap<String, String>> {
		public TicketsAdapter(List<HashMap<String, String>> list, Context ctx) {
			super(list, ctx, R.layout.item_tickets);
		}

		@Override
		public void getItemView(View v, List<HashMap<String, String>> list, int position) {
			TextView tvShopName = (TextView) findView(v, R.id.tvShopName);
			TextView tv_ticket_name = (TextView) findView(v, R.id.tv_ticket_name);
			TextView tv_ticket_number = (TextView) findView(v, R.id.tv_ticket_number);
			ImageView iv_qr_img = (ImageView) findView(v, R.id.iv_qr_img);

			HashMap<String, String> bean = list.get(position);
			tvShopName.setText(bean.get("shopName"));
			tv_ticket_name.setText(bean.get("goodsName"));
			tv_ticket_number.setText(ParamUtils.formatTicket(bean.get("usePasswords")));
			String decodeUsePwd = ParamUtils.desFormatTicket(bean.get("usePasswords"));
			// The password converted by ParamUtils.desFormatTicket is appended as the usePassword
			// query parameter of the consumption URL.
			String url=UrlUtils.getInstance().shopConsumption2()+"?usePassword="+decodeUsePwd;
			
			try {
				// The QR bitmap is sized from the ImageView's current width and height; a
				// WriterException leaves the image unchanged.
				iv_qr_img.setImageBitmap(CodeCreator.createQRCode(url,
						iv_qr_img.getWidth(), iv_qr_img.getHeight()));
			} catch (WriterException e) {
				e.printStackTrace();
			}

			// The tag, the QR URL with a QR_ prefix, is set on the view before previewImage is
			// applied to it.
			iv_qr_img.setTag("QR_" + url);
			ImageUtils.previewImage(iv_qr_img);
		}
	}

	/**
	 * Asks the server whether the bill can be commented on; true opens EvaluationActivity with the
	 * code and evalutionType 1 and closes this screen, while false or a JSON error shows the same
	 * toast.
	 */
	private void goEvaluate(final String code) {
		HttpServ hs = new HttpServ(instance);
		String utl = UrlUtils.getInstance().isCanCommentConsumeList();
		utl = utl + "?billCode=" + code;
		hs.getHttp2(utl, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				try {
					if (getValue(false, data, "isCanComment")) {
						Intent it = new Intent(instance, EvaluationActivity.class);
						Bundle b = new Bundle();
						b.putString("code", code);
						b.putInt("evalutionType", 1);
						it.putExtras(b);
						startActivity(it);
						instance.finish();
					} else {
						T.showShort(instance, "商户已经退款或者其他问题暂时不能评论");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(instance, "商户已经退款或者其他问题暂时不能评论");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static is cleared so a later payment screen never sees this order's data. A screen
		// recreated at once (rotation) keeps it for its new instance.
		if (!isChangingConfigurations()) {
			PayServ.payData = null;
		}
	}
}
