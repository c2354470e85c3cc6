/*
 * Defines a seller service on BaseServ with a shopBill action and a getter for a list of
 * ShopperReconcileMainBean.
 */
package com.galnovia.guyang.serv.data;

import android.content.Context;

import com.galnovia.guyang.model.shopper.ShopperReconcileMainBean;
import com.galnovia.guyang.serv.BaseServ;

import java.util.List;

public class SellerServ extends BaseServ {

	public SellerServ(Context context) {
		super(context);
	}

	public void shopBill() {
		
	}
	
	public List<ShopperReconcileMainBean> getShopperReconcileList() {
		
		return null;
	}
}
