/*
 * Binds the user's favourite goods to list rows and handles the two actions a row offers. Tapping
 * most of a row opens the goods detail page for a result, and records the row in mCurrentPos
 * first. The favourite button opens a confirmation dialog. Confirming sends a removal request with
 * the bean captured at that moment. A matching server reply removes that bean from the shared
 * list, then posts the new count to FavouriteTitleObserver and redraws the rows.
 */
package com.galnovia.guyang.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.GoodsDetailActivity;
import com.galnovia.guyang.activity.interfaces.FavouriteTitleObserver;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FavGoodBean;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFavAdapter extends BaseAdapter {

	/**
	 * Holds a row's child views. They are looked up once when the row is inflated and then reused
	 * through the view tag.
	 */
	private static class ViewHolder {
		ImageView goods_icon;
		TextView goods_name;
		TextView goods_presentPrice;
		TextView goods_originalPrice;
		TextView goods_sold;
		TextView goods_content;
		Button goods_fav;
	}

	/**
	 * The constructor stores the caller's own list reference, so removals made here change the
	 * host's list as well.
	 */
	private ArrayList<FavGoodBean> mGoodList;
	private Activity mActivity;
	/**
	 * Passed to startActivityForResult and never reassigned, so the host receives 1 for every
	 * detail page opened from this list.
	 */
	private int requestCode = 1;
	/**
	 * The row whose detail page was opened last; the host removes it when that page un-marks it.
	 */
	public int mCurrentPos;

	/**
	 * Leaves the list and activity unset; only the two-argument constructor gives getCount and
	 * getView the fields they read.
	 */
	public GoodsFavAdapter() {
		super();
	}

	public GoodsFavAdapter(ArrayList<FavGoodBean> mGoodList, Activity mActivity) {
		super();
		this.mActivity = mActivity;
		this.mGoodList = mGoodList;
	}

	@Override
	public int getCount() {
		return mGoodList.size();
	}

	@Override
	public Object getItem(final int position) {
		return mGoodList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when the list offers no recycled one; otherwise the holder
		// comes back from the tag.
		if (convertView == null) {
			convertView = View.inflate(this.mActivity, R.layout.item_fav_good,null);
			holder = new ViewHolder();
			holder.goods_icon = (ImageView) convertView.findViewById(R.id.goods_icon);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_presentPrice = (TextView) convertView.findViewById(R.id.goods_presentPrice);
			holder.goods_originalPrice = (TextView) convertView.findViewById(R.id.goods_originalPrice);
			holder.goods_sold = (TextView) convertView.findViewById(R.id.goods_sold);
			holder.goods_content = (TextView) convertView.findViewById(R.id.goods_content);
			holder.goods_fav = (Button) convertView.findViewById(R.id.goods_fav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FavGoodBean fb = mGoodList.get(position);
		// The image URL is built as directory plus "/" plus file name, for example "a/b" and
		// "c.jpg" give "a/b/c.jpg".
		String urlStr = fb.getImgDir() + "/" + fb.getImgName();
	
		// Listeners are attached again on every bind, so a recycled row always acts on the
		// position it shows now, not the one it showed before.
		holder.goods_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goGoodsDetail(position);
			}
		});
		holder.goods_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goGoodsDetail(position);
			}
		});
		holder.goods_presentPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goGoodsDetail(position);
			}
		});
		holder.goods_originalPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goGoodsDetail(position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goGoodsDetail(position);
			}
		});
		

		// The image view is tagged with the URL it is being bound to before the load starts.
		holder.goods_icon.setTag(urlStr);
		ImageUtils.imgLoader(urlStr, holder.goods_icon);
		holder.goods_name.setText(fb.getFavorName());
		holder.goods_presentPrice.setText("¥" + MathUtils.f(fb.getGoodsDiscountPrice()));
		holder.goods_originalPrice.setText("¥" + MathUtils.f(fb.getGoodsPrice()));
		// Strike-through is added to the paint's existing flags, and this runs on every bind.
		holder.goods_originalPrice.getPaint().setFlags(holder.goods_originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.goods_content.setText(fb.getGoodsDes());
		// The favourite button never removes the row at once; it only opens the confirmation
		// dialog for this position.
		holder.goods_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNoticeDialog(position);
			}
		});
		return convertView;
	}

	/**
	 * 商品详情
	 * 
	 * @param position
	 */
	protected void goGoodsDetail(int position) {
		mCurrentPos = position;
		String id = mGoodList.get(position).getFavorId();
		Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("goodsId", id);
		intent.putExtras(bundle);
		// Launched for a result on the host activity, so the reply arrives in that activity's
		// onActivityResult and not in this adapter.
		mActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 显示取消收藏的确认框
	 */
	private void showNoticeDialog(final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		builder.setTitle("取消收藏");
		String message = "确定删除收藏吗？";
		builder.setMessage(message);
		// The negative button carries the confirm action: it sends the removal request and closes
		// the dialog without waiting for the reply. The positive button only closes it.
		builder.setNegativeButton("确 定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getDataFromNet(position);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取 消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog noticeDialog = builder.create();
		noticeDialog.show();
	}


	private void getDataFromNet(final int position) {
		// The bean itself is captured, not just the index, so the success callback removes the
		// right entry even if the list shifted while the request was in flight.
		final FavGoodBean favBean = mGoodList.get(position);
		String goodsId = favBean.getFavorId();
		/** 声明一个URL */
		String url = UrlUtils.getInstance().favoriteManage() + "?" + "favorId=" + goodsId + "&favorType=" + "01";
		HttpServ httpServ = new HttpServ(this.mActivity);
		HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
			public void onFailurePlain(int statusCode, String response) {
			}
		});
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
			public void onSuccessPlain(int statusCode, String response) {
				try {
					// If the reply is not JSON or has no "msg" key, a JSONException is thrown. It
					// is caught below and shown through T.testShow, and the list is left
					// unchanged.
					JSONObject jSONObject = new JSONObject(response);
					String msg1 = jSONObject.getString("msg");
					if (msg1 != null) {
						// The server message is toasted whatever it says; only an exact,
						// case-insensitive match with the cancel text removes the row.
						Toast.makeText(mActivity, msg1, Toast.LENGTH_LONG).show();
					}
					if ("取消收藏".equalsIgnoreCase(msg1)) {
						// The entry captured when the request was sent is removed. Removing it
						// shifts every later row down by one.
						mGoodList.remove(favBean);
						noticeTitleChange();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					T.testShow(mActivity, e.toString());
				}

			}
		});
		httpServ.getHttpPlain(url, true, httpCallBack);
	}
	
	/**
	 * Posts the pair {count, -1} to the shared FavouriteTitleObserver and redraws the list. The
	 * caller chooses the count.
	 */
	public void noticeTitleChange(int count) {
		int[] n ={count,-1};
		FavouriteTitleObserver.getObserverable().setMessage(n);
		notifyDataSetChanged();
	}
	
	public void noticeTitleChange() {
		// Uses the current list size, so after one removal from five items the observer receives
		// {4, -1}.
		int[] n ={mGoodList.size(),-1};
		FavouriteTitleObserver.getObserverable().setMessage(n);
		notifyDataSetChanged();
	}

}
