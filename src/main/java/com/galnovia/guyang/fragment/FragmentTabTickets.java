/*
 * Shows one tab of the user's tickets and loads them from the server in pages of up to 20 as the
 * user scrolls to the end. The tab number given to newInstance picks the status filter. Each
 * response is parsed with Gson into TicketBean objects appended to mData, which TicketsAdapter
 * renders. pageNum and isRefresh are shared by the request callbacks and the scroll listener:
 * pageNum holds the next page or -1 when none remain, and isRefresh keeps a second request from
 * starting while one is pending. The tab number also picks the row layout, the date shown and
 * whether a QR code is drawn, and it is passed on when a row opens TicketDetailActivity.
 */
package com.galnovia.guyang.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.karics.library.zxing.encode.CodeCreator;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.TicketDetailActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.TicketBean;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class FragmentTabTickets extends Fragment {

	private List<TicketBean> mData = new ArrayList<TicketBean>();
	/**
	 * Tab number read from the "key" argument; the switch below handles 0, 1 and 2, and getView
	 * uses it for row layout and content.
	 */
	private int sign;
	private ListView lv;
	private BaseAdapter adapter;
	private LayoutInflater layoutInflater;
	/**
	 * Next page to request, starting at 1, or -1 once a page shorter than 20 has arrived.
	 */
	private int pageNum = 1;
	private String status;
	private boolean isRefresh = true;
	private LinearLayout nodata_ll;

	/**
	 * The tab number goes into the arguments bundle so that it is restored when the system
	 * recreates the fragment, and onCreateView reads it back.
	 */
	public static final Fragment newInstance(int sign) {
		Fragment fragment = new FragmentTabTickets();
		Bundle bundle = new Bundle();
		bundle.putInt("key", sign);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sign = getArguments().getInt("key");
		// Maps the tab to a server status code; any other tab value leaves status null, which
		// string concatenation writes into the URL as "null".
		switch (sign) {
		case 0:
			status = "1";// 未使用
			break;
		case 1:
			status = "3";// 已使用
			break;
		case 2:
			status = "2";// 已过期
			break;

		default:
			break;
		}
		this.layoutInflater = inflater;
		View v = inflater.inflate(R.layout.tab_tickets, container, false);
		lv = (ListView) v.findViewById(R.id.tickets_tab_lv);
		nodata_ll = (LinearLayout) v.findViewById(R.id.nodata_ll);
		// Resetting here makes a rebuilt view start again from page 1 with no rows.
		mData.clear();
		pageNum = 1;
		initDatas();
		// The success callback in initDatas refreshes the list through this adapter field.
		adapter = new TicketsAdapter();
		lv.setAdapter(adapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same trigger as the first load: last row visible, pages remain and no request is
				// pending.
				if ((view.getLastVisiblePosition() == view.getCount() - 1)
						&& pageNum > -1 && isRefresh) {
					initDatas();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		return v;
	}

	private void initDatas() {
		// bankCode, status and pageNum go into the query string; each call builds a new HttpServ
		// on the current activity.
		String url = UrlUtils.getInstance().getMyTickets() + "?bankCode="
				+ Config.bankCode + "&status=" + status + "&pageNum=" + pageNum;
		HttpServ httpServ = new HttpServ(getActivity());
		httpServ.getHttp2(url, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				isRefresh = true;
				try {
					JSONArray array = new JSONArray(response);
					// An empty page with no tickets loaded shows the no-data view; nothing in this class hides it again.
					if (mData.isEmpty() && (array == null || array.length() == 0)) {
						nodata_ll.setVisibility(View.VISIBLE);
					}
					Gson gson = new Gson();
					for (int i = 0; i < array.length(); i++) {
						TicketBean ticket = gson.fromJson(
								array.getString(i), TicketBean.class);
						mData.add(ticket);
					}
					// a short page means there is nothing more to load
					if (array.length() < 20) {
						pageNum = -1;
					} else {
						// Example: pages of 20 and then 7 tickets move pageNum from 1 to 2 to -1,
						// leaving 27 rows and no further loads.
						pageNum++;
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// pageNum is not advanced here, so the next scroll requests the same page
					// again.
					e.printStackTrace();
				}
			}

			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
				isRefresh = true;
			}

			// An end with no answer (no network) also lets the next scroll ask again.
			@Override
			public void end(int what) {
				super.end(what);
				isRefresh = true;
			}

		});
		// Cleared once the request is sent; the success, error or end callback sets it back.
		isRefresh = false;
	}

	@SuppressLint("NewApi")
	private class TicketsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Child views are looked up only when a new row view is inflated; sign is fixed for
			// the fragment, so a recycled view already has this tab's layout.
			if (null == convertView) {
				holder = new ViewHolder();
				// Tab 0 uses the light layout; tabs 1 and 2 share the dark one, and tab 2 also
				// changes its date caption.
				if (sign == 0) {
					convertView = layoutInflater.inflate(
							R.layout.item_ticketstab_light, null);
					holder.ll_goto_ticketdetail = (LinearLayout) convertView
							.findViewById(R.id.ll_goto_ticketdetail);
					holder.item_ticketstab_img = (ImageView) convertView
							.findViewById(R.id.item_ticketstab_light_img);
					holder.item_ticketstab_shopname = (TextView) convertView
							.findViewById(R.id.item_ticketstab_light_shopname);
					holder.item_ticketstab_tradename = (TextView) convertView
							.findViewById(R.id.item_ticketstab_light_tradename);
					holder.item_ticketstabtradeid = (TextView) convertView
							.findViewById(R.id.item_ticketstab_light_tradeid);
					holder.item_ticketstab_price = (TextView) convertView
							.findViewById(R.id.item_ticketstab_light_price);
					holder.item_ticketstab_validity = (TextView) convertView
							.findViewById(R.id.item_ticketstab_light_validity);
				} else {
					convertView = layoutInflater.inflate(
							R.layout.item_ticketstab_dark, null);
					holder.ll_goto_ticketdetail = (LinearLayout) convertView
							.findViewById(R.id.ll_goto_ticketdetail);
					holder.item_ticketstab_img = (ImageView) convertView
							.findViewById(R.id.item_ticketstab_dark_img);
					holder.item_ticketstab_shopname = (TextView) convertView
							.findViewById(R.id.item_ticketstab_dark_shopname);
					holder.item_ticketstab_tradename = (TextView) convertView
							.findViewById(R.id.item_ticketstab_dark_tradename);
					holder.item_ticketstabtradeid = (TextView) convertView
							.findViewById(R.id.item_ticketstab_dark_tradeid);
					holder.item_ticketstab_price = (TextView) convertView
							.findViewById(R.id.item_ticketstab_dark_price);
					holder.item_ticketstab_validity = (TextView) convertView
							.findViewById(R.id.item_ticketstab_dark_validity);
					if (sign == 2) {
						((TextView) convertView.findViewById(R.id.tv_time_name)).setText("有效期至:");
					}
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_ticketstab_shopname
					.setText(mData.get(position).shopName);
			holder.item_ticketstab_tradename
					.setText(mData.get(position).goodsName);
			holder.item_ticketstabtradeid
					.setText(mData.get(position).usePasswords);
			holder.item_ticketstab_price.setText(MathUtils
					.f(mData.get(position).totalMoney));
			String time = "";
			// Tab 1 shows opTime and the other tabs show endTime; both use the same yyyy-MM-dd
			// format.
			if (sign != 1) {
				time = mData.get(position).endTime;
			} else {
				time = mData.get(position).opTime;
			}
			holder.item_ticketstab_validity.setText(Time.f(
					Time.str2Date(time),
					sign != 1 ? "yyyy-MM-dd" : "yyyy-MM-dd"));
			// Except on tab 1, the image is a QR code of the consumption URL carrying the
			// formatted use password, sized to the image view's current width and height; the view
			// is then tagged with "QR_" plus that URL before going to ImageUtils.previewImage.
			if (sign != 1) {
				String url = UrlUtils.getInstance().shopConsumption2()
						+ "?usePassword="
						+ ParamUtils.desFormatTicket(mData.get(position).usePasswords);
				try {
					holder.item_ticketstab_img.setImageBitmap(CodeCreator
							.createQRCode(url,
									holder.item_ticketstab_img.getWidth(),
									holder.item_ticketstab_img.getHeight()));
				} catch (WriterException e) {
					e.printStackTrace();
				}
				holder.item_ticketstab_img.setTag("QR_" + url);
				ImageUtils.previewImage(holder.item_ticketstab_img);
			} else {
				// Tab 1 rows hide the image but keep its space in the layout.
				holder.item_ticketstab_img.setVisibility(View.INVISIBLE);
			}
			// Kept in a final local for the click listener, which is set again on every bind, so a
			// recycled row opens the ticket at its current position.
			final String serialNo = mData.get(position).serialNo;
			holder.ll_goto_ticketdetail
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 跳转到详情界面
							Intent i = new Intent();
							// The detail screen receives the serial number as "orderCode" and the
							// tab number as "tag".
							i.putExtra("orderCode", serialNo);
							i.putExtra("tag", sign);
							i.setClass(getActivity(), TicketDetailActivity.class);
							startActivity(i);
						}
					});
			return convertView;
		}

		/**
		 * Stored as the row view's tag so recycled rows reuse these lookups instead of calling
		 * findViewById again.
		 */
		private class ViewHolder {
			ImageView item_ticketstab_img;
			TextView item_ticketstab_shopname;
			TextView item_ticketstab_tradename;
			TextView item_ticketstabtradeid;
			TextView item_ticketstab_price;
			TextView item_ticketstab_validity;
			LinearLayout ll_goto_ticketdetail;
		}
	}
}
