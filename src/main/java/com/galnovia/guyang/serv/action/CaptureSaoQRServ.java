/*
 * Routes scanned QR text by the QR_TYPE that CaptureUtils.getQrInfo extracts: 1 shop, 2 member
 * card, 3 ticket, 4 recommended member card. Each handler checks User.isLogin and user.userType,
 * then sends the user to login, shows a toast, starts a screen through StartAtyServ, or calls a
 * data service. The user is fetched once in the constructor and reused by every handler. A shop
 * scan by a "01" user chains two requests: an account lookup by shop code, then card details by
 * account number.
 */
package com.galnovia.guyang.serv.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnovia.guyang.activity.BillConfirmOrderActivity;
import com.galnovia.guyang.activity.membercard.MemberCardGoodsDetailAty;
import com.galnovia.guyang.activity.seller.SellerCardCollectionActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.VIPCardBean;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.serv.data.TicketServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.serv.data.VIPServ;
import com.galnovia.guyang.utils.CaptureUtils;
import com.galnovia.guyang.utils.JSONHelper;
import com.galnovia.guyang.utils.Log;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureSaoQRServ extends BaseServ {

	private UserServ userServ;
	private User user;
	private StartAtyServ startAtyServ;

	public CaptureSaoQRServ(Context context) {
		super(context);
		userServ = new UserServ(context);
		user = userServ.getUser();
		startAtyServ = new StartAtyServ(context);
	}

	/**
	 * Every handler runs instead of stopping at the first match, and the result is true if any one
	 * claims the content; since each tests a different QR_TYPE value, at most one of them acts.
	 */
	public boolean saoAll(String content) {
		// 每种类型都要处理一遍
		boolean isShop = saoShop(content);
		boolean isTicket = saoTicket(content);
		boolean isVip = saoVip(content);
		boolean isRecommendVip = saoRecommendVip(content);
		boolean isOther = saoOther(content);
		return isShop || isTicket || isVip || isRecommendVip || isOther;
	}

	private boolean saoRecommendVip(String content) {
		Bundle qrBundle = CaptureUtils.getQrInfo(content);
		// saoVipDetail also handles type 4 but skips the login check; saoAll sends type 4 here.
		if (qrBundle.getInt("QR_TYPE") == 4) {
			Log.i("QRCode", "recommendvip-->" + content);

			if(!User.isLogin){
				T.showShort(mContext, "请登录");
				// goLogin is given the same "01" code that the next branch compares userType with.
				startAtyServ.goLogin("01");
			}else if ("01".equals(user.userType)) {
				String cardCode = CaptureUtils.getQrInfo(content).getString("cardCode");
				startAtyServ.goVipGoodsDetail(cardCode);
			} else {
				T.showShort(mContext, "请退出当前账户，以个人身份登录");
			}

			return true;
		}

		return false;

	}

	public boolean saoOther(String content) {
		// Both paths return false, so saoOther only logs content of type -1 and never makes saoAll
		// report a match.
		if (CaptureUtils.getQrInfo(content).getInt("QR_TYPE") == -1) {
			Log.i("QRCode", "other-->" + content);
			return false;
		}
		return false;
	}

	/**
	 * 扫描二维码，直接访问会员卡信息<br>
	 * 
	 * @param content
	 *            二维码解码信息<br>
	 */
	public boolean saoVipDetail(String content) {
		Bundle qrBundle = CaptureUtils.getQrInfo(content);
		if (qrBundle.getInt("QR_TYPE") == 4) {
			Log.i("QRCode", "saoVipDetail-->" + content);
			// There is no isLogin check here, so a logged-out user is judged only by
			// user.userType.
			if(!"01".equals(user.userType)){
				T.showShort(mContext, "请退出当前账户，以个人身份登录");
			}else{
				String cardCode = qrBundle.getString("cardCode");
				Intent intent = new Intent(mContext, MemberCardGoodsDetailAty.class);
				intent.putExtra("cardCode", cardCode);
				mContext.startActivity(intent);
			}
			return true;
		}
		return false;
	}

	public boolean saoVip(String content) {
		Bundle qrBundle = CaptureUtils.getQrInfo(content);
		if (qrBundle.getInt("QR_TYPE") == 2) {
			Log.i("QRCode", "vip-->" + content);
			
			if(!User.isLogin){
				T.showShort(mContext, "请以商户身份登录");
				startAtyServ.goLogin("03");
			}else if ("01".equals(user.userType)) {
				T.showShort(mContext, "请退出当前账户，以商户身份登录");
			} else {
				// The scanned vipQrCodeId is handed on with a null callback, so nothing here
				// depends on the check's outcome.
				new VIPServ(mContext).checkQRCode(qrBundle.getString("vipQrCodeId"), null);
			}
			return true;
		}
		return false;

	}

	public boolean saoTicket(String content) {
		Bundle qrBundle = CaptureUtils.getQrInfo(content);
		if (qrBundle.getInt("QR_TYPE") == 3) {
			Log.i("QRCode", "ticket-->" + content);
			if(!User.isLogin){
				T.showShort(mContext, "请以商户身份登录");
				startAtyServ.goLogin("03");
			}else if ("01".equals(user.userType)) {
				T.showShort(mContext, "请退出当前账户，以商户身份登录");
			} else {
				new TicketServ(mContext).checkQRCode(qrBundle.getString("usePassword"), null);
			}
			return true;
		}
		return false;

	}

	public boolean saoShop(String content) {
		Bundle qrBundle = CaptureUtils.getQrInfo(content);
		if (qrBundle.getInt("QR_TYPE") == 1) {
			Log.i("QRCode", "shop-->" + content);
			if(!User.isLogin){
				T.showShort(mContext, "请登录");
				startAtyServ.goLogin("01");
			}else if ("01".equals(user.userType)) {
				// Personal ("01") users go through the account lookup, which chooses between bill
				// payment and the joint card view; other types open the shop detail page.
				getVipAccountByShopCode(qrBundle);
			} else {
				startAtyServ.goShopDetail(qrBundle.getString("code"));
			}
			return true;
		}
		return false;

	}

	/**
	 * 通过商户扫码获取当前用户会员卡信息
	 * 
	 * @param qrBundle
	 */
	private void getVipAccountByShopCode(final Bundle qrBundle) {
		String url = UrlUtils.getInstance().getVipAccountByShopCode() + "?shopCode=" + qrBundle.getString("code");
		HttpServ httpServ = new HttpServ(mContext);
		httpServ.getHttp2(url, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// optInt gives 0 when "result" is missing, which falls into the joint-card
					// branch; any value other than 0 or 1 does nothing.
					int result = obj.optInt("result");
					if (result == 1) {
						// The cast requires this service to have been built with an Activity
						// context, or it throws ClassCastException.
						BillConfirmOrderActivity.actionStart((Activity) mContext, null, qrBundle.getString("code"));
					} else if (result == 0) {// 联名卡
						Log.i("QRCode", "联名卡");
						// A missing "data" object throws JSONException, which is caught below, so
						// no card request is made.
						String accountNo = obj.getJSONObject("data").optString("accountNo");
						getVipCardInfo(accountNo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 扫码后展示对应会员卡信息
	 * 
	 * @param accountNo
	 */
	protected void getVipCardInfo(final String accountNo) {
		String url = UrlUtils.getInstance().getShopVipAccByNo() + "?accountNo=" + accountNo;
		HttpServ httpServ = new HttpServ(mContext);
		httpServ.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				VIPCardBean bean = null;
				try {
					// If parsing fails, bean stays null and the "联名卡为空" toast is shown instead of
					// the screen.
					bean = JSONHelper.parseVIPCard(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(mContext, SellerCardCollectionActivity.class);
				intent.putExtra("vipCard", bean);
				intent.putExtra("state", 1);
				if (accountNo != null)
					intent.putExtra("accountNo", accountNo);
				if (bean != null)
					mContext.startActivity(intent);
				else
					T.showShort(mContext, "联名卡为空");
			}
		});
	}

}
