/*
 * Lists the user's favourite shops. `getDataFromNet` fetches all favourites, keeps the entries
 * whose `favorType` is "02", and binds them to a new `ShopsFavAdapter`. `deleteFav` removes the
 * row at the adapter's `mCurrentPos` and passes the new count back to the adapter. Because
 * `mShopList` and `adapter` stay null until a successful response, `deleteFav` must not run before
 * the list has loaded.
 */
package com.galnovia.guyang.fragment;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.ShopsFavAdapter;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FavShopBean;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFavShopsList extends BaseFragment {
	private ListView mListView;
	private ArrayList<FavShopBean> mShopList;
	// Never set here; deleteFav removes the adapter's mCurrentPos (the row whose shop page it opened).
	protected int mCurrentPos;
	private ShopsFavAdapter adapter;
	@Override
	public int getLayoutResID() {
		return R.layout.fragment_fav_list;
	}

	@Override
	public void initView() {
		 // The layout's root view is cast directly, so it must be a `ListView` or this throws
		 // `ClassCastException`.
		 mListView = (ListView) rootView;
	}

	@Override
	public void initListener() {
	}

	private void getDataFromNet() {
		String url = UrlUtils.getInstance().favorite() + "?bankCode="
				+ Config.bankCode;
		HttpServ httpServ = new HttpServ(getActivity());
		httpServ.getHttp2(url, new HttpResponseOld() {
					@Override
					public void successOld(int what, String response) {
						try {
							String result = new JSONObject(response)
									.getString("result");
							// Only a result of "0" rebuilds the list; any other result leaves the
							// previous list and adapter in place.
							if ("0".equals(result)) {
								JSONObject ret = new JSONObject(response)
										.getJSONObject("data");
								Gson gson = new Gson();
								JSONArray j = ret.getJSONArray("favorites");
								// Built in a local list and assigned only after the loop, so a
								// JSON error partway through leaves `mShopList` unchanged.
								ArrayList<FavShopBean> shopList = new ArrayList<FavShopBean>();
								for (int i = 0; i < j.length(); i++) {
									JSONObject jo = j.getJSONObject(i);
									// `jo.get` throws `JSONException` when `favorType` is absent,
									// which aborts the whole parse via the catch below. The value
									// is compared to the `String` "02", so a numeric 2 does not
									// match.
									if (jo.get("favorType").equals("02")) {
										FavShopBean bean = gson.fromJson(
												jo.toString(),
												FavShopBean.class);
										shopList.add(bean);
									}

								}
								mShopList = shopList;
								// A fresh adapter is created on each successful response,
								// replacing the one that `deleteFav` would otherwise use.
								adapter = new ShopsFavAdapter(mShopList,
										getActivity());
								mListView.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public void initData() {
		getDataFromNet();
	}

	@Override
	public void onClick(View v, int id) {
	}

	/**
	 * Needs the list to have loaded. It removes the row whose shop page the adapter opened last,
	 * then passes the new count to the adapter.
	 */
	public void deleteFav(){
		// Removes by index; throws `IndexOutOfBoundsException` if the adapter's position is
		// outside the current list.
		mShopList.remove(adapter.mCurrentPos);
		adapter.noticeTitleChange(mShopList.size());
	}
}
