/*
 * Shows a paged list of shop activities in the seller centre, each row with a time, its first
 * photo and a summary, and lets a row be deleted after confirmation. Pull-down and pull-up both go
 * through getData and share the begin offset: pull-down resets it to 0 and replaces the adapter's
 * rows, while pull-up moves it forward one page and appends. A page shorter than the page size
 * sets begin to -1, which blocks further pull-ups until the next pull-down. Deletion calls the
 * server and drops the row from the adapter in the success callback.
 */
package com.galnovia.guyang.fragment.sellermembership;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.fragment.BaseLazyFragment;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家中心----历史纪录
 */
public class FragmentMemberHistory extends BaseLazyFragment {
	private Context mContext;
	private PullToRefreshScrollView pullrefresh_scrollview;

	private BaseAdapter<History> mAdapter;

	private ListView lv;

	private LinearLayout sorry;

	// 分页
	private int begin = 0;
	/**
	 * Page size sent as length; a reply with fewer rows than this marks the last page.
	 */
	private final int length = 10;
	private boolean isPrepared;

	public FragmentMemberHistory() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before lazyLoad runs so its guard lets the first load through when the fragment is
		// visible.
		isPrepared = true;
		View view = inflater.inflate(R.layout.tab_orders, container, false);
		// initView must run first, because initListener builds the adapter with mContext and
		// attaches it to lv, both assigned there.
		initView(view);
		initListener();
		lazyLoad();
		return view;
	}

	private void initView(View v) {
		mContext = getActivity();

		pullrefresh_scrollview = (PullToRefreshScrollView) v
				.findViewById(R.id.pullrefresh_scrollview);
		pullrefresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);

		sorry = (LinearLayout) v.findViewById(R.id.nodata_ll);
		lv = (ListView) v.findViewById(R.id.tab_orders_lv);
		lv.setDividerHeight(2);

	}

	private void initListener() {
		// 设置适配器
		mAdapter = new BaseAdapter<History>(mContext,
				R.layout.item_seller_member_history) {

			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void getItemView(View v, final List<History> datas,
					final int position) {
				final History item = datas.get(position);

				TextView tv_time = (TextView) findView(v, R.id.tv_time);
				ImageView iv_pic = (ImageView) findView(v, R.id.iv_pic);

				TextView tv_content = (TextView) findView(v, R.id.tv_content);
				ImageView iv_delecte = (ImageView) findView(v, R.id.iv_delecte);

				tv_time.setText(item.time);
				ImageUtils.imgLoader(item.picUrl, iv_pic);

				tv_content.setText(item.content);

				// Each bind replaces the listener, so a row's delete icon always targets the item
				// just bound to it.
				iv_delecte.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						showDeleteHistory(datas,item);
					}
				});
			}
		};
		lv.setAdapter(mAdapter);

		// 下拉刷新以及上拉加载
		pullrefresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						getData(false);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						getData(true);
					}
				});

		// Loads the first page as soon as the adapter is set, whatever the visibility check in
		// lazyLoad decides.
		getData(false);
	}

	@Override
	public void lazyLoad() {
		// isVisible comes from the base class; unless both flags are true the call does nothing.
		if (!isPrepared || !isVisible) {
			return;
		}
		getData(false);
	}

	private void getData(boolean next) {
		// begin is -1 only after a short page, so a pull-up at the end just shows a toast and
		// stops the refresh indicator.
		if (begin < 0 && next) {
			com.galnovia.guyang.utils.T.showShort(mContext, "已经是最后一页了！");
			pullrefresh_scrollview.onRefreshComplete();
			return;
		}

		// Example with length 10: from begin 0 a pull-up requests ?begin=10&length=10, and any
		// pull-down goes back to ?begin=0.
		begin = next ? begin + length : 0;
		String pageParam = "?begin=" + begin + "&length=" + length;

		final String url = UrlUtils.getInstance().getShopActivityList() + pageParam;

		HttpServ httpServ = new HttpServ(mContext);
		httpServ.getHttp2(url, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				Log.i("data", data.toString());
				ArrayList<History> mData = new ArrayList<History>();
				try {
					mData.clear();
					JSONArray ary = data.getJSONArray("dataList");
					int size = ary.length();
					for (int i = 0; i < size; i++) {
						JSONObject obj = ary.getJSONObject(i);

						String id = obj.optString("id");
						// Examples: "a.jpg,b.jpg" gives "a.jpg", ",b.jpg" gives "b.jpg", a lone
						// "," splits to an empty array and gives "", and an empty value stays
						// empty.
						String activityPhotos = obj.optString("activityPhotos").trim();
						// 取第一张图片，若以逗号开头则取逗号后的第一张
						if(!"".equals(activityPhotos) && activityPhotos.charAt(0) != ',')
						{
							activityPhotos = obj.optString("activityPhotos").trim().split(",")[0];
						}
						else if(!"".equals(activityPhotos) && activityPhotos.charAt(0) == ',')
						{
							String[] photoParts = obj.optString("activityPhotos").trim().split(",");
							activityPhotos = photoParts.length > 1 ? photoParts[1] : "";
						}

						// With an empty photo name the URL is just imgDir.
						String picUrl = obj.optString("imgDir") + activityPhotos;
						// getJSONObject throws if createTime is absent, which abandons the whole
						// page in the catch below.
						String time = Time.formatTime(obj.getJSONObject(
								"createTime").optLong("time"));
						String content = obj.optString("activitySummary");

						mData.add(new History(id, time, picUrl, content));
					}
					// A fresh load replaces the rows; a pull-up appends to them.
					if (!next) {
						mAdapter.setList(mData);
					} else {
						mAdapter.addAll(mData);
					}

					// Example: asking for 10 rows and getting 7 sets begin to -1.
					if (ary.length() < length) {
						begin = -1;
					}

					// The no-data view follows the adapter's total count, not just this page.
					if (mAdapter.getCount() > 0) {
						sorry.setVisibility(View.GONE);
					} else {
						sorry.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Return the offset to the page that failed so the next pull-up asks for it again.
					if (next && begin >= length) {
						// Example: a failed pull-up that moved begin from 10 to 20 returns it to
						// 10; the guard keeps it from going below 0.
						begin -= length;
					}
					com.galnovia.guyang.utils.T.showShort(mContext, "加载失败，请重试");
				} finally {
					// Runs after both success and a parse error, so the refresh indicator always
					// stops.
					pullrefresh_scrollview.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * The button labelled 确定 is wired as the negative button and performs the delete; 取消 on the
	 * positive button only closes the dialog.
	 */
	private void showDeleteHistory(final List<History> datas, final History item) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		String msg = "确定要删除吗?";
		builder.setMessage(msg)
				.setNegativeButton("确定",	new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteHistory(datas, item);
						dialog.dismiss();

					}
				})
				.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void deleteHistory(final List<History> datas, final History item) {
		final String url = UrlUtils.getInstance().deleteShopActivity() + "?said="
				+ item.id;
		HttpServ httpServ = new HttpServ(mContext);
		httpServ.getHttp2(url, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				// History does not override equals, so this removes the exact instance bound to
				// the row.
				datas.remove(item);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Row model holding strings already formatted for display.
	 */
	private class History {
		public History(String id, String time, String picUrl, String content) {
			this.id = id;
			this.time = time;
			this.picUrl = picUrl;
			this.content = content;
		}

		public String id;
		public String time;
		public String picUrl;
		public String content;

	}
}
