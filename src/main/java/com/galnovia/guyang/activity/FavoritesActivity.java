/*
 * Shows the user's favourites as two swipeable pages, goods at index 0 and shops at index 1, under
 * two tab titles and a sliding indicator line. onCreate registers with the shared
 * FavouriteTitleObserver observable, wires the listeners, then loads the title counts, builds the
 * pager and sizes the indicator. Scrolling moves the indicator, page selection switches which
 * title is selected, and title clicks switch pages. Counts come from the favourite endpoint and
 * later from observer updates.
 */
package com.galnovia.guyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.activity.interfaces.FavouriteTitleObserver;
import com.galnovia.guyang.adapter.FavouriteAdapter;
import com.galnovia.guyang.fragment.FragmentFavGoodsList;
import com.galnovia.guyang.fragment.FragmentFavShopsList;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏界面
 * 
 */
public class FavoritesActivity extends BaseFragmentActivity implements
		View.OnClickListener, Observer {
	private TextView mTextViewGoods;
	private TextView mTextViewShops;
	private ViewPager mPager;
	private ArrayList<Fragment> fragments;
	/**
	 * 每个页面对应的指示器宽度
	 */
	private int indicatorWidth;

	private View mViewLine;

	/**
	 * Number of pager pages, set in initViewPager and used as the divisor for the indicator width.
	 */
	private int pageSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite);
		FavouriteTitleObserver.getObserverable().addObserver(this);
		initViews();
		initListeners();
		initDatas();

	}

	private void initViews() {
		mTextViewGoods = (TextView) findViewById(R.id.tv_goods);
		mTextViewShops = (TextView) findViewById(R.id.tv_shops);
		mPager = (ViewPager) findViewById(R.id.view_pager);
		mViewLine = findViewById(R.id.view_indicator);

	}

	/**
	 * initViewPager must run before initIndicatorWith, because pageSize is still 0 until then and
	 * the width division would throw.
	 */
	private void initDatas() {
		initTitle();
		initViewPager();
		initIndicatorWith();
	}

	private void initTitle() {
		// Goods is marked selected up front to match the pager's starting page 0, before the
		// counts arrive.
		changeTitleState(true);

		String url = UrlUtils.getInstance().favorite();
		HttpServ httpServ = new HttpServ(this);
		httpServ.getHttp2(url, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				try {
					// Expects a body like {"data":{"goodsFav":...,"shopFav":...}}; a missing key
					// throws JSONException, which is only printed and leaves the titles without
					// counts.
					JSONObject obj = new JSONObject(response);
					JSONObject ret = obj.getJSONObject("data");
					String gf = ret.getString("goodsFav");
					String sf = ret.getString("shopFav");
					mTextViewGoods.setText("商品" + "(" + gf + ")");
					mTextViewShops.setText("商家" + "(" + sf + ")");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
			}

		});

	}

	private void initViewPager() {
		fragments = new ArrayList<Fragment>();
		// List order defines page indices: onClick, onActivityResult and changeTitleState all take
		// goods as 0 and shops as 1.
		fragments.add(new FragmentFavGoodsList());
		fragments.add(new FragmentFavShopsList());

		pageSize = fragments.size();
		FavouriteAdapter adapter = new FavouriteAdapter(
				getSupportFragmentManager(), fragments);
		mPager.setAdapter(adapter);

	}

	private void initListeners() {
		mTextViewGoods.setOnClickListener(this);
		mTextViewShops.setOnClickListener(this);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				FavoritesActivity.this.changeTitleState(position == 0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				FavoritesActivity.this.scrollIndicator(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	protected void scrollIndicator(int position, float positionOffset) {
		// Example: with a 1080 px screen and two pages, indicatorWidth is 540; dragging halfway
		// from page 0 gives 540*0 + 540*0.5 = 270 px.
		float translationX = indicatorWidth * position + indicatorWidth
				* positionOffset;
		mViewLine.setTranslationX(translationX);
	}

	private void initIndicatorWith() {
		int screenWidth = Utils.getScreenWidth(this);
		indicatorWidth = screenWidth / pageSize;
		mViewLine.getLayoutParams().width = indicatorWidth;
		mViewLine.requestLayout();
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the shared observable from calling update on
		// this activity's views after it is gone.
		FavouriteTitleObserver.getObserverable().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goods:
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_shops:
			mPager.setCurrentItem(1);
			break;

		case R.id.surrounding_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 切换顶部title的显示状态
	 * 
	 * @param isGoods
	 */
	private void changeTitleState(boolean isGoods) {
		mTextViewGoods.setSelected(isGoods);
		mTextViewShops.setSelected(!isGoods);
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be an int array of at least two entries, goods count then shops count; -1 in a
		// slot leaves that title as it was. Example: {3, -1} shows 商品(3) and keeps the shop title.
		int s[] = (int[]) data;
		if (s[0] != -1) {
			mTextViewGoods.setText("商品" + "(" + ((int[]) data)[0] + ")");
		}
		if (s[1] != -1) {
			mTextViewShops.setText("商家" + "(" + ((int[]) data)[1] + ")");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Only a returned extra equal to "1" makes the matching fragment run deleteFav; a null
			// intent or any other value does nothing.
			if (requestCode == REQUEST_GOODSFAV) {
				String data_string = data.getStringExtra(GoodsDetailActivity.RESPONSE);
				if ("1".equals(data_string)) {

					((FragmentFavGoodsList) fragments.get(0)).deleteFav();
				}
			} else if (requestCode == REQUEST_SHOPSFAV) {
				String data_string = data.getStringExtra(ShopDetailActivity.RESPONSE);
				if ("1".equals(data_string)) {
					((FragmentFavShopsList) fragments.get(1)).deleteFav();
				}
			}
		}
	}

	/**
	 * Request codes checked in onActivityResult; the goods code maps to fragment 0, the shops code
	 * to fragment 1.
	 */
	public final static int REQUEST_GOODSFAV = 1;
	public final static int REQUEST_SHOPSFAV = 2;
}
