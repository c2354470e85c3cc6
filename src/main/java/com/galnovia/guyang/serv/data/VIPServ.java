/*
 * Member-card service that builds GET URLs from UrlUtils endpoints and sends them through
 * HttpServ. It turns each JSON reply into one of four results: beans, TextView text, a VIPView
 * display or an activity launch. Callers get nothing back from these void methods. They must wait
 * for the ValueCallback, which is filled through setReceiveValue, or for the views and Context
 * they passed in to change. Some methods create a fresh HttpServ on mContext, while others reuse
 * the inherited mHttpServ. Parse errors are printed and swallowed, so a callback may simply never
 * fire.
 */
package com.galnovia.guyang.serv.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.galnovia.guyang.activity.membercard.CardRechargeAty;
import com.galnovia.guyang.activity.membercard.MyMembershipCardDetailsAty;
import com.galnovia.guyang.activity.seller.SellerCardCollectionActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.VIPCardBean;
import com.galnovia.guyang.model.vip.CardRechargeBean;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.utils.JSONHelper;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.vip.VIPView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own; every request, toast and activity start goes through the inherited
 * mContext and mHttpServ.
 */
public class VIPServ extends BaseServ {
	public VIPServ(Context context) {
		super(context);
	}


	/**
	 * 扫码获取联名卡信息
	 * 
	 * @param vipQrCodeId
	 *            联名卡编号
	 */
	public void checkQRCode(String vipQrCodeId, final ValueCallback<Bundle> back) {
		// The code is appended unchanged, so it must not contain characters such as & or spaces
		// that would change the query.
		String url = UrlUtils.getInstance().scanVipQrCodeId() + "?vipQrCodeId="
				+ vipQrCodeId;
		HttpServ httpServ = new HttpServ(mContext);
		httpServ.getHttp2(url, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {

				// A JSONException only prints a trace and leaves bean null.
				VIPCardBean bean = null;
				try {
					bean = JSONHelper.parseVIPCard(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A null bean ends the handler with an IllegalArgumentException before any Intent
				// is built, so no activity opens.
				if (bean == null) {
					throw new IllegalArgumentException("联名卡为空");
				}

				Intent intent = new Intent(mContext,
						SellerCardCollectionActivity.class);
				intent.putExtra("vipCard", bean);
				// The receiving activity reads the card as the "vipCard" extra.
				intent.putExtra("state", 0);
				String accountNo = bean.getAccountNo();
				// The accountNo extra is added only when the card has one, so the activity must
				// cope with its absence.
				if (accountNo != null) {

					intent.putExtra("accountNo", accountNo);
				}
				mContext.startActivity(intent);
			}

			// On failure only a toast is shown; back is never called on either path.
			@Override
			public void error(int what, int errorCode, String msg) {
				// 扫码失败
				T.showShort(mContext, "扫码失败，该联名卡为其它商户的银行联名卡");
			}
		});
	}

	/**
	 * 开卡规则验证
	 * 
	 * @param cardCode
	 *            会员卡编号
	 * @param back
	 */
	public void chenckVipCardRule(String cardCode,
			final ValueCallback<String> back) {
		String requestUrl = UrlUtils.getInstance().chenckVipCardRule()
				+ "?cardCode=" + cardCode;

		HttpServ httpServ = new HttpServ(mContext);

		// Uses the older response type, so the raw body string is parsed here and the isSuccess
		// flag is checked locally.
		httpServ.getHttp2(requestUrl, false, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject object = new JSONObject(response);
					boolean isSuccess = object.optBoolean("isSuccess");
					// Callers tell success from failure by comparing the received string with
					// "OK"; any other value is the server's message text.
					if (isSuccess) {
						setReceiveValue(back, "OK");
					} else {
						setReceiveValue(back, HttpResponse.getValue(object, "message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Only the base handling runs here, so back receives nothing when the request fails.
			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);

			}
		});
	}

	/**
	 * 获取某种商户某种会员卡的存款信息
	 * 
	 * @param shopCode
	 *            商户编号
	 * @param cardCode
	 *            会员卡编号
	 */
	public void getVipDeadlineRateByCode(String shopCode, String cardCode,
			final ValueCallback<CardRechargeBean> back) {
		// The single rate object is read from data itself, not from a list.
		String requestUrl = UrlUtils.getInstance().getVipDeadlineRateByCode()
				+ "?cardCode=" + cardCode + "&shopCode=" + shopCode;

		mHttpServ.getHttp2(requestUrl, false, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {
					CardRechargeBean bean = new CardRechargeBean();
					// Numeric fields use the getValue forms with a leading 0 or 0d; text fields
					// use the two-argument form.
					bean.amt_hold_days = getValue(0, data, "amt_hold_days");
					bean.charge_amt = getValue(0d, data, "charge_amt");
					bean.reward_amt = getValue(0d, data, "reward_amt");
					bean.interest_rate = getValue(0d, data, "interest_rate");
					bean.subsidy_rate = getValue(0d, data, "subsidy_rate");
					bean.card_code = getValue(data, "card_code");
					bean.card_name = getValue(data, "card_name");
					bean.deposit_type = getValue(data, "deposit_type");
					bean.deposit_type_value = getValue(data,
							"deposit_type_value");

					// The bean reaches back only if every field read succeeded; a JSONException
					// skips the callback.
					setReceiveValue(back, bean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取会员卡规则信息
	 * 
	 * @param shopCode
	 *            商户编号
	 * @param cardCode
	 *            会员卡编号
	 * @param back
	 */
	public void getVipChargeRuleInfo(String shopCode, String cardCode,
			final ValueCallback<List<CardRechargeBean>> back) {
		String url = UrlUtils.getInstance().getVipChargeRuleInfo()
				+ "?shopCode=" + shopCode + "&cardCode=" + cardCode;
		mHttpServ.getHttp2(url, true, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {
					List<CardRechargeBean> list = new ArrayList<>();

					// Each element of dataList becomes one bean in the same order. An empty array
					// still delivers an empty list.
					JSONArray array = getJArray(data, "dataList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject j = array.optJSONObject(i);
						CardRechargeBean bean = new CardRechargeBean();
						bean.amt_hold_days = getValue(0, j, "amt_hold_days");
						bean.charge_amt = getValue(0d, j, "charge_amt");
						bean.reward_amt = getValue(0d, j, "reward_amt");
						bean.interest_rate = getValue(0d, j, "interest_rate");
						bean.subsidy_rate = getValue(0d, j, "subsidy_rate");
						bean.card_code = getValue(j, "card_code");
						bean.card_name = getValue(j, "card_name");
						bean.deposit_type = getValue(j, "deposit_type");
						bean.deposit_type_value = getValue(j,
								"deposit_type_value");

						// Unlike getVipDeadlineRateByCode, each rule here also carries card_level
						// and discount_rate.
						bean.card_level = getValue(0, j, "card_level");
						bean.discount_rate = getValue(0d, j, "discount_rate");
						list.add(bean);
					}

					setReceiveValue(back, list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取会员卡积分规则
	 * 
	 * @param cardCode
	 *            会员卡编号
	 * @param tv
	 *            显示积分的TextView
	 */
	public void getMemberCardScore(String cardCode, final TextView tv) {
		String url = UrlUtils.getInstance().getMemberCardScore() + "?cardCode="
				+ cardCode;

		mHttpServ.getHttp2(url, false, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {
					String text = getValue(data, "ruleRemark");
					// Only an empty string counts as missing and shows "・ 无". Any other value is
					// prefixed, so "Earn 1 point per yuan" displays as "・ Earn 1 point per yuan".
					tv.setText((("").equals(text) ? "・" + " " + "无" : "・" + " "
							+ text));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取会员卡打折信息
	 * 
	 * @param cardCode
	 *            会员卡编号
	 * @param tv
	 *            显示打折文字的TextView
	 * @param tvRate
	 *            显示打折比率的TextView
	 */
	public void getMemberCardDiscount(String cardCode, final TextView tv,
			final TextView tvRate) {
		String url = UrlUtils.getInstance().getMemberCardDiscount()
				+ "?cardCode=" + cardCode;

		mHttpServ.getHttp2(url, false, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {
					// Same empty-string rule as the score text, applied to discountInfo.
					String text = getValue(data, "discountInfo");
					tv.setText((("").equals(text) ? "・" + " " + "无" : "・" + " "
							+ text));
					// The rate text is formatted with the pattern "0.0#" and a percent sign is
					// appended.
					tvRate.setText(MathUtils.f(
							getValue(data, "interestRate"), "0.0#")
							+ "%");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取会员卡升级规则
	 * 
	 * @param cardCode
	 *            会员卡编号
	 * @param tv
	 *            显示升级规则文字的TextView
	 */
	public void getMemberCardUpdate(String cardCode, final TextView tv) {
		String url = UrlUtils.getInstance().getMemberCardUpdate() + "?cardCode="
				+ cardCode;

		mHttpServ.getHttp2(url, false, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {
					// Reads the same ruleRemark key as getMemberCardScore, but from the upgrade
					// endpoint.
					String text = getValue(data, "ruleRemark");
					tv.setText((("").equals(text) ? "・" + " " + "无" : "・" + " "
							+ text));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * 获取会员卡的信息 并显示
	 * 
	 * @param vipCardView
	 *            显示会员卡的自定义view
	 * @param cardCode
	 *            卡编号
	 * @param discountRate
	 *            打折比率
	 * @param accountNo
	 *            账号编号
	 * @param back
	 */
	public void getMemberCardInfoAndShow(final VIPView vipCardView,
			String cardCode, final double discountRate,
			final String accountNo, final ValueCallback<String> back) {
		String url = UrlUtils.getInstance().getShopVipCardByCode()
				+ "?cardCode=" + cardCode;
		mHttpServ.getHttp2(url, false, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {
					// The image path joins directory and file name with a slash, so "img/cards"
					// and "gold.png" give "img/cards/gold.png".
					String imgUrl = getValue(data, "imgDir") + "/"
							+ getValue(data, "cardImg");
					// The rate is scaled by ten and turned into text, so 0.9 becomes "9.0". Every
					// "V_" in accountNo becomes "No.", so "V_123" shows as "No.123". cardLevel
					// falls back to 1.
					vipCardView.init(getValue(data, "shopName"), "" + discountRate
							* 10.0, accountNo.replace("V_", "No."),
							getValue(1, data, "cardLevel"), imgUrl);

					// cardSummary is delivered only after the view has been initialised.
					setReceiveValue(back, getValue(data, "cardSummary"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 根据卡号查询会员卡，跳转到相应页面
	 * 
	 * @param accountNo 卡号
	 */
	public void goVIPCharge(final String accountNo) {
		String url = UrlUtils.getInstance().getShopVipAccByNo()
				+ "?accountNo=" + accountNo;

		mHttpServ.getHttp2(url, true, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {

					String shopCode = getValue(data, "shopCode");
					String shopName = getValue(data, "shopName");
					String cardCode = getValue(data, "cardCode");
					String cardName = getValue(data, "cardName");

					// The Intent carries the same five extras whichever page opens; its target
					// class is chosen below.
					Intent intent = new Intent();
					intent.putExtra("accountNo", accountNo);
					intent.putExtra("shopCode", shopCode);
					intent.putExtra("shopName", shopName);
					intent.putExtra("cardCode", cardCode);
					intent.putExtra("cardName", cardName);
					// A missing isCharge reads as false, which opens the card details page instead
					// of the recharge page.
					if (getValue(false, data, "isCharge")) {

						intent.setClass(mContext, CardRechargeAty.class);
						mContext.startActivity(intent);
					} else {
						intent.setClass(mContext,
								MyMembershipCardDetailsAty.class);
						mContext.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * 获取以前开过的其它卡
	 * 
	 * @param shopCode 商户编号
	 */
	public void getOtherVipCard(String shopCode,
			final ValueCallback<List<VIPCardBean>> back) {
		String url = UrlUtils.getInstance().getOtherVipCard() + "?shopCode="
				+ shopCode;

		HttpServ httpServ = new HttpServ(mContext);
		// Uses the getHttp2 overload that takes an extra leading int, here 0.
		httpServ.getHttp2(0, url, false, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {
					// getJSONArray throws when dataList is missing, and getJSONObject throws for a
					// non-object entry. Either way the whole list is dropped and back is not
					// called.
					JSONArray jArray = data.getJSONArray("dataList");
					List<VIPCardBean> list = new ArrayList<>();
					for (int i = 0; i < jArray.length(); i++) {
						VIPCardBean bean = new VIPCardBean();
						JSONObject jo = jArray.getJSONObject(i);

						String id = getValue(jo, "id");
						// Only discount_rate and hold_num are read as numbers. card_level,
						// min_open_amt and interest_rate stay as strings, unlike in
						// CardRechargeBean.
						double discount_rate = getValue(0d, jo, "discount_rate");
						String card_summary = getValue(jo, "card_summary");
						int hold_num = getValue(0, jo, "hold_num");
						String card_code = getValue(jo, "card_code");
						String min_open_amt = getValue(jo, "min_open_amt");
						String discount_info = getValue(jo, "discount_info");
						String card_name = getValue(jo, "card_name");
						String card_level = getValue(jo, "card_level");
						String card_img = getValue(jo, "card_img");
						String shop_code = getValue(jo, "shop_code");
						String interest_rate = getValue(jo, "interest_rate");
						bean.setInterest_rate(interest_rate);
						// shop_name is read inline because it needs no local variable.
						bean.setShop_name(getValue(jo, "shop_name"));
						bean.setCard_code(card_code);
						bean.setCard_level(card_level);
						bean.setCard_name(card_name);
						bean.setCard_summary(card_summary);
						bean.setMin_open_amt(min_open_amt);
						bean.setHold_num(hold_num);
						bean.setDiscount_info(discount_info);
						bean.setDiscount_rate(discount_rate);
						bean.setCard_img(card_img);
						bean.setShop_code(shop_code);
						bean.setId(id);
						list.add(bean);
					}

					// The list is passed on in server order; an empty dataList gives an empty
					// list.
					setReceiveValue(back, list);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
