/*
 * Lists the shop's cashiers and lets the user open one for removal or add a new one. The list is
 * fetched on every onResume, so returning from AddCashierActivity or DeleteCashierActivity reloads
 * it. Each JSON cashier becomes a map with keys code, userName, telephone and userStatusValue,
 * held by the inner adapter. Rows show three of these values, and a row click passes all four as
 * extras. The signed-in user's own row does nothing on click.
 */
package com.galnovia.guyang.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.AddCashierActivity;
import com.galnovia.guyang.activity.DeleteCashierActivity;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.ListViewUtils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收营员
 * 
 */
public class MyCashierActivity extends BaseActivity  {

	private Button mBtnAdd;
	private ListView mLvList;
	private CashierAdapter mAdapter;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cashier);
		initView();
		// The adapter starts with null data and reports zero rows until the first response
		// arrives.
		mAdapter = new CashierAdapter();
		mLvList.setAdapter(mAdapter);
		addEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the list each time a child screen
		// closes.
		initData();
	}

	private void initView() {
		mLvList = (ListView) findViewById(R.id.lv_list);
		mBtnAdd = (Button) findViewById(R.id.btn_add);
	}

	private void initData() {
		String url = UrlUtils.getInstance().shopCashier();
		HttpServ httpServ = new HttpServ(this);
		httpServ.getHttp2(url, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				try {
					// A missing cashiers array or any missing field throws JSONException, which is
					// only logged and leaves the previous list on screen.
					JSONArray jArray = new JSONObject(response)
							.getJSONArray("cashiers");
					List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < jArray.length(); i++) {
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("code", jArray.getJSONObject(i).getString("code"));
						item.put("userName", jArray.getJSONObject(i).getString("userName"));
						item.put("telephone", jArray.getJSONObject(i).getString("telephone"));
						item.put("userStatusValue", jArray.getJSONObject(i).getString("userStatusValue"));
						data.add(item);
					}
					// The list is replaced wholesale rather than merged; for example, 3 cashiers
					// in the response give 3 maps in response order.
					mAdapter.setData(data);
					mAdapter.notifyDataSetChanged();
					// Runs after notifyDataSetChanged, so it works on the updated rows.
					ListViewUtils.setListViewHeightBasedOnChildren(mLvList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void addEvent() {
		mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User user = new UserServ(context).getUser();
				// Rows are read from the adapter's list by position because getItem always returns
				// null.
				List<HashMap<String, String>> data = mAdapter.getData();
				String code = data.get(position).get("code");
				
				// Comparing against the stored user's code keeps the current account from opening
				// the delete screen for itself.
				if(!user.code.equals(code)){					
					Intent i = new Intent();
					i.putExtra("code", code);
					i.putExtra("userName", data.get(position).get("userName"));
					i.putExtra("telephone", data.get(position).get("telephone"));
					i.putExtra("userStatusValue", data.get(position).get("userStatusValue"));
					i.setClass(MyCashierActivity.this,
							DeleteCashierActivity.class);
					startActivity(i);
				}
			}

		});
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyCashierActivity.this,
						AddCashierActivity.class);
				startActivity(i);

			}
		});
	}

	/**
	 * setData stores the caller's list itself with no copy, and getData hands that same list back
	 * to the click listener.
	 */
	private class CashierAdapter extends BaseAdapter {

		private List<HashMap<String, String>> data;

		public List<HashMap<String, String>> getData() {
			return data;
		}

		public void setData(List<HashMap<String, String>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// Null data counts as zero rows, so the list is empty before the first load.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0, so the click listener's id argument carries no meaning.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			// Rows are inflated once and then recycled; the holder cached as the view's tag avoids
			// repeated findViewById calls on reuse.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(MyCashierActivity.this)
						.inflate(R.layout.my_cashier_listitem, null);
				hodler.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				hodler.tvPhone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				hodler.tvState = (TextView) convertView
						.findViewById(R.id.tv_state);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			// The framework asks only for positions below getCount, so data is non-null here.
			hodler.tvName.setText(data.get(position).get("userName"));
			hodler.tvPhone.setText(data.get(position).get("telephone"));
			hodler.tvState.setText(data.get(position).get("userStatusValue"));
			return convertView;
		}

		class ViewHodler {
			TextView tvName;
			TextView tvPhone;
			TextView tvState;
		}
	}
}
