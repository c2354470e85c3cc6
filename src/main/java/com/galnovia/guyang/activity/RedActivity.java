/*
 * Shows the user's bonuses in one list. inits binds a private adapter to the list view, then
 * fetches one JSON document and appends the items of its unUseBonus, frozenBonus, usedBonus,
 * expiredBonus and disusedBonus arrays to mData in that order. After each of the first four groups
 * it records the running size. The adapter reads mData for row contents and compares each row
 * position against those recorded sizes to pick the row background, so both depend on the arrays
 * being appended in exactly this order.
 */
package com.galnovia.guyang.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.RedBonusBeans;
import com.galnovia.guyang.model.RedBonusBeans.Bonus;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.LoadFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedActivity extends BaseActivity {
	private ListView red_lv;
	/**
	 * Holds every bonus from all five groups back to back; it is only appended to, once per
	 * response, and is never cleared.
	 */
	private ArrayList<RedBonusBeans.Bonus> mData = new ArrayList<RedBonusBeans.Bonus>();
	private LoadFrameLayout lfl;
	private BaseAdapter adapter;
	/**
	 * Serves only as the enclosing instance needed to construct the inner Bonus class in getView.
	 */
	private RedBonusBeans list = new RedBonusBeans();
	/**
	 * Exclusive end index of the unused group in mData; tagSize2, tagSize3 and tagSize4 are the
	 * end indexes of the frozen, used and expired groups. Example: group sizes 2, 1, 0, 3, 1 give
	 * 2, 3, 3, 6, so rows 0-1 are unused, row 2 frozen, rows 3-5 expired and row 6 disused, while
	 * the empty used group occupies no row.
	 */
	private int tagSize1;
	private int tagSize2;
	private int tagSize3;
	private int tagSize4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red);
		inits();
	}

	private void inits() {
		red_lv = (ListView) findViewById(R.id.red_lv);
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		// The adapter is attached before the request starts, so the list can show the empty state
		// from getCount until data arrives.
		adapter = new MyAdapter();
		red_lv.setAdapter(adapter);
		String url = UrlUtils.getInstance().bonusMain();

		final HttpServ httpServ = new HttpServ(this);
		httpServ.getHttp2(url, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				Gson gson = new Gson();
				String jsonStr = response;
				try {
					JSONObject j = new JSONObject(jsonStr);
					if (j.has("unUseBonus")) {
						JSONArray jArray = j.getJSONArray("unUseBonus");
						for (int i = 0; i < jArray.length(); i++) {
							// Each array element is serialised back to text and handed to Gson,
							// which maps its fields onto Bonus.
							Bonus bonus = gson.fromJson(jArray.getJSONObject(i).toString(), Bonus.class);
							mData.add(bonus);
						}
					}
					// Recorded even when the key is absent, so a missing group gets zero width
					// instead of shifting the later boundaries.
					tagSize1 = mData.size();
					if (j.has("frozenBonus")) {
						JSONArray jArray = j.getJSONArray("frozenBonus");
						for (int i = 0; i < jArray.length(); i++) {
							Bonus bonus = gson.fromJson(jArray.getJSONObject(i).toString(), Bonus.class);
							mData.add(bonus);
						}
					}
					tagSize2 = mData.size();
					if (j.has("usedBonus")) {
						JSONArray jArray = j.getJSONArray("usedBonus");
						for (int i = 0; i < jArray.length(); i++) {
							Bonus bonus = gson.fromJson(jArray.getJSONObject(i).toString(), Bonus.class);
							mData.add(bonus);
						}
					}
					tagSize3 = mData.size();
					if (j.has("expiredBonus")) {
						JSONArray jArray = j.getJSONArray("expiredBonus");
						for (int i = 0; i < jArray.length(); i++) {
							Bonus bonus = gson.fromJson(jArray.getJSONObject(i).toString(), Bonus.class);
							mData.add(bonus);
						}
					}
					tagSize4 = mData.size();
					if (j.has("disusedBonus")) {
						JSONArray jArray = j.getJSONArray("disusedBonus");
						for (int i = 0; i < jArray.length(); i++) {
							Bonus bonus = gson.fromJson(jArray.getJSONObject(i).toString(), Bonus.class);
							mData.add(bonus);
						}
					}
					// The list is notified only after all five groups are appended, so every
					// boundary is set before getView reads them.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body shows the exception text through T.testShow; groups already
					// appended stay in mData.
					T.testShow(RedActivity.this, e.toString());
				}
			}

			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
			}
		});

	}

	public void back(View v) {
		finish();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Besides returning the size, switches the surrounding LoadFrameLayout between its
			// empty and content views each time the list asks for the count.
			int count = 0;
			if (mData != null) {
				count = mData.size();
			}
			if (count == 0) {
				lfl.showEmptyView();
			} else {
				lfl.showContentView();
			}
			return count;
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
			ViewHolder holder;
			// Inflates item_red only when no recycled row is offered; a recycled row reuses the
			// holder stored in its tag and skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(RedActivity.this).inflate(R.layout.item_red, null);
				holder.item_red_parent = (LinearLayout) convertView.findViewById(R.id.item_red_parent);
				holder.item_red_money = (TextView) convertView.findViewById(R.id.item_red_money);
				holder.item_red_description1 = (TextView) convertView.findViewById(R.id.item_red_description1);
				holder.item_red_description2 = (TextView) convertView.findViewById(R.id.item_red_description2);
				holder.item_red_description3 = (TextView) convertView.findViewById(R.id.item_red_description3);
				holder.item_red_date = (TextView) convertView.findViewById(R.id.item_red_date);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tvDesc0 = (TextView) convertView.findViewById(R.id.tvDesc0);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Bonus is an inner class, so the outer RedBonusBeans instance list is needed to
			// create it; the displayed fields are then copied into it from mData.
			Bonus bonus = list.new Bonus();
			bonus.parValue = mData.get(position).parValue;
			bonus.bonusName = mData.get(position).bonusName;
			bonus.consumeAmount = mData.get(position).consumeAmount;
			bonus.disusedTime = mData.get(position).disusedTime;
			bonus.bonusType = mData.get(position).bonusType;
			bonus.bonusUseValue = mData.get(position).bonusUseValue;
			if (bonus.bonusUseValue != null && !"".equals(bonus.bonusUseValue)) {
				holder.item_red_description2.setText(bonus.bonusUseValue);
			} else {
				holder.item_red_description2.setText("");
			}
			holder.item_red_money.setText(MathUtils.f(bonus.parValue));
			holder.item_red_description1.setText(bonus.bonusName);
			String s = bonus.consumeAmount;
			// A non-empty consumeAmount must be a numeric string for Double.valueOf; a value of 0
			// hides the minimum-spend line, while for example "50" shows it with the amount
			// formatted by MathUtils.f.
			if (s != null && !s.equals("") && Double.valueOf(s) != 0) {
				holder.item_red_description3.setVisibility(View.VISIBLE);
				holder.item_red_description3.setText("满" + MathUtils.f(s) + "元可用");
			} else {
				holder.item_red_description3.setVisibility(View.GONE);
			}
			// disusedTime must be non-null and at least ten characters long; only its first ten
			// characters are shown.
			holder.item_red_date.setText(bonus.disusedTime.substring(0, 10));
			// A bonusType that MathUtils.parse turns into 2 gets the fixed label and shows
			// tvDesc0; every other type shows the bank name from C.info.
			if (MathUtils.parse(1, bonus.bonusType) == 2) {
				holder.tv_type.setText("示例企业");
				holder.tvDesc0.setVisibility(View.VISIBLE);
			} else {
				holder.tv_type.setText(C.info.bankName);
				holder.tvDesc0.setVisibility(View.GONE);
			}

			// Boundaries are tested from the lowest upward, so each position lands in the first
			// group whose end index exceeds it; positions at or past tagSize4 are disused.
			if (position < tagSize1) {
				holder.item_red_parent.setBackgroundResource(R.drawable.red_unuse);
			} else if (position < tagSize2) {
				holder.item_red_parent.setBackgroundResource(R.drawable.red_frozen);
			} else if (position < tagSize3) {
				holder.item_red_parent.setBackgroundResource(R.drawable.red_used);
			} else if (position < tagSize4) {
				holder.item_red_parent.setBackgroundResource(R.drawable.red_expired);
			} else {
				holder.item_red_parent.setBackgroundResource(R.drawable.red_disused);
			}

			return convertView;
		}

		private class ViewHolder {
			LinearLayout item_red_parent;
			TextView item_red_money;
			TextView item_red_description1;
			TextView item_red_description2;
			TextView item_red_description3;
			TextView item_red_date;
			TextView tv_type;
			TextView tvDesc0;
		}
	}

}
