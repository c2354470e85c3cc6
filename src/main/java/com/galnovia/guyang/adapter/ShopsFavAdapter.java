/*
 * Shows the user's favourite shops from a list of FavShopBean and lets each one be opened or
 * removed from favourites. Taps on the icon, name, rating area, address or whole row, and any
 * rating change, all go through goShop. goShop records the row in mCurrentPos and starts the shop
 * page for a result. The favourite button opens a confirm dialog whose confirm action sends a
 * removal request. When the reply's msg matches the removal text, the bean is dropped from the
 * shared list and noticeTitleChange pushes the new count to FavouriteTitleObserver and redraws.
 */
package com.galnovia.guyang.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.ShopDetailActivity;
import com.galnovia.guyang.activity.interfaces.FavouriteTitleObserver;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FavShopBean;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.ProperRatingBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopsFavAdapter extends BaseAdapter {
	private ArrayList<FavShopBean> mShopList;
	private Activity mActivity;
	/**
	 * Request code for the shop page, handed back to the host activity's onActivityResult.
	 */
	private int requestCode = 2;
	/**
	 * The row whose shop page was opened last; the host removes it when that page un-marks it.
	 */
	public int mCurrentPos;

	/**
	 * The list is held, not copied, so removals here change the caller's list, and the caller's
	 * changes show after the next notifyDataSetChanged.
	 */
	public ShopsFavAdapter(ArrayList<FavShopBean> mShopList, Activity mContext) {
		super();
		this.mActivity = mContext;
		this.mShopList = mShopList;
	}

	public int getCount() {
		return mShopList.size();
	}

	public Object getItem(int position) {
		return mShopList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_fav_shop, null);
			holder = new ViewHolder();
			holder.shops_icon = (ImageView) convertView
					.findViewById(R.id.shops_icon);
			holder.shops_name = (TextView) convertView
					.findViewById(R.id.shops_name);
			holder.ll_RatingBar = (RelativeLayout) convertView
					.findViewById(R.id.ll_RatingBar);
			holder.shops_score = (TextView) convertView
					.findViewById(R.id.shops_score);
			holder.shops_address = (TextView) convertView
					.findViewById(R.id.shops_address);
			holder.lowerRatingBar = (ProperRatingBar) convertView
					.findViewById(R.id.lowerRatingBar);
			holder.shops_address = (TextView) convertView
					.findViewById(R.id.shops_address);
			holder.shops_marks = (TextView) convertView
					.findViewById(R.id.shops_marks);
			holder.shops_fav = (Button) convertView
					.findViewById(R.id.shops_fav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every listener below is set again on each bind, recycled views included, so each one
		// captures the current position rather than the one the view was first built for.
		FavShopBean fe = mShopList.get(position);
		String urlStr = fe.getImgDir() + "/" + fe.getImgName();
		final ProperRatingBar ratingBar = holder.lowerRatingBar;
		holder.lowerRatingBar
				.setOnRatingBarChangeListener(new ProperRatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged() {
						goShop(position);
						ratingBar.setRating(5);
					}
				});
		holder.shops_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goShop(position);
			}
		});
		holder.shops_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goShop(position);
			}
		});
		holder.ll_RatingBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goShop(position);
			}
		});
		holder.shops_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goShop(position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goShop(position);
			}
		});
		 ImageUtils.imgLoader(urlStr,holder.shops_icon);
		holder.shops_score.setText(String.valueOf(fe.getMark()) + "分");
		holder.shops_name.setText(fe.getFavorName());
		// Math.round rounds a half upward, so a mark of 4.5 fills 5 stars while the score text
		// shows the exact mark.
		holder.lowerRatingBar.setRating(Math.round(fe.getMark()));
		holder.shops_address
				.setText(fe.getTypeName() + "\t" + fe.getAreaName());
		holder.shops_marks.setText(String.valueOf(fe.getMarkCount()) + "人评价");
		holder.shops_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNoticeDialog(position);
			}
		});
		return convertView;
	}

	/**
	 * mCurrentPos is set before the empty-code check, so it changes even when no page is opened.
	 */
	protected void goShop(int position) {
		mCurrentPos = position;
		final String shopCode = mShopList.get(position).getShopCode();
		if(shopCode.length() != 0){
			Intent it = new Intent(mActivity, ShopDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("shopCode", shopCode);
			bundle.putString("showStar", "yes");
			it.putExtras(bundle);
			mActivity.startActivityForResult(it, requestCode);
		}
	}

	private static class ViewHolder {
		ImageView shops_icon;
		TextView shops_name;
		TextView shops_score;
		RelativeLayout ll_RatingBar;
		ProperRatingBar lowerRatingBar;
		TextView shops_address;
		TextView shops_marks;
		Button shops_fav;
	}

	// 显示取消收藏的对话框
	private void showNoticeDialog(final int position) {
		// 构建对话框
		CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		builder.setTitle("取消收藏");
		String message = "确定删除收藏吗？";
		builder.setMessage(message);
		// The confirm label sits on the negative button, and only that button sends the removal;
		// the positive button, labelled cancel, just dismisses.
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						getDataFromNet(position);

						dialog.dismiss();
					}
				});

		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		CustomDialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	/***
	 * 获取网络数据
	 * @param position
	 */
	private void getDataFromNet(final int position) {
		// The request carries the favourite id and favorType 02, e.g. ...?favorId=42&favorType=02.
		final FavShopBean favBean = mShopList.get(position);
		String url = UrlUtils.getInstance().favoriteManage() + "?favorId="
				+ favBean.getFavorId() + "&favorType=" + "02";

		HttpServ httpServ = new HttpServ(mActivity);
		httpServ.getHttp2(url, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				try {
					// The server's msg is toasted whatever it says, and only a msg equal to the
					// removal text, ignoring case, triggers the local delete. A body that is not
					// JSON or lacks msg lands in the JSONException branch.
					String msg = new JSONObject(response).getString("msg");
					if(msg!=null){
						Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
					}

					if ("取消收藏".equalsIgnoreCase(msg)) {
						// The entry captured when the request was sent is removed.
						mShopList.remove(favBean);
						noticeTitleChange();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(mActivity, "网络错误 0011");
				}
			}
			@Override
			public void error(int what, int errorCode, String msg) {
				// The base error handling runs first, then a short failure toast is shown.
				super.error(what, errorCode, msg);
				T.showShort(mActivity, "网络错误 ,无法取消收藏");
			}
		});
	}
	/**
	 * 更新标题栏的信息
	 * @param size
	 */
	public void noticeTitleChange(int size) {
		int[] n = { -1, size };
		FavouriteTitleObserver.getObserverable().setMessage(n);
		notifyDataSetChanged();

	}
	public void noticeTitleChange() {
		int[] n = { -1, mShopList.size() };
		FavouriteTitleObserver.getObserverable().setMessage(n);
		notifyDataSetChanged();

	}
}
