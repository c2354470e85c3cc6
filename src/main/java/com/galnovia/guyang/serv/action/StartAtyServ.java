/*
 * Navigation helpers that start screens from the held context, each packing its arguments as
 * intent extras or a Bundle. Shop lists go to MainActivity with sign 6 for type 1, and to
 * CommonFrgmAty page 5 otherwise. Several helpers cast the context to Activity, so those need an
 * Activity context.
 */
package com.galnovia.guyang.serv.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.ForgetPassActivity;
import com.galnovia.guyang.activity.LoginActivity;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.activity.SearchActivity;
import com.galnovia.guyang.activity.ShopDetailActivity;
import com.galnovia.guyang.activity.ShowLocationOnMapActivity;
import com.galnovia.guyang.activity.membercard.MemberCardGoodsDetailAty;
import com.galnovia.guyang.activity.seller.SellerReconciliationDetailActivity;
import com.galnovia.guyang.activity.web.UrlJumpActivity;
import com.galnovia.guyang.serv.BaseServ;

public class StartAtyServ extends BaseServ{
	
	public StartAtyServ(Context context) {
		super(context);
	}

	public void goMain(int type){
		this.goMain(type, null);
	}

	/**
	 * The tab number goes in under "sign" and optional fragment data nests as "frgmData"; a null
	 * frgmData leaves that key out.
	 */
	public void goMain(int type, Bundle frgmData) {
		Intent it = new Intent(mContext, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("sign", type);
		if (frgmData != null) {
			bundle.putBundle("frgmData", frgmData);
		}
		it.putExtras(bundle);
		mContext.startActivity(it);
	}

	public void goLogin(String userType){
		mContext.startActivity(new Intent(mContext, LoginActivity.class).putExtra("login_type", userType));
	}
	
	public void goShopList(int type , String title){
		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putString("title", title);
		// Only type 1 is routed through MainActivity (sign 6); every other type opens
		// CommonFrgmAty page 5 with the same Bundle.
		if(type == 1)
			goMain(6, b);
		else
			CommonFrgmAty.startAty((Activity)mContext, 5, b);
	}
	
	public void goShopListCarFriend(String carSvrShopTab , String title){
		Bundle b = new Bundle();
		// The fixed type 3 plus carSvrShopTab separates this list from the types passed to
		// goShopList.
		b.putInt("type", 3);
		b.putString("carSvrShopTab", carSvrShopTab);
		b.putString("title", title);
		CommonFrgmAty.startAty((Activity)mContext, 5, b);
	}
	
	public void goShopDetail(String code){
		mContext.startActivity(new Intent(mContext, ShopDetailActivity.class).putExtra("shopCode", code));
	}
	
	public void goVipGoodsDetail(String cardCode) {
		mContext.startActivity(new Intent(mContext, MemberCardGoodsDetailAty.class).putExtra("cardCode", cardCode));
	}

	public void goWebView(String url , String title){
		// Null or empty urls are ignored without any message.
		if(url != null && !"".equals(url)){
			Intent intent = new Intent(mContext, UrlJumpActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			mContext.startActivity(intent);
		}
		
	}

	public void goSearch() {
		mContext.startActivity(new Intent(mContext, SearchActivity.class));
	}

	public void goShopperRecommendOpenCard() {
		CommonFrgmAty.startAty((Activity)mContext, 4);
	}

	public void goForgetPwd(int type,String userType) {
		Intent intent = new Intent(mContext, ForgetPassActivity.class);
		intent.putExtra("isLogin", type);
		intent.putExtra("userType", userType);
		mContext.startActivity(intent);
	}

	public void goSellerReconciliationDetail(String id, int type) {
		Intent intent = new Intent(mContext, SellerReconciliationDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		mContext.startActivity(intent);
	}

	public void goShowLocationOnMap(String lon, String lat, String name, String addr) {
		Intent intent = new Intent();
		// Coordinates travel as one string, longitude first; for example lon "108.9" and lat
		// "34.3" give "108.9,34.3".
		intent.putExtra("ll", lon + "," + lat);
		intent.putExtra("name", name);
		intent.putExtra("address", addr);
		intent.setClass(mContext, ShowLocationOnMapActivity.class);
		mContext.startActivity(intent);
	}
	
}
