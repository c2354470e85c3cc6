/*
 * Binds shop member-card rows in a list and loads them from a JSON array. getData turns each JSON
 * object into a VIPCardBean and hands the finished list to the base adapter through setList. The
 * base adapter then calls getItemView for each row, which fills the card view, price, yield, lock
 * term and holder count, and wires a click that opens the card detail screen. mianColor is read
 * once in the constructor and colors the highlighted value parts of every row.
 */
package com.galnovia.guyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.membercard.MemberCardGoodsDetailAty;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.model.VIPCardBean;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.TextUtil;
import com.galnovia.guyang.view.vip.VIPView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipCardInShopAdapter extends BaseAdapter<VIPCardBean>{

	
	/**
	 * Main color, resolved once at construction and passed to TextUtil.getText for every
	 * highlighted value fragment.
	 */
	private int mianColor;
	
	public VipCardInShopAdapter(Context mContext) {
		super(mContext, R.layout.item_membercard_list);
		mianColor = ResourcesUtils.getColor(R.color.mainColor);
	}

	@Override
	public void getItemView(View view, List<VIPCardBean> datas, final int position) {
		VIPView ivVipCard = (VIPView)findView(view,R.id.ivVipCard);
		TextView tvShopName1 = (TextView)findView(view,R.id.tvShopName1);
		TextView tvCardPrice = (TextView)findView(view,R.id.tvCardPrice);
		TextView tvDeadline = (TextView)findView(view,R.id.tvDeadline);
		TextView tvVipCount = (TextView)findView(view,R.id.tvVipCount);
		TextView tv_interest_rate = (TextView)findView(view,R.id.tv_interest_rate);
		// card_level is stored as a string, so it is parsed into the int level that VIPView.init
		// takes.
		int col = Integer.valueOf(datas.get(position).getCard_level());
		// With no card image the URL stays empty; otherwise it is built from shop code, card code
		// and file name, e.g. shop_code S1, card_code C2 and card_img a.png give fileUrl +
		// /upload/bank/shop/S1/vipcard/C2/imgs/a.png.
		String urlStr = "";
		if(!ParamUtils.isEmpty(datas.get(position).getCard_img())){
			urlStr =  Config.fileUrl + "/upload/bank/shop/" + datas.get(position).getShop_code() + "/vipcard/" + datas.get(position).getCard_code() + "/imgs/" + datas.get(position).getCard_img();
		}
		// discount_rate is scaled by 10 and turned into text by string concatenation, so 0.9
		// becomes "9.0".
		ivVipCard.init( datas.get(position).getShop_name() , "" + datas.get(position).getDiscount_rate() * 10.0, "", col ,urlStr);
		
		tvShopName1.setText(datas.get(position).getCard_name());
		
		
		
		// The label is set first, then the currency sign and the formatted amount are appended as
		// colored fragments.
		tvCardPrice.setText("起存金额：");
		tvCardPrice.append(TextUtil.getText("¥", -1, mianColor));
		tvCardPrice.append(TextUtil.getText(MathUtils.f(datas.get(position).getMin_open_amt()), -1, mianColor));
		
		// A zero minimum opening amount hides the whole price line; min_open_amt is a string, so
		// it is parsed before the comparison.
		if(Double.valueOf(datas.get(position).getMin_open_amt()) == 0){
			tvCardPrice.setVisibility(View.GONE);
		}
		
		tv_interest_rate.setText("年化收益率 ："); 
		tv_interest_rate.append(TextUtil.getText(MathUtils.f(datas.get(position).getInterest_rate()), -1, mianColor));
		tv_interest_rate.append(TextUtil.getText("%", -1, mianColor));
		
		// The same rule applies to the yield line: a rate of 0 hides the row.
		if(Double.valueOf(datas.get(position).getInterest_rate()) == 0){
			tv_interest_rate.setVisibility(View.GONE);
		}
		
		String deposit_type_value = datas.get(position).deposit_type_value;
		tvDeadline.setText("资金锁定期限 ：");
		tvDeadline.append(TextUtil.getText(deposit_type_value, -1, mianColor));
		
		// The holder count goes first, in color with a trailing space, and the plain suffix is
		// appended after it.
		tvVipCount.setText(TextUtil.getText(datas.get(position).getHold_num() + " ", -1, mianColor));
		tvVipCount.append("人办卡");
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bean is read from datas at click time using the captured position, and the
				// detail screen receives its card code and shop id as the extras "cardCode" and
				// "shopId".
				Intent intent = new Intent(mContext, MemberCardGoodsDetailAty.class);
		    	intent.putExtra("cardCode", datas.get(position).getCard_code());
		    	intent.putExtra("shopId", datas.get(position).getShop_id());
		    	mContext.startActivity(intent);
			}
		});
		
	}


	/**
	 * Builds a fresh list from jArray, copying each field through HttpResponse.getValue, with 0.0
	 * and 0 as the defaults for discount_rate and hold_num. setList runs only after every element
	 * has parsed, so a JSONException from any element leaves the adapter's current list unchanged,
	 * and the exception is only printed.
	 */
	public void getData(JSONArray jArray) {
	  	try {
	  		List<VIPCardBean> list = new ArrayList<VIPCardBean>();
			for(int i = 0 ; i < jArray.length() ; i++){
				VIPCardBean vcb = new VIPCardBean();
				JSONObject jo  = jArray.getJSONObject(i);
				String id = HttpResponse.getValue(jo, "id");
				double discount_rate = HttpResponse.getValue(0.0, jo, "discount_rate");
				String card_summary = HttpResponse.getValue(jo, "card_summary");
				int hold_num = HttpResponse.getValue(0, jo, "hold_num");
				String card_code = HttpResponse.getValue(jo, "card_code");
				String min_open_amt = HttpResponse.getValue(jo, "min_open_amt");
				String discount_info = HttpResponse.getValue(jo, "discount_info");
				String card_name = HttpResponse.getValue(jo, "card_name");
				String card_level = HttpResponse.getValue(jo, "card_level");
				String card_img = HttpResponse.getValue(jo, "card_img");
				String shop_code = HttpResponse.getValue(jo, "shop_code");
				String interest_rate = HttpResponse.getValue(jo, "interest_rate");
				
				vcb.setInterest_rate(interest_rate);
				vcb.setShop_name(HttpResponse.getValue(jo, "shop_name"));
				vcb.setCard_code(card_code);
				vcb.setCard_level(card_level);
				vcb.setCard_name(card_name);
				vcb.setCard_summary(card_summary);
				vcb.setMin_open_amt(min_open_amt);
				vcb.setHold_num(hold_num);
				vcb.setDiscount_info(discount_info);
				vcb.setDiscount_rate(discount_rate);
				vcb.setCard_img(card_img);
				vcb.setShop_code(shop_code);
				vcb.setId(id);
				vcb.deposit_type_value = HttpResponse.getValue(jo, "deposit_type_value");
				list.add(vcb);
			}
			setList(list);
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}

}
