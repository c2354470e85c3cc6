package com.galnovia.guyang.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.GoodsDetailActivity;
import com.galnovia.guyang.adapter.GoodsFavAdapter;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FavGoodBean;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows favorites whose favorType is "01". The shop list reads the same endpoint and keeps "02".
 */
public class FragmentFavGoodsList extends BaseFragment {
	private ListView mListView;
	private ArrayList<FavGoodBean> mGoodsFavList;
	// Not read by deleteFav, which removes the adapter's mCurrentPos (the row whose page it opened).
	protected int mCurrentPos;
	private GoodsFavAdapter adapter;
	@Override
	public int getLayoutResID() {
		return R.layout.fragment_fav_list;
	}

	@Override
	public void initView() {
		 // The root of the layout must itself be a ListView.
		 mListView = (ListView) rootView;
	}

	@Override
	public void initListener() {
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each row takes its own taps (the adapter opens the goods page), so this does not
					// fire; deleteFav reads the adapter's mCurrentPos, not this one.
					mCurrentPos = position;
					Intent intent = new Intent();
					intent.putExtra(GoodsDetailActivity.ARGUMENT_FROMFAV, position);
					getActivity().startActivityForResult(intent, 1);
				}
			});
	}

	private void getDataFromNet() {
		String url = UrlUtils.getInstance().favorite() + "?bankCode="
				+ Config.bankCode;
		HttpServ httpServ = new HttpServ(getActivity());
		HttpServ.HttpCallBack httpCallBack = httpServ. new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String response) {

			}
		});
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {

			
			@Override
			public void onSuccessPlain(int statusCode, String response) {
				try {
					String result = new JSONObject(response).getString("result");
					// Only result "0" rebuilds the list. Any other result, or a JSONException,
					// leaves the previous list and adapter in place.
					if ("0".equals(result)) {
						JSONObject ret = new JSONObject(response)
								.getJSONObject("data");
						Gson gson = new Gson();
						JSONArray j = ret.getJSONArray("favorites");
						mGoodsFavList = new ArrayList<FavGoodBean>();
						for (int i = 0; i < j.length(); i++) {
							JSONObject jo = j.getJSONObject(i);
							if (jo.get("favorType").equals("01")) {
								FavGoodBean bean = gson.fromJson(
										jo.toString(), FavGoodBean.class);
								mGoodsFavList.add(bean);
							}
						}
						// A new adapter is built and set on every successful load.
						adapter = new GoodsFavAdapter(
								mGoodsFavList, getActivity());
						mListView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		httpServ.getHttpPlain(url, true, httpCallBack);
	}

	@Override
	public void initData() {
		getDataFromNet();
	}

	@Override
	public void onClick(View v, int id) {
		switch (v.getId()) {
		default:
			return;
		}
	}

	/**
	 * Call this only after the list has loaded. It removes the row whose detail page the adapter
	 * opened last, then passes the new count to the adapter.
	 */
	public void deleteFav(){
		mGoodsFavList.remove(adapter.mCurrentPos);
		adapter.noticeTitleChange(mGoodsFavList.size());
	}
}
