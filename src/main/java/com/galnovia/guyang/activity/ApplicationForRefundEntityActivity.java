/*
 * Shows a refund request form for a physical-goods order. onCreate reads goodsCategory and
 * orderCode from the intent extras, binds the views and click listeners, then asks the server for
 * the order's refund details. The reply fills the amount labels and stores the order id and
 * status. Choice dialogs fill the reason and refund-method fields, and the method dialog also
 * records the refund code. Submitting checks the inputs, then sends the order id and status from
 * the details reply with the form text as a GET request, and shows a toast based on the plain-text
 * reply.
 */
package com.galnovia.guyang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description： 实体商品-申请退款页面
 */
public class ApplicationForRefundEntityActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds this activity so the anonymous callbacks below can reach it; inside them plain this
	 * would mean the callback object.
	 */
	private ApplicationForRefundEntityActivity instance = this;

	private TextView tv_refund_money, tv_refund_member_points, tv_refund_red;
	private EditText et_refund_reason, et_refund_method, et_telephone,
			et_description;
	private Button btn_submit;

	/**
	 * serialNos starts empty rather than null because the details callback builds it by appending
	 * to it.
	 */
	private String orderCode, orderId, orderStatus, serialNos = "",
			goodsCategory;
	/**
	 * Stays null until the method dialog sets it, and submitApplication refuses to send while it
	 * is null or empty.
	 */
	private String refundMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_for_refund_entity);
		Bundle bundle = getIntent().getExtras();
		goodsCategory = bundle.getString("goodsCategory");
		orderCode = bundle.getString("orderCode");

		// Views must be bound before listeners are attached and before the details callback writes
		// into the labels.
		initViews();
		initListeners();
		initData();
	}

	private void initViews() {
		tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
		tv_refund_member_points = (TextView) findViewById(R.id.tv_refund_member_points);
		tv_refund_red = (TextView) findViewById(R.id.tv_refund_red);
		et_refund_reason = (EditText) findViewById(R.id.et_refund_reason);
		et_refund_method = (EditText) findViewById(R.id.et_refund_method);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_description = (EditText) findViewById(R.id.et_description);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	private void initListeners() {
		et_refund_reason.setOnClickListener(this);
		et_refund_method.setOnClickListener(this);
		et_telephone.setOnClickListener(this);
		et_description.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	private void initData() {
		// The parameters are joined with '&', so they extend whatever query the base URL from
		// refundOrderApply() already carries.
		String url = UrlUtils.getInstance().refundOrderApply()
				+ "&goodsCategory=" + goodsCategory + "&orderCode="
				+ orderCode;
		HttpServ hs = new HttpServ(instance);
		hs.getHttp2(url, new HttpResponse() {

			@Override
			public void success(int what, JSONObject response) {
				JSONObject jsonObject = response;
				try {
					// Concatenating with "" turns the double into text, for example 12.5 is shown
					// as "12.5".
					tv_refund_money.setText(""
							+ jsonObject.getDouble("remainCashTransfer"));
					tv_refund_member_points.setText(jsonObject
							.getString("untransferScore"));
					tv_refund_red.setText(jsonObject.getString("bonusNum"));

					JSONArray orderGoodsJSONArray = jsonObject
							.getJSONArray("orderGoods");
					// Collects every serialNo across all groups, for example groups holding A,B
					// and C give "A,B,C," before the trailing comma is cut.
					for (int i = 0; i < orderGoodsJSONArray.length(); i++) {
						JSONArray orderGoodsListJSONArray = orderGoodsJSONArray
								.getJSONObject(i)
								.getJSONArray("orderGoodsList");
						for (int j = 0; j < orderGoodsListJSONArray.length(); j++) {
							String serialNo = orderGoodsListJSONArray
									.getJSONObject(j).getString("serialNo");
							serialNos += serialNo + ",";
						}
					}

					// The length check matters when no serial numbers were found, since
					// substring(0, -1) on an empty string would throw.
					if (serialNos != null && serialNos.length() > 0) {
						// 去掉最后一个逗号
						serialNos = serialNos.substring(0, serialNos.length()
								- 1);
					}
					// A missing key throws JSONException and skips every later assignment, so
					// orderId and orderStatus can stay unset.
					orderId = jsonObject.getString("id");
					orderStatus = jsonObject.getString("currentStatus");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void back(View v) {
		instance.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The chosen list entry's text becomes the reason field's value; the field is filled by
		// this dialog, not typed.
		case R.id.et_refund_reason: {
			final String ss[] = { "发错了", "发货时间超出页面约定期限", "尺码/颜色/材质与描述不符",
					"产品质量问题", "商品破损", "效果不满意", "尺码/颜色/材质与想象不符", "商家缺货", "十天无理由退货",
					"其他" };
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
					.setItems(ss, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							et_refund_reason.setText(ss[which]);
						}
					});

			builder1.show();
			break;
		}
		// Item index 0 is the original-route option, so its position decides the refund code set
		// below.
		case R.id.et_refund_method: {
			final String ss[] = { "原路退（3~10个工作日内退回您的原支付方，无手续费）",
					"退至电子账户（退款更快捷，无手续费）" };
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
					.setItems(ss, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							et_refund_method.setText(ss[which]);
							refundMethod = which == 0 ? "02" : "01"; // 02：原退，01：电子账户
						}
					});

			builder1.show();
			break;
		}
		case R.id.btn_submit:
			submitApplication();
			break;
		default:
			break;
		}
	}

	private void submitApplication() {
		// Checks run in the order method, reason, description, telephone, and only the first
		// failing one shows its toast before returning.
		if (refundMethod == null || refundMethod.length() == 0) {
			T.showShort(instance, "请选择您的退款方式");
			return;
		}
		if (et_refund_reason.getText().toString().trim() == null
				|| et_refund_reason.getText().toString().trim().length() == 0) {
			T.showShort(instance, "请选择您的退款原因");
			return;
		}
		if (et_description.getText().toString().trim() == null
				|| et_description.getText().toString().trim().length() == 0) {
			T.showShort(instance, "请输入退款描述");
			return;
		}
		if (et_telephone.getText().toString().trim() == null
				|| et_telephone.getText().toString().trim().length() == 0) {
			T.showShort(instance, "请输入电话联系方式");
			return;
		}
		// Free text fields are Uri.encode'd so spaces and symbols survive in the query;
		// goodsStatus is always sent as 01.
		String url = UrlUtils.getInstance().entityOrderRefund() + "?orderStatus="
				+ orderStatus + "&orderId=" + orderId + "&reasons="
				+ Uri.encode(et_refund_reason.getText().toString().trim())
				+ "&description="
				+ Uri.encode(et_description.getText().toString().trim()) + "&telephone="
				+ Uri.encode(et_telephone.getText().toString().trim()) +
				"&goodsStatus=01"
				+ "&refundType=" + refundMethod;
		HttpServ hs = new HttpServ(instance);
		// HttpCallBack is an inner class of HttpServ, so it must be created through the hs
		// instance.
		HttpServ.HttpCallBack callback = hs.new HttpCallBack();
		// The failure listener does nothing, so a failed request leaves the user with no message.
		callback.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {

			@Override
			public void onFailurePlain(int errcode, String msg) {
			}
		});
		callback.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {

			@Override
			public void onSuccessPlain(int errcode, String response) {
				String s = response;
				// Success is decided by the reply text containing "OK" anywhere in it; any other
				// reply shows the retry message.
				if (s.contains("OK"))
					T.showShort(instance, "申请退款成功");
				else
					T.showShort(instance, "申请退款失败，请重试");
			}
		});
		hs.getHttpPlain(url, true, callback);
	}
}
