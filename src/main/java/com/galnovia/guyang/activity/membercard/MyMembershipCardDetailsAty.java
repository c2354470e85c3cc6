/*
 * Shows one shop-linked membership card: balances, discount, level, recharge and withdraw options,
 * shop details and a payment QR code. onCreate binds views, reads the card ids from the intent
 * extras and wires one click handler. Each onResume refetches the account, whose callback fills
 * the screen and chains the rule, shop and main-bank-card requests. It also posts a minute timer
 * that fetches a fresh QR id and restarts a 5-second poll on that id. When the poll sees a consume
 * code, the consume detail opens TransactionDetailAty and this screen finishes. Fields such as
 * drawAmt, availAmt, cardLevel, mCardInfo and shopTelephone are filled by the responses and read
 * later by onClick.
 */
package com.galnovia.guyang.activity.membercard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.karics.library.zxing.encode.CodeCreator;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.ShopDetailActivity;
import com.galnovia.guyang.activity.UpdatePwdActivity;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.minesetting.CertificationAty;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.TransactionBean;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.data.ShopServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.serv.data.VIPServ;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.TextUtil;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.ProperRatingBar;
import com.galnovia.guyang.view.vip.VIPView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick routes every registered view by its id, so new clickable views need both a
 * listener in initListeners and a case there.
 */
public class MyMembershipCardDetailsAty extends BaseActivity implements
		View.OnClickListener {
	private TextView bank_tv, tv_blance, tv_cash, tv_recharge, tv_withdraw,
			tv_withdraw_details, tv_integral, tv_level, tv_level2, title,
			tv_interest_rate, tv_deadline;
	private String shopName, shopTelephone, latitude, longitude, addresstext;
	private TextView tv_description_info, tv_award_info, tv_rule_info,
			tv_upgrade_info;
	private TextView tv_introduce_info, tv_traffic_info, tv_serve_info,
			tv_open_time_info;
	private RelativeLayout rl_withdraw, rl_recharge, rl_level, rl_balance,
			rl_integral, rl_card_description,
			rl_shop_info, rl_right_arrow;
	private ImageView iv_recharge, iv_level, iv_withdraw, iv_QR, iv_deposit,
			iv_level_icon;
	private TextView tv_QR_title, tv_refresh, tv_recharge_details, level,
			tv_chongzhi, tv_vipcard_help;
	private RelativeLayout rlRechargeArrow,
			rlWithdrawArrow;
	private TextView tv_nopassword_details;

	private ImageView iv_refresh;
	private LinearLayout ll_refresh;

	private String shopCode;
	private String accountNo;
	private String cardCode;

	private VIPView vipCardView;
	/**
	 * Kept so the anonymous listener classes can build intents without qualifying the outer this.
	 */
	private MyMembershipCardDetailsAty instance = this;
	/**
	 * Request code passed to startActivityForResult when the pay-password screen is opened from
	 * updatePwd.
	 */
	private final static int REQUEST_CODE_SET_PAY_PASSWORD = 0;

	private ShopServ ss;

	/**
	 * Values below 1 add the discount text to the QR title; the same value is handed to VIPServ
	 * for the card face.
	 */
	protected double discountRate;
	protected String deposit_type_value;
	protected String shopId;
	protected int amtHoldDays;
	/**
	 * Available balance from the account response; onClick sends it to the recharge screen under
	 * the "totalAmt" extra.
	 */
	private double availAmt;
	/**
	 * Withdrawable amount; only a value above 0 enables the withdraw row and lets onClick continue
	 * toward CardWithdrawAty.
	 */
	protected double drawAmt;
	protected double totalAmt;
	protected double yearRate;

	private String currStatus = "";
	protected int cardLevel;
	private Bundle bundle;
	private HttpServ httpServ;
	/**
	 * Comma-joined name, number, type and bank of the main bank card; it stays null until
	 * getMainBankCode finds a match, and withdraw is refused while it is empty.
	 */
	private String mCardInfo;

	/**
	 * Assigned at the top of initViews, so anything that reads it must run after that call.
	 */
	private Context mContext;

	TextView tv_score, address_text, telephone_text, tv_shop_name;
	LinearLayout address, telephone;
	RelativeLayout shop_name;
	ProperRatingBar ratingbar;
	LinearLayout llShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_card_details);
		// The order matters: initViews sets mContext and every view, initData passes mContext to
		// the services and touches the withdraw views, and initListeners needs the views to be
		// non-null.
		initViews();
		initData();
		initListeners();
	}

	private void initListeners() {
		rl_recharge.setOnClickListener(this);
		rl_withdraw.setOnClickListener(this);
		ll_refresh.setOnClickListener(this);
		tv_vipcard_help.setOnClickListener(this);
		tv_chongzhi.setOnClickListener(this);
		findViewById(R.id.rl_top_up).setOnClickListener(this);
		findViewById(R.id.rl_level).setOnClickListener(this);
		findViewById(R.id.rl_nopassword).setOnClickListener(this);
		findViewById(R.id.surrounding_back).setOnClickListener(this);
		address.setOnClickListener(this);
		telephone.setOnClickListener(this);
		shop_name.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the timer is posted so the first QR response is allowed to start the
		// payment poll.
		isPaused = false;
		// Runs on every resume, so balances and flags are refetched after returning from the
		// recharge, withdraw or password screens.
		getShopVipAccByNo();
		// The first QR fetch runs right away; the runnable then reschedules itself every 60
		// seconds until onPause removes it.
		handler.post(runnable);
	}

	private void initData() {
		title.setText("联名卡详情");

		bundle = getIntent().getExtras();
		// The ids, httpServ, vipServ and ss are set only inside this branch, and the account
		// callback later relies on vipServ and httpServ.
		if (null != bundle) {
			cardCode = bundle.getString("cardCode");
			shopCode = bundle.getString("shopCode");
			accountNo = bundle.getString("accountNo");

			httpServ = new HttpServ(this);
			vipServ = new VIPServ(mContext);

			ss = new ShopServ(mContext);

			// Starts the withdraw row disabled; the account response enables it when drawAmt is
			// above 0.
			initRlWithdrawView(false);
		}
	}

	// 获取银行卡信息开始
	private void getMainBankCode() {
		// Scans the user's bank cards and keeps the first one whose isMainCard is "Y"; if none
		// matches or parsing fails, mCardInfo keeps its old value.
		HttpServ hs = new HttpServ(this);
		String url = UrlUtils.getInstance().bankCardList();
		hs.getHttp2(url, new HttpResponseOld() {
			public void successOld(int what, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					JSONArray array = obj.getJSONArray("cards");
					for (int i = 0; i < array.length(); i++) {
						String bank_name = HttpResponse.getValue(array.getJSONObject(i),
								"cardBankName");
						String bankcard_type = HttpResponse.getValue(array.getJSONObject(i),
								"cardType");

						boolean isMainCard = "Y".equals(HttpResponse.getValue(
								array.getJSONObject(i), "isMainCard"));

						String bankcard_number = HttpResponse.getValue(array.getJSONObject(i), "cardNo");
						String cardBank = array.optJSONObject(i).optString("cardBank");
						if(isMainCard){
							// For fields N, 1234, T and B this stores "N,1234,T,B"; the return
							// stops the scan at the first main card.
							mCardInfo = bank_name+","+bankcard_number+","+bankcard_type+","+cardBank;
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取银行卡信息结束

	// 商户详情开始-----------------------------------------------------------------------
	private void initShopInfo() {
		// A result of 1 means the shop is missing and a parse error also hides the shop block; any
		// other result fills it through shopDetailResult.
		String url = UrlUtils.getInstance().shopDetail() + "&shopCode="
				+ shopCode;
		HttpServ httpServ = new HttpServ(mContext);
		httpServ.getHttp2(url, new HttpResponseOld() {
			public void successOld(int what, String response) {
				try {
					JSONObject j = new JSONObject(response);
					int result = j.optInt("result");
					if (result == 1) {
						T.showShort(mContext, "商户信息不存在");
						llShop.setVisibility(View.GONE);
						return;
					}
					shopDetailResult(j);
				} catch (JSONException e) {
					e.printStackTrace();
					llShop.setVisibility(View.GONE);
				}
			}
		});
	}

	private void shopDetailResult(JSONObject j) throws JSONException {
		// The coordinates fall back to the string "0.0" when absent; they are stored but not
		// shown.
		latitude = HttpResponse.getValue("0.0", j, "tLatitude");
		longitude = HttpResponse.getValue("0.0", j, "tLongitude");
		shopTelephone = HttpResponse.getValue(j, "telephone");
		addresstext = HttpResponse.getValue(j, "address");
		address_text.setText(addresstext);
		telephone_text.setText(shopTelephone);
		shopName = HttpResponse.getValue(j, "name");
		tv_shop_name.setText(shopName);
		// The mark falls back to 0.0; the rating bar gets the truncated int while the text keeps
		// one decimal, so 4.7 gives 4 stars and "4.7 分".
		double mark = MathUtils
				.parse(0.0, HttpResponse.getValue(j, "mark")).doubleValue();
		ratingbar.setRating((int) mark);
		tv_score.setText(MathUtils.f(Double.valueOf(mark), "0.0") + " 分");
	}

	// 商户详情结束-----------------------------------------------------------------------

	private void getShopVipAccByNo() {
		// The account lookup is the hub of the screen: its callback receives the parsed JSON,
		// fills the balance, discount, level and recharge views, and then starts the rule, shop
		// and bank-card requests, so all of them rerun on each resume.
		String url = UrlUtils.getInstance().getShopVipAccByNo() + "?accountNo="
				+ accountNo;
		HttpServ httpServ = new HttpServ(this);
		httpServ.getHttp2(url, true, new HttpResponse() {
			public void success(int what, final JSONObject data) {

				// A value of 0 or less shows "关闭"; for example 200 shows "200元/笔".
				int noCheckAmt = data.optInt("noCheckAmt");
				// A positive amount enables the row, and any other amount only hides the arrow.
				drawAmt = data.optDouble("drawAmt");
				if (drawAmt > 0) {
					initRlWithdrawView(true);
				} else {
					rlWithdrawArrow.setVisibility(View.INVISIBLE);
				}
				tv_withdraw_details.setText("可提现金额"
						+ "¥"
						+ MathUtils.f(Double
								.valueOf(drawAmt)));
				// Utils.carBalance is static, so the formatted balance is visible outside this
				// activity.
				Utils.carBalance = MathUtils.f(Double.valueOf(data
						.optDouble("availAmt")));
				tv_blance.setText("¥"
						+ MathUtils.f(Double.valueOf(data
								.optDouble("availAmt"))));
				tv_cash.setText("¥"
						+ MathUtils.f(Double.valueOf(data
								.optDouble("availCashAmt"))));
				tv_integral.setText(data.optString("availScore"));
				cardLevel = data.optInt("cardLevel");

				discountRate = data.optDouble("discountRate");
				// 会员卡卡内部分
				vipServ.getMemberCardInfoAndShow(vipCardView, cardCode,
						discountRate, accountNo, new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String data) {
								if (!"".equals(data)) {
									findViewById(R.id.ll_other).setVisibility(
											View.VISIBLE);
									((TextView) findViewById(R.id.tv_other))
											.setText("・ " + data);
								}
							}
						});

				tv_QR_title.setText(TextUtil.getText("出示给商家扫码支付",
						DensityUtil.sp2px(mContext, 13), ResourcesUtils
								.getColor(R.color.favorite_title_black)));
				// optDouble gives NaN for a missing rate, and NaN < 1 is false, so no discount
				// text is added. A rate below 1 times 10 stays under 10, so for a non-negative
				// rate the first character is the whole integer digit. For example, 0.85 becomes
				// 8.5, the "8" is drawn at 16sp and ".5" at 13sp, both in the main colour.
				if (discountRate < 1) {
					String rate = MathUtils.f(Double.valueOf(discountRate * 10),
							"0.0#");
					tv_QR_title.append(TextUtil.getText("享受 ", DensityUtil
							.sp2px(mContext, 13), ResourcesUtils
							.getColor(R.color.favorite_title_black)));
					tv_QR_title.append(TextUtil.getText(rate.substring(0, 1),
							DensityUtil.sp2px(mContext, 16), ResourcesUtils
									.getColor(R.color.mainColor)));
					tv_QR_title.append(TextUtil.getText(rate.substring(1),
							DensityUtil.sp2px(mContext, 13), ResourcesUtils
									.getColor(R.color.mainColor)));
					tv_QR_title.append(TextUtil.getText(" 折", DensityUtil.sp2px(
							mContext, 13), ResourcesUtils
							.getColor(R.color.favorite_title_black)));
				}
				shopId = data.optString("shopId");
				amtHoldDays = data.optInt("amtHoldDays");

				// This write happens only when the key exists, but the unconditional write below
				// uses optString, which gives "" for a missing key and so leaves the field empty.
				if (data.has("depositTypeValue")) {
					tv_deadline.setText(data.optString("depositTypeValue"));
				}
				if (noCheckAmt > 0) {
					tv_nopassword_details.setText(noCheckAmt + "元/笔");
				} else {
					tv_nopassword_details.setText("关闭 ");
				}

				// 会员升级状态
				boolean isUpdate = data.optBoolean("isUpdate", false);

				// 金额
				totalAmt = data.optDouble("totalAmt");
				availAmt = data.optDouble("availAmt");

				// cardLevel must already be set from this response, because the level name is
				// derived from it here.
				initVIPUpdateView(isUpdate);

				tv_deadline.setText(data.optString("depositTypeValue"));

				// 会员规则
				vipServ.getMemberCardDiscount(cardCode, tv_description_info,
						tv_interest_rate);
				// Uses the httpServ field created in initData, unlike the other requests, which
				// make their own HttpServ.
				initCardRechargeRule();
				vipServ.getMemberCardScore(cardCode, tv_rule_info);
				vipServ.getMemberCardUpdate(cardCode, tv_upgrade_info);

				initShopInfo();

				 getMainBankCode();

				try {
					// has and getValue come from the base class. An absent isCharge flag leaves
					// the recharge views as they are; false greys the row and hides rl_chongzhi,
					// and true shows it.
					boolean has = has(data, "isCharge");
					if (has) {
						Boolean value = getValue(false, data, "isCharge");
						if (value) {
							findViewById(R.id.rl_chongzhi).setVisibility(
									View.VISIBLE);
						} else {
							iv_recharge
									.setImageResource(R.drawable.icon_recharge_disabel);
							rlRechargeArrow
									.setVisibility(View.INVISIBLE);
							tv_recharge.setTextColor(getResources().getColor(
									R.color.textgray));
							findViewById(R.id.rl_chongzhi).setVisibility(
									View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Maps levels 0 to 3 to names; any value outside 1..3 falls back to index 0, so 2 gives "铂金会员"
	 * and 5 gives "普通会员".
	 */
	protected String getCardLevel(int cardLevel) {
		String ss[] = new String[] { "普通会员", "黄金会员", "铂金会员", "钻石会员" };

		if (cardLevel < 1 || cardLevel > 3) {
			cardLevel = 0;
		}
		return ss[cardLevel];
	}

	/**
	 * Upgradeable cards get a clickable row with an arrow and show the level in tv_level2;
	 * otherwise the row is disabled and tv_level is used. INVISIBLE keeps the hidden label's space
	 * in the layout.
	 */
	private void initVIPUpdateView(boolean isUpdate) {
		if (isUpdate) {
			iv_level_icon.setVisibility(View.VISIBLE);

			iv_level.setImageResource(R.drawable.vip_update_clickable);
			level.setTextColor(getResources().getColor(
					R.color.text_black_normal));
			rl_level.setEnabled(true);
			rl_level.setClickable(true);
			rl_right_arrow.setVisibility(View.VISIBLE);

			String levelType = getCardLevel(cardLevel);
			tv_level2.setText(levelType);
			tv_level2.setVisibility(View.VISIBLE);
			tv_level.setVisibility(View.INVISIBLE);
		} else {
			iv_level_icon.setVisibility(View.GONE);

			iv_level.setImageResource(R.drawable.vip_update_un);
			rl_level.setEnabled(false);
			rl_level.setClickable(false);
			level.setTextColor(getResources().getColor(R.color.textgray));
			rl_right_arrow.setVisibility(View.INVISIBLE);

			String levelType = getCardLevel(cardLevel);
			tv_level.setText(levelType);
			tv_level.setVisibility(View.VISIBLE);
			tv_level2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Setting isPaused stops a QR response that arrives after pausing from restarting the
		// poll; both timers are removed here and reposted from onResume.
		isPaused = true;
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		if (payStatusRunnable != null) {
			handler.removeCallbacks(payStatusRunnable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (runnable != null) {
			// Once handler is nulled, the null checks in updateQrPic and the consume-status
			// callback skip their handler calls.
			runnable = null;
		}
		if (payStatusRunnable != null) {
			handler.removeCallbacks(payStatusRunnable);
		}
		if (handler != null) {
			handler = null;
		}
	}

	private VIPServ vipServ;

	Handler handler = new Handler();
	/**
	 * Each run fetches a new QR and then queues itself again 60,000 ms later on the same handler.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			updateQrPic();
			handler.postDelayed(this, 1000 * 60);
		}
	};
	Runnable payStatusRunnable = null;
	private boolean isPaused;

	/**
	 * Polls the consume status of one QR id every 5,000 ms. An exception, including a null handler
	 * after onDestroy, is swallowed before the repost, which ends that chain.
	 */
	private final class PayStatusRunnable implements Runnable {
		String vipQrCodeId;

		public PayStatusRunnable(String vipQrCodeId) {
			this.vipQrCodeId = vipQrCodeId;
		}

		@Override
		public void run() {
			try {
				getConsumeListByVipQrCodeId(vipQrCodeId);
				handler.postDelayed(this,
						1000 * 5);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The refresh label goes to state 2 before the request; on success it shows 3 and returns to 1
	 * after 1000 ms. On an error the QR image is hidden.
	 */
	private void updateQrPic() {
		HttpServ hs = new HttpServ(this);
		String requestUrl = UrlUtils.getInstance().getVipQrCodeId()
				+ "?accountNo=" + accountNo;
		changeRefreshState(2);
		hs.getHttp2(requestUrl, false, new HttpResponseOld() {
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
				iv_QR.setVisibility(View.GONE);
			}

			public void successOld(int what, String data) {
				try {
					changeRefreshState(3);
					Time.deplayExecute(1000, new Time.CallBack() {
						@Override
						public void run() {
							changeRefreshState(1);
						}
					});
					JSONObject obj = new JSONObject(data);
					// The QR content is the scanVipQrCodeId2 URL followed by "?vipQrCodeId=" and
					// the new id, drawn 120dp square.
					final String vipQrCodeId = obj.optString("vipQrCodeId");
					String urlString = UrlUtils.getInstance()
							.scanVipQrCodeId2()
							+ "?vipQrCodeId=";
					// 先停掉 刷新状态的定时器 再开启
					if (payStatusRunnable != null && handler != null) {
						handler.removeCallbacks(payStatusRunnable);
						payStatusRunnable = null;
					}
					payStatusRunnable = new PayStatusRunnable(vipQrCodeId);
					// While paused the runnable is only stored; onResume posts the minute timer,
					// which fetches a new id and starts a fresh poll.
					if (!isPaused) {
						handler.post(payStatusRunnable);
					}
					Bitmap bitmap = CodeCreator.createQRCode(urlString
							+ vipQrCodeId, DensityUtil.dip2px(120),
							DensityUtil.dip2px(120));
					iv_QR.setImageBitmap(bitmap);
				} catch (WriterException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 消费状态
	protected void getConsumeListByVipQrCodeId(String vipQrCodeId) {
		// A non-empty message in a successful status is treated as the consume code. The poll is
		// stopped first, and then the detail is fetched; with a null runnable or handler nothing
		// happens.
		String url = UrlUtils.getInstance().getConsumeStatusByVipQrCodeId()
				+ "?vipQrCodeId=" + vipQrCodeId;
		HttpServ httpServ = new HttpServ(this);
		httpServ.getHttp2(url, false, new HttpResponseOld() {
			public void successOld(int what, String response) {
				try {
					JSONObject j = new JSONObject(response);
					JSONObject obj = j.getJSONObject("data");
					boolean isSuccess = obj.optBoolean("isSuccess");
					if (isSuccess) {
						String message = obj.optString("message");
						if (!"".equals(message)
								&& payStatusRunnable != null && handler != null) {
							// 更改返回的数据
							handler.removeCallbacks(payStatusRunnable);
							// The request is made after run has already queued its next 5-second
							// call, so the removeCallbacks above drops that pending repeat.
							String consumeCode = obj.optString("message");
							userVipCardConsumeDetail(consumeCode);
						}
					}
				} catch (JSONException e) {
					// 服务器返回的数据异常 不处理
				}
			}
		});
	}

	// 消费详情
	private void userVipCardConsumeDetail(String consumeCode) {
		// Builds a TransactionBean from the consume detail and decides from currentStatus, which
		// defaults to 1, whether to leave for the transaction screen.
		String url = UrlUtils.getInstance().userVipCardConsumeDetail()
				+ "?consumeCode=" + consumeCode;
		HttpServ httpServ = new HttpServ(this);
		httpServ.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, final JSONObject data) {
				try {
					int currentStatus = getValue(1, data, "currentStatus")
							.intValue();
					TransactionBean tran = new TransactionBean();
					tran.setAccountNo(accountNo);
					tran.setShopName(getValue(data, "shopName"));
					tran.setReality_amt(getValue(data, "realAmt"));
					// 总金额
					tran.setConsumption_amt(getValue(data, "totalAmt"));
					tran.setDiscount_rate(getValue(0.0, data, "discount"));
					tran.setConsumeCode(getValue(data, "consumeCode"));
					// 卡现金余额
					double totalAmt = Double
							.valueOf(getValue(data, "totalAmt"))
							- getValue(0.0, data, "realAmt");
					tran.setCard_balance(String.valueOf(totalAmt));
					tran.setTransaction_num(getValue(data, "code"));
					double fav_amt = getValue(0.0, data, "totalAmt")
							- getValue(0.0, data, "realAmt");
					tran.setFav_amt(String.valueOf(fav_amt));
					String time;
					// opTime is used only when it is a JSON object, not the literal "null", and
					// then its "time" millis are formatted; otherwise the current time is used.
					if (!"null".equals(data.optString("opTime"))
							&& data.optJSONObject("opTime") != null) {
						time = Time.f(data.getJSONObject("opTime").optLong(
								"time"));
					} else {
						time = Time.getCurrentTime();
					}
					tran.setConsumption_time(time);
					// Status 1 shows a confirm prompt and opens the detail with false. Status 3
					// opens it with true, but only when a transaction code is present. Both finish
					// this screen, while other statuses do nothing with the poll already stopped,
					// until the next minute refresh starts a new one.
					if (currentStatus == 1) {
						T.showShort(
								MyMembershipCardDetailsAty.this, "请确认支付！");
						TransactionDetailAty.actionStart(
								MyMembershipCardDetailsAty.this, tran, false);
						finish();
					} else if (currentStatus == 3) {
						if (!"".equals(getValue(data, "code"))) {
							TransactionDetailAty.actionStart(
									MyMembershipCardDetailsAty.this, tran, true);
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 是否可提现，该成什么图就不好说了
	private void initRlWithdrawView(boolean isCanWithdraw) {
		// Only changes the look and the enabled state; onClick still checks drawAmt itself.
		iv_withdraw
				.setImageResource(isCanWithdraw ? R.drawable.icon_deposit_usable
						: R.drawable.icon_deposit);
		tv_withdraw.setTextColor(getResources().getColor(
				isCanWithdraw ? R.color.text_black_normal : R.color.textgray));
		rl_withdraw.setFocusable(isCanWithdraw);
		rl_withdraw.setEnabled(isCanWithdraw);
	}
	
	// 会员卡充值规则
	private void initCardRechargeRule() {
		// Each ruleRemark becomes a "・ " line with "\n" between the lines but not after the last,
		// so remarks A and B give "・ A\n・ B"; an empty list shows "・ 无".
		String url = UrlUtils.getInstance().getMemberCardRecharge()
				+ "?cardCode=" + cardCode;
		httpServ.getHttp2(url, false, new HttpResponseOld() {
			public void successOld(int what, String response) {
				try {
					StringBuffer sb = new StringBuffer("");
					JSONObject obj = new JSONObject(response);
					JSONObject data = obj.optJSONObject("data");
					JSONArray ja = data.optJSONArray("dataList");
					for (int i = 0; i < ja.length(); i++) {
						String t = ja.optJSONObject(i).getString("ruleRemark");
						if (i == ja.length() - 1) {
							sb.append("・ " + t);
						} else {
							sb.append("・ " + t + "\n");
						}
					}

					if (ParamUtils.isEmpty(sb.toString())) {
						tv_award_info.setText("・ 无");
					} else {
						tv_award_info.setText(sb);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	private void initViews() {
		mContext = this;
		title = (TextView) findViewById(R.id.title);
		rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
		iv_recharge = (ImageView) findViewById(R.id.iv_recharge);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_QR_title = (TextView) findViewById(R.id.tv_QR_title);
		tv_nopassword_details = (TextView) findViewById(R.id.tv_nopassword_details);
		iv_withdraw = (ImageView) findViewById(R.id.iv_withdraw);
		rl_withdraw = (RelativeLayout) findViewById(R.id.rl_withdraw);
		tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
		tv_withdraw_details = (TextView) findViewById(R.id.tv_withdraw_details);
		tv_withdraw_details.setVisibility(View.INVISIBLE);
		rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
		tv_deadline = (TextView) findViewById(R.id.tv_deadline);
		tv_interest_rate = (TextView) findViewById(R.id.tv_interest_rate);
		tv_cash = (TextView) findViewById(R.id.tv_cash);
		tv_blance = (TextView) findViewById(R.id.tv_blance);
		rl_integral = (RelativeLayout) findViewById(R.id.rl_integral);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		iv_level = (ImageView) findViewById(R.id.iv_level);
		rl_level = (RelativeLayout) findViewById(R.id.rl_level);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_level2 = (TextView) findViewById(R.id.tv_level2);
		iv_QR = (ImageView) findViewById(R.id.iv_QR);
		bank_tv = (TextView) findViewById(R.id.bank_tv);
		rl_card_description = (RelativeLayout) findViewById(R.id.rl_card_description);
		tv_description_info = (TextView) findViewById(R.id.tv_description_info);
		tv_award_info = (TextView) findViewById(R.id.tv_award_info);
		tv_rule_info = (TextView) findViewById(R.id.tv_rule_info);
		tv_upgrade_info = (TextView) findViewById(R.id.tv_upgrade_info);
		rl_shop_info = (RelativeLayout) findViewById(R.id.rl_shop_info);
		tv_introduce_info = (TextView) findViewById(R.id.tv_introduce_info);
		tv_traffic_info = (TextView) findViewById(R.id.tv_traffic_info);
		tv_serve_info = (TextView) findViewById(R.id.tv_serve_info);
		tv_open_time_info = (TextView) findViewById(R.id.tv_open_time_info);
		tv_recharge_details = (TextView) findViewById(R.id.tv_recharge_details);

		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		// 会员等级
		level = (TextView) findViewById(R.id.level);
		iv_level_icon = (ImageView) findViewById(R.id.iv_level_icon);

		// 充值区域
		tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);

		vipCardView = (VIPView) findViewById(R.id.vipcard_view);

		tv_vipcard_help = (TextView) findViewById(R.id.tv_vipcard_help);
		// 下划线
		tv_vipcard_help.getPaint().setFlags(tv_vipcard_help.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv_vipcard_help.getPaint().setAntiAlias(true);// 抗锯齿
		tv_vipcard_help.setText("使用帮助");

		rlRechargeArrow = (RelativeLayout) findViewById(R.id.rlRechargeArrow);
		rlWithdrawArrow = (RelativeLayout) findViewById(R.id.rlWithdrawArrow);
		rl_right_arrow = (RelativeLayout) findViewById(R.id.rl_right_arrow);
		
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		ratingbar = (ProperRatingBar) findViewById(R.id.ratingbar);
		tv_score = (TextView) findViewById(R.id.tv_score);
		address_text = (TextView) findViewById(R.id.address_text);
		telephone_text = (TextView) findViewById(R.id.telephone_text);
		address = (LinearLayout) findViewById(R.id.address);
		telephone = (LinearLayout) findViewById(R.id.telephone);
		shop_name = (RelativeLayout) findViewById(R.id.shop_name);
		llShop = (LinearLayout) findViewById(R.id.llShop);
	}

	/**
	 * 1 is the idle hint, 2 is updating and 3 is success; any other value leaves the views
	 * unchanged.
	 */
	public void changeRefreshState(int i) {
		switch (i) {
		case 1:
			iv_refresh.setBackgroundResource(R.drawable.refresh_);
			tv_refresh.setText("每分钟自动更新，限当前使用");
			break;
		case 2:
			iv_refresh.setBackgroundResource(R.drawable.refresh_ok);
			tv_refresh.setText("正在更新");
			break;
		case 3:
			iv_refresh.setBackgroundResource(R.drawable.refresh_ok);
			tv_refresh.setText("更新成功");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The user is read again on every click; the withdraw case uses isSetCert and the
		// no-password case uses hasPayPwd.
		UserServ us = new UserServ(mContext);
		User user = us.getUser();
		switch (v.getId()) {
		case R.id.shop_name:// 商铺详情
			Intent intent = new Intent(instance, ShopDetailActivity.class);
			intent.putExtra("shopCode", shopCode);
			startActivity(intent);
			break;
		case R.id.telephone:// 电话号码
			// A null or blank number stops here with a toast instead of opening the dialer.
			if (shopTelephone == null || "".equals(shopTelephone.trim())) {
				T.showShort(mContext, "电话号码有误");
				return;
			}
			intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in and does not place the
			// call.
			intent.setData(Uri.parse("tel:" + shopTelephone));
			startActivity(intent);
			break;

		case R.id.surrounding_back:
			finish();
			break;
		case R.id.ll_refresh:
			updateQrPic();
			break;
		case R.id.rl_recharge:
		case R.id.tv_chongzhi:
			intent = new Intent(this, CardRechargeAty.class);
			intent.putExtra("accountNo", accountNo);
			intent.putExtra("cardCode", cardCode);
			intent.putExtra("shopCode", shopCode);
			// Shop and card names come from the launching extras, so bundle must be non-null here.
			intent.putExtra("shopName", bundle.getString("shopName"));
			intent.putExtra("cardName", bundle.getString("cardName"));
			intent.putExtra("totalAmt", availAmt);

			intent.putExtra("cardLevel", cardLevel);
			startActivity(intent);
			break;
		case R.id.rl_withdraw:
			// Checks run in this order: a positive drawAmt, then certification (which opens
			// CertificationAty with type 2), then a known main bank card, and only then
			// CardWithdrawAty. Note the lowercase "accountno" key.
			if (drawAmt > 0) {// 提现
				if (!user.isSetCert) {
					 startActivity(new Intent(this, CertificationAty.class).putExtra("type",2));
					break;
				}
				if(ParamUtils.isEmpty(mCardInfo)){
					T.showLong(this,"没绑定银行卡或是没有主卡");	
					break;
				}
				intent = new Intent(this, CardWithdrawAty.class);
				intent.putExtra("accountno", accountNo);
				intent.putExtra("mayUseMoney", drawAmt);
				intent.putExtra("shopName", bundle.getString("shopName"));
				startActivity(intent);
			} else {
				T.showShort(this, "暂时不可提现");
			}
			break;
		case R.id.rl_level:// 会员等级
			showUpdateDialog();
			break;
		case R.id.rl_nopassword:// 免密支付
			// Users who already have a pay password go to the no-password settings; others are
			// sent to set one first.
			if (user.hasPayPwd) {
				showPayWord();
			} else {
				updatePwd();
			}
			break;
		case R.id.rl_top_up:// 充值提现记录
			intent = new Intent(this, ChargeConsumeRecordAty.class);
			intent.putExtra("accountNo", accountNo);
			intent.putExtra("deposit_type_value", deposit_type_value);
			startActivity(intent);
			break;
		case R.id.tv_vipcard_help:
			String url = UrlUtils.getInstance().vipCardHelp();
			new StartAtyServ(mContext).goWebView(url, "使用帮助");
			break;
		default:
			break;
		}
	}

	private void showPayWord() {
		// A static flag on AuthenticationAty decides whether to authenticate first or to open
		// AvoidPwdPayAty directly; both receive accountNo.
		if (!AuthenticationAty.isAuthenfication) {
			Intent intent = new Intent(this, AuthenticationAty.class);
			intent.putExtra("accountNo", accountNo);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, AvoidPwdPayAty.class);
			intent.putExtra("accountNo", accountNo);
			startActivity(intent);
		}
	}

	private void updatePwd() {
		Intent intent = new Intent(this, UpdatePwdActivity.class);
		// This local bundle shadows the bundle field that holds the launching extras.
		Bundle bundle = new Bundle();
		bundle.putString("tag", "paypwd");
		bundle.putBoolean("hasoldpwd", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_SET_PAY_PASSWORD);
	}

	/**
	 * Confirm sends the upgrade request and dismisses the dialog at once, without waiting for the
	 * reply. Result 0 opens UpdateCardSuccess with cardLevel + 1, so level 1 passes 2. Result 1
	 * maps msg to a toast, where "noUpdateCard" reads the same as "fail" and an unknown msg leaves
	 * str null.
	 */
	private void showUpdateDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						String url = UrlUtils.getInstance()
								.updateShopVipCard()
								+ "?accountNo="
								+ accountNo;
						new HttpServ(mContext).getHttp2(url,
								new HttpResponseOld() {
									public void successOld(int what,
											String response) {
										try {
											JSONObject object = new JSONObject(
													response);
											int result = object
													.optInt("result");
											if (0 == result) {
												T.showShort(mContext,
														"会员卡升级成功");
												Intent intent = new Intent(
														MyMembershipCardDetailsAty.this,
														UpdateCardSuccess.class);
												intent.putExtra("card_level",
														cardLevel + 1);
												startActivity(intent);
											} else if (1 == result) {
												String msg = object
														.optString("msg");
												String str = null;
												if ("noUpdate".equals(msg)) {// 未达到升级条件
													str = "未达到升级条件";
												} else if ("noUpdateRule"
														.equals(msg)) {// 无对应升级规则
													str = "无对应升级规则";
												} else if ("fail".equals(msg)) {// 升级失败
													str = "升级失败";
												} else if ("noUpdateCard"
														.equals(msg)) {

													str = "升级失败";
												}

												T.showShort(mContext,
														str);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
						dialog.dismiss();
					}
				});

		CustomDialog noticeDialog = builder.create(
				R.layout.updatevip_dialog_layout, -1, R.id.sure_tv,
				R.id.cancel_tv);
		noticeDialog.show();
	}
}
