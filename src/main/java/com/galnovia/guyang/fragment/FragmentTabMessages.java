package com.galnovia.guyang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.MessageActivity;
import com.galnovia.guyang.activity.MessageDetailsActivity;
import com.galnovia.guyang.adapter.MessageListAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.LoadFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one message category chosen by the "key" argument, pages it with pull-to-refresh and keeps
 * the host activity's unread counts in step.
 */
public class FragmentTabMessages extends Fragment {

	private Context context;

	private String TAG = "FragmentTabMessages";

	private PullToRefreshScrollView pullrefresh_scrollview;

	private ListViewForScrollView lv;

	private LoadFrameLayout lfl;

	/**
	 * Static, so every instance shares it; initListener overwrites it from the "key" argument each
	 * time a view is created.
	 */
	public static int position = -1;

	private MessageListAdapter adapter;
	private HttpServ httpServ;
	private String url = UrlUtils.getInstance().MessageList();
	/**
	 * 记录未读信息的数量
	 */
	private int traCount = 0;
	private int accCount = 0;
	private int favCount = 0;
	private int sysCount = 0;
	private List<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();

	public static Fragment newInstance(int sign) {
		Fragment fragment = new FragmentTabMessages();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_messages, container, false);
		context = getActivity();

		pullrefresh_scrollview = (PullToRefreshScrollView) v
				.findViewById(R.id.pullrefresh_scrollview);

		lv = (ListViewForScrollView) v.findViewById(R.id.messages_tab_lv);

		lfl = (LoadFrameLayout) v.findViewById(R.id.lfl);
		initListener();
		return v;
	}

	private int pageNum = 1;
	private String currentUrl = "";

	private void initListener() {
		// Must be read before initSth, which picks the category URL from it.
		position = this.getArguments().getInt("key");

		initSth();

		messages = new ArrayList<HashMap<String, String>>();
		messageHandler();
		pullrefresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new MessageListAdapter(getActivity(), messages);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/**
				 * 进入详情页
				 */
				Intent i = new Intent(getActivity(), MessageDetailsActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("msg", (Serializable) messages.get(position));
				i.putExtras(b);
				getActivity().startActivity(i);
				/**
				 * 修改未读数
				 */
				try {
					Context c = FragmentTabMessages.this.getActivity();
					// The counter drops only for items still marked "01"; on reaching zero, that
					// category gets 0 and the other three get -1.
					switch (FragmentTabMessages.position) {
					case 0:
						if ("01".equals(messages.get(position).get("letterStatus")))
							traCount--;
						if (traCount == 0)
							((MessageActivity) c).changeNewState(0, -1, -1, -1);
						break;
					case 1:
						if ("01".equals(messages.get(position).get("letterStatus")))
							accCount--;
						if (accCount == 0)
							((MessageActivity) c).changeNewState(-1, 0, -1, -1);
						break;
					case 2:
						if ("01".equals(messages.get(position).get("letterStatus")))
							favCount--;
						if (favCount == 0)
							((MessageActivity) c).changeNewState(-1, -1, 0, -1);
						break;
					case 3:
						if ("01".equals(messages.get(position).get("letterStatus")))
							sysCount--;
						if (sysCount == 0)
							((MessageActivity) c).changeNewState(-1, -1, -1, 0);
						break;
					}
				}catch(Exception e){
					Log.e(TAG, "---",e);
				}
				/**
				 * 列表中的状态变化
				 */
				messages.get(position).put("letterStatus", "02");
				adapter.notifyDataSetChanged();
			}
		});
		pullrefresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						T.testShow(context, "下刷");
						messageHandler();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						T.testShow(context, "上拉");
						messageHandler(true);
					}

				});
	}

	private void initSth() {
		switch (position) {
		case 0:// 交易消息
			// Positions 0 to 3 map to categories 01 to 04; any other position leaves currentUrl
			// empty.
			currentUrl = url + "?category=01";
			break;
		case 1:// 账户消息
			currentUrl = url + "?category=02";
			break;
		case 2: // 收藏消息
			currentUrl = url + "?category=03";
			break;
		case 3:// 系统消息
			currentUrl = url + "?category=04";
			break;
		default:
			break;
		}
	}

	private void messageHandler() {
		messageHandler(false);
	}

	private void messageHandler(final boolean next) {
		// A negative pageNum means the last page was reached; it only blocks pull-up, since
		// pull-down resets it to 1.
		if (pageNum < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			pullrefresh_scrollview.onRefreshComplete();
		} else {
			// With pageNum 2, pull-up requests "&pageNum=3"; pull-down always requests
			// "&pageNum=1".
			pageNum = next ? pageNum + 1 : 1;
			String urlStr = currentUrl + "&pageNum=" + pageNum;

			httpServ = new HttpServ(getActivity());
			httpServ.getHttp2(urlStr, new HttpResponseOld() {

				@Override
				public void successOld(int what, String response) {
					List<HashMap<String, String>> list = getData(response);
					if (next) {
						messages.addAll(list);
					} else {
						// A refresh swaps the list reference, so the field and the adapter must
						// both be given the new list, or item clicks would read a stale list.
						messages = list;
					}
					adapter.updataListView(messages);
					if (adapter.getCount() > 0)
						lfl.showContentView();
					else
						lfl.showEmptyView();
					// Only a short pull-up page stops paging; a first page of, say, 5 items still
					// lets pull-up ask for page 2.
					if (list.size() < 20 && next)
						pageNum = -1;
				}

				@Override
				public void end(int what) {
					pullrefresh_scrollview.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * Builds maps keyed title, date, detail, id and letterStatus, and refreshes the four unread
	 * counters. On a JSONException it returns the items parsed so far.
	 */
	private List<HashMap<String, String>> getData(String resultStr) {
		ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jObject = new JSONObject(resultStr);
			JSONArray jArray = jObject.optJSONArray("msgList");
			// Kept separate so a missing count or another host activity does not stop list
			// parsing; counters read before the failure keep their new values.
			try{
				traCount = jObject.getInt("traCount");
				accCount = jObject.getInt("accCount");
				favCount = jObject.getInt("favCount");
				sysCount = jObject.getInt("sysCount");
				Context c = FragmentTabMessages.this.getActivity();
				((MessageActivity) c).changeNewState(traCount, accCount, favCount, sysCount);
			}catch(Exception e){
				Log.e(TAG, "---",e);
			}
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("title",
						HttpResponse.getValue(jObj, "msgTitle"));
				item.put("date",
						HttpResponse.getValue(jObj, "createTime"));
				item.put("detail",
						HttpResponse.getValue(jObj, "msgContent"));
				item.put("id", HttpResponse.getValue(jObj, "id"));
				item.put("letterStatus",
						HttpResponse.getValue(jObj, "letterStatus"));
				messages.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messages;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
