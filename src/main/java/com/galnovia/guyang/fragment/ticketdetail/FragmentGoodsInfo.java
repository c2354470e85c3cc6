/*
 * Shows the goods part of a ticket detail: shop name, goods name, discount price, quantity, shop
 * phone, description and goods image. The views are looked up in onCreateView, but nothing is
 * filled until the host passes a Bundle to onReceiveValue, so that call has to come after the view
 * is created. The Bundle carries the goods as a JSON string parsed with Gson, plus shopCode and
 * telephone. The click handler uses the saved shopCode, the saved goodsId and the shown phone to
 * dial, open the shop or open the goods detail.
 */
package com.galnovia.guyang.fragment.ticketdetail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.GoodsDetailActivity;
import com.galnovia.guyang.model.TicketDetailBeans;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;

public class FragmentGoodsInfo extends Fragment implements View.OnClickListener,
		ValueCallback<Bundle> {
	private Context mContext;
	private RelativeLayout mRlShop, mRlGoods;
	private TextView mTvShopName, mTvGoodsName, mTvPrice, mTvQuantity,
			mTvPhone, mTvGoodsInfo;
	private ImageView mIvGoods;
	private String shopCode;
	private String goodsId;
	private LinearLayout ll_phone;
	private String shopTelephone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_goods_info, null);
		initView(view);
		addEvent();
		return view;
	}

	private void initView(View v) {
		mRlShop = (RelativeLayout) v.findViewById(R.id.rl_shop);
		mRlGoods = (RelativeLayout) v.findViewById(R.id.rl_goods);
		mTvShopName = (TextView) v.findViewById(R.id.tv_shop_name);
		mTvGoodsName = (TextView) v.findViewById(R.id.tv_goods_name);
		mTvPrice = (TextView) v.findViewById(R.id.tv_price);
		mTvQuantity = (TextView) v.findViewById(R.id.tv_quantity);
		mTvPhone = (TextView) v.findViewById(R.id.tv_phone);
		mTvGoodsInfo = (TextView) v.findViewById(R.id.tv_goods_info);
		mIvGoods = (ImageView) v.findViewById(R.id.iv_goods);
		ll_phone = (LinearLayout) v.findViewById(R.id.ll_phone);
	}

	private void initData(Bundle b) {
		// The phone row is hidden when hideShopTel is true (an absent key counts as false) or when
		// telephone is exactly empty; a null telephone leaves the row shown.
		boolean hideShopTel = b.getBoolean("hideShopTel",false);
		String phone = b.getString("telephone");
		if(hideShopTel||"".equals(phone)){
			ll_phone.setVisibility(View.GONE);
		}
		String goodsJsonStr = b.getString("goods");
		Gson gson = new Gson();
		TicketDetailBeans.TDGoods goods = gson.fromJson(goodsJsonStr, TicketDetailBeans.TDGoods.class);
		shopCode = b.getString("shopCode");
		// goodsId and shopCode are kept in fields because the click handler reads them later.
		goodsId=goods.goodsId;
		mTvShopName.setText(goods.shopName);
		mTvGoodsName.setText(goods.goodsName);
		mTvPrice.setText("¥"
				+ MathUtils.f(Double
						.valueOf(goods.discountPrice)));
		mTvQuantity.setText(goods.number);
		mTvPhone.setText(phone);
		mTvGoodsInfo.setText(goods.goodsDesc);

		// The image path joins directory and file name with a slash, so imgDir "img/goods" and
		// goodsImg "a.jpg" give "img/goods/a.jpg".
		String imgUrl = goods.imgDir + "/" + goods.goodsImg;
		setImage(imgUrl, mIvGoods);
	}

	private void addEvent() {
		mRlShop.setOnClickListener(this);
		mRlGoods.setOnClickListener(this);
		mTvPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.tv_phone:
			// The number dialled is the text currently shown, so it follows whatever initData put
			// in the view; ACTION_DIAL only opens the dialer with the number filled in.
			shopTelephone = ((TextView) v).getText().toString();
			if (shopTelephone != null && !"".equals(shopTelephone.trim())) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + shopTelephone));
				startActivity(intent);
			}
			break;
		case R.id.rl_shop:
			// Without a shop code there is no shop to open, so the tap is ignored.
			if(shopCode==null||shopCode.length()==0){
				return ;
			}
			new StartAtyServ(getActivity()).goShopDetail(shopCode);
			break;
		case R.id.rl_goods:
			Intent it = new Intent(mContext, GoodsDetailActivity.class);
			bundle.putString("goodsId", goodsId);
			it.putExtras(bundle);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	private void setImage(String urlStr, ImageView iv) {
		ImageUtils.imgLoader(urlStr, iv);
	}

	@Override
	public void onReceiveValue(Bundle b) {
		initData(b);
	}
}
