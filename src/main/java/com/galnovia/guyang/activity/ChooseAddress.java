/*
 * Lets the user pick a province, then a city, then an area from a nested list loaded through
 * AddressServ, and returns the picks to the caller as result extras. Each list entry is a map
 * whose "add" value is shown, whose "code" value is returned, and whose "include" value holds the
 * next level's list. The three ListViews are shown one at a time, and picking an entry in one
 * level installs a fresh adapter and click listener on the next. The province and city TextViews
 * act as breadcrumbs that step back a level and clear the picks below it. Leaving without
 * finishing returns result code 1 with every extra set to an empty string.
 */
package com.galnovia.guyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.serv.data.AddressServ;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseAddress extends BaseActivity {
	private String province;
	private String city;
	private String area;
	private String provinceCode;
	private String cityCode;
	private String areaCode;
	private TextView choose_province;
	private TextView choose_city;
	private ListView choose_lv_province;
	private ListView choose_lv_city;
	private ListView choose_lv_area;
	/**
	 * Top-level province list, assigned only when the AddressServ callback in initDatas runs.
	 */
	private ArrayList<HashMap<String, Object>> datas;
	/**
	 * Result code for both a finished pick and a cancel, so callers tell them apart by whether the
	 * extras are empty.
	 */
	private final static int RESULT = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_address);
		// initViews must run first, because the data callback and the listeners both use the view
		// fields it fills.
		initViews();
		initDatas();
		initListeners();
	}

	private void initListeners() {
		choose_lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					final int position, long id) {
				// The province adapter is built over datas, so a list position indexes datas
				// directly.
				province = datas.get(position).get("add").toString();
				provinceCode = datas.get(position).get("code").toString();
				choose_province.setText(province);
				choose_province.setVisibility(View.VISIBLE);
				choose_lv_province.setVisibility(View.GONE);
				choose_lv_city.setVisibility(View.VISIBLE);
				// The "include" value is cast unchecked to the child list, so AddressServ must
				// store an ArrayList of maps there.
				final ArrayList<HashMap<String, Object>> cList = (ArrayList<HashMap<String, Object>>) datas
						.get(position).get("include");
				BaseAdapter cAdapter = new ChooseAdapter(cList);
				choose_lv_city.setAdapter(cAdapter);
				cAdapter.notifyDataSetChanged();
				// Each province pick replaces this listener, so city clicks always read the cList
				// of the latest province.
				choose_lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View convertView, final int position2, long id) {
						city = cList.get(position2).get("add").toString();
						cityCode = cList.get(position2).get("code").toString();
						choose_city.setVisibility(View.VISIBLE);
						choose_city.setText(city);
						choose_lv_city.setVisibility(View.GONE);
						choose_lv_area.setVisibility(View.VISIBLE);
						final ArrayList<HashMap<String, Object>> aList = (ArrayList<HashMap<String, Object>>) cList
								.get(position2).get("include");
						BaseAdapter aAdapter = new ChooseAdapter(aList);
						choose_lv_area.setAdapter(aAdapter);
						aAdapter.notifyDataSetChanged();
						// Replaced on each city pick in the same way, so area clicks read the
						// aList of the latest city.
						choose_lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View convertView, int position3, long id) {
								area = aList.get(position3).get("add").toString();
								areaCode = aList.get(position3).get("code").toString();
								Intent i = new Intent();
								i.putExtra("province", province);
								i.putExtra("city", city);
								i.putExtra("area", area);
								i.putExtra("provinceCode", provinceCode);
								i.putExtra("cityCode", cityCode);
								i.putExtra("areaCode", areaCode);
								// The caller receives all six names and codes with result code 1,
								// and the screen closes at once.
								setResult(RESULT, i);
								finish();
							}
						});
					}
				});
			}
		});
		// Tapping the province breadcrumb returns to the province list and clears all six picks;
		// the city and area lists keep their adapters but are hidden.
		choose_province.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choose_lv_province.setVisibility(View.VISIBLE);
				choose_lv_city.setVisibility(View.GONE);
				choose_lv_area.setVisibility(View.GONE);
				choose_province.setVisibility(View.GONE);
				choose_city.setVisibility(View.GONE);
				province = "";
				city = "";
				area = "";
				provinceCode = "";
				cityCode = "";
				areaCode = "";
			}
		});
		// Tapping the city breadcrumb returns to the current province's city list, keeping the
		// province pick and clearing the city and area picks.
		choose_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choose_lv_area.setVisibility(View.GONE);
				choose_lv_city.setVisibility(View.VISIBLE);
				choose_city.setVisibility(View.GONE);
				city = "";
				area = "";
				cityCode = "";
				areaCode = "";
			}
		});
	}

	private void initDatas() {
		new AddressServ(this).getProvinceCity(new ValueCallback<ArrayList<HashMap<String,Object>>>() {

			@Override
			public void onReceiveValue(ArrayList<HashMap<String, Object>> value) {
				datas = value;
				BaseAdapter pAdapter = new ChooseAdapter(datas);
				// setAdapter alone makes the list draw the new data, so no notifyDataSetChanged
				// call is needed here.
				choose_lv_province.setAdapter(pAdapter);
			}
		});
	}

	private void initViews() {
		choose_province = (TextView) findViewById(R.id.choose_province);
		choose_city = (TextView) findViewById(R.id.choose_city);
		choose_lv_province = (ListView) findViewById(R.id.choose_lv_province);
		choose_lv_city = (ListView) findViewById(R.id.choose_lv_city);
		choose_lv_area = (ListView) findViewById(R.id.choose_lv_area);
	}

	/**
	 * Returns the same empty result as the hardware back key and closes the screen.
	 */
	public void back(View v) {
		Intent i = new Intent();
		i.putExtra("province", "");
		i.putExtra("city", "");
		i.putExtra("area", "");
		i.putExtra("provinceCode", "");
		i.putExtra("cityCode", "");
		i.putExtra("areaCode", "");
		setResult(RESULT, i);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, with a repeat count of 0, sets the empty result; the default
		// key handling that follows then closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent i = new Intent();
			i.putExtra("province", "");
			i.putExtra("city", "");
			i.putExtra("area", "");
			i.putExtra("provinceCode", "");
			i.putExtra("cityCode", "");
			i.putExtra("areaCode", "");
			setResult(RESULT, i);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shared by all three levels; each row shows the entry's "add" text.
	 */
	private class ChooseAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> data;

		public ChooseAdapter(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of throwing, for example when an entry has no
			// "include" value.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the map; the click handlers read the maps from their own
			// lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when there is none to recycle; recycled rows keep their
			// holder in the tag, so findViewById runs once per view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ChooseAddress.this).inflate(
						R.layout.item_choose_address, null);
				holder.item_choose_address_text = (TextView) convertView
						.findViewById(R.id.item_choose_address_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_choose_address_text.setText(data.get(position)
					.get("add").toString());
			return convertView;
		}

		private class ViewHolder {
			TextView item_choose_address_text;
		}
	}
}
