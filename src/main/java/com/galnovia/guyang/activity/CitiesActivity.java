/*
 * Shows an alphabetically indexed city list and stores the user's chosen area. On create it loads
 * the city names from CitiesUtils into the shared Config.cities, sorts them, and uses
 * CitiesUtils.citiesList as the list data. Picking a city other than the one shown on entry looks
 * up its full name in Config.cities and its code in Utils.cityList, sets the static User fields,
 * and saves areaName and areaCode to the "userArea" preferences; the "all" entry stores code "0"
 * instead. A letter strip on the side is rebuilt each time window focus changes, and touching it
 * scrolls the list to the first city under that letter.
 */
package com.galnovia.guyang.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.CityListAdapter;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.CitiesUtils;
import com.galnovia.guyang.utils.CityListItem;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.Utils;

import java.util.ArrayList;

/**
 * 城市列表 Activity
 */
public class CitiesActivity extends BaseActivity {

	private TextView tv_show, selected_city;
	/**
	 * The 26 letters also divide the strip's height into equal rows, one per letter.
	 */
	private String[] str_index = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	private ListView listView;
	private LinearLayout layoutIndex, back_home;
	private ArrayList<CityListItem> list;
	private CityListAdapter adapter;
	/**
	 * Pixel height of one letter row in the strip, set in onWindowFocusChanged.
	 */
	private int height;
	/**
	 * Value of Config.show_city on entry, used to detect that the same city was picked again.
	 */
	private String oldCityName;
	private TextView tvAll;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citis);
		layoutIndex = (LinearLayout) findViewById(R.id.layout);
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));

		// With no cities, list stays null, so initView skips the list setup and getIndexView
		// builds no strip.
		Config.cities = CitiesUtils.getCities();
		if(null != Config.cities && Config.cities.size() > 0){
			CitiesUtils.sortCities();
			list = CitiesUtils.citiesList;
		}
		
		initView();
		tv_show = (TextView) findViewById(R.id.tv);
		tv_show.setVisibility(View.INVISIBLE);
		back_home = (LinearLayout) findViewById(R.id.back_home);
		back_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		selected_city = (TextView) findViewById(R.id.selected_city);
		// Shows the area currently held in User.areaName.
		selected_city.setText(User.areaName);
		oldCityName = Config.show_city;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action bar home item is handled, and it closes the screen; other items fall
		// through with false.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			result = false;
			break;
		}

		return result;
	}

	public void initView() {
		tvAll = (TextView) findViewById(R.id.tvAll);
		tvAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User.areaCode = "0";//表示显示全部
				User.areaName = "全部";
				User.cityDialogCanShow = false;
				// The choice goes both to the static User fields and to the "userArea"
				// preferences, and commit writes it synchronously before the screen closes.
				SharedPreferences sp = mContext.getSharedPreferences("userArea",
						mContext.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("areaName", User.areaName);
				editor.putString("areaCode", User.areaCode);
				editor.commit();
				finish();
			}
		});
		// The "all" entry above works even with no city list, because this return comes after its
		// listener is set.
		if(null == list || 0 == list.size()){
			return;
		}
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new CityListAdapter(this, list, str_index);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				CityListItem item = list.get(position);
				Config.show_city = item.getName();
				// The match uses equals. Picking the previous show_city again
				// closes the screen without rewriting the stored area.
				if (Config.show_city.equals(oldCityName)) {
					finish();
				}else {
					ChangeCityAttribute(Config.show_city);
					finish();
				}
				
			}
		});
	}
	
	/**
	 * Takes the first Config.cities entry that contains showCity as a substring, then sets User's
	 * code and name from any Utils.cityList entry whose name equals it exactly, the last match
	 * winning. If no name matches, the previous User values are saved again unchanged. Any
	 * exception is swallowed, so a failure leaves the area as it stood at that point.
	 */
	private void ChangeCityAttribute(String showCity){
		try {
			ArrayList<String> cities = Config.cities;
			for(int i = 0;i<cities.size();i++){
				if(cities.get(i).contains(showCity)){
					Config.show_city = cities.get(i);
					for (int j = 0; j < Utils.cityList.size(); j++) {
						if(Config.show_city.equals(Utils.cityList.get(j).name)){
							User.areaCode = Utils.cityList.get(j).code;
							User.areaName = Utils.cityList.get(j).name;
						}
					}
					User.cityDialogCanShow = false;
					SharedPreferences sp =mContext.getSharedPreferences("userArea", mContext.MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();
					editor.putString("areaName", User.areaName);
					editor.putString("areaCode", User.areaCode);
					editor.commit();
					break;
				}
			}
		}catch (Exception e){
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The strip height is read here because it is only known once the layout has run; for
		// example, a strip 520 px high gives 20 px per letter.
		height = layoutIndex.getHeight() / str_index.length;
		getIndexView();
	}

	public void getIndexView() {
		if (null == Config.cities || 0 == Config.cities.size()) {
			return;

		}
		// drop the letters added on an earlier focus change
		layoutIndex.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < str_index.length; i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(str_index[i]);
			tv.setPadding(10, 0, 10, 0);
			tv.setTextColor(ResourcesUtils.getColor(R.color.mainColor));
			layoutIndex.addView(tv);
			// The same listener is set on the strip once per letter, and the last one set is the
			// one kept.
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// For example, with rows 20 px high, y = 45 gives index 2, which is "C". A y
					// slightly above the strip, such as -5, truncates toward zero to index 0,
					// while larger out-of-range values are ignored.
					int index = (int) (y / height);
					if (index > -1 && index < str_index.length) {
						String key = str_index[index];
						// A letter with no cities under it is skipped, so the list and the
						// floating letter stay as they were.
						if (adapter.getSelector().containsKey(key)) {
							int pos = adapter.getSelector().get(key);
							if (listView.getHeaderViewsCount() > 0) {
								listView.setSelectionFromTop(
										listView.getHeaderViewsCount() + pos, 0);// ListView 有 header 的情况
							} else {
								listView.setSelectionFromTop(pos, 0);// ListView 没有 header 的情况
							}
							tv_show.setVisibility(View.VISIBLE);
							tv_show.setText(str_index[index]);
						}
					}
					// A press tints the strip and a release makes it transparent again and hides
					// the letter; moves only scroll the list.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						layoutIndex
								.setBackgroundColor(Color.parseColor("#aaf6f6f6"));
						break;
					case MotionEvent.ACTION_UP:
						layoutIndex
								.setBackgroundColor(Color.parseColor("#00ffffff"));
						tv_show.setVisibility(View.INVISIBLE);
						break;

					}
					// Returning true consumes the touch, so the move and release events keep
					// arriving at this listener.
					return true;
				}
			});
		}
	}
}
