/*
 * Shows a swipeable pager over the image URLs passed in the "list" extra, with an "n/total"
 * counter in the title. initValue reads the list before initView, which depends on it. initView
 * builds one page per URL up front, starts loading each image through ImageUtils.imgLoader, and
 * installs an adapter that only attaches and detaches these prebuilt pages. A page-change listener
 * keeps the counter in step with the current page.
 */
package com.galnovia.guyang.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 查看图片
 */
public class ViewPictureAty extends BaseActivity {
	private ViewPager viewPager;
	private TextView tvTitle;
	private ArrayList<String> imgList;
	/**
	 * Holds one prebuilt page per URL, at the same index as in imgList; the adapter serves pages
	 * from here.
	 */
	private ArrayList<View> pageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_picture);
		initValue();
		initView();
		initData();
	}

	private void initValue() {
		imgList = getIntent().getStringArrayListExtra("list");
	}

	private void initView() {
		LinearLayout surrounding_back = (LinearLayout) findViewById(R.id.surrounding_back);
		surrounding_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.vpPhoto);
		tvTitle = (TextView) findViewById(R.id.title);
		// The counter is 1-based and starts on the first page.
		tvTitle.setText("1" + "/" + imgList.size());
		LayoutInflater inflater = getLayoutInflater();
		pageview = new ArrayList<View>();
		for (int i = 0; i < imgList.size(); i++) {
			View view = inflater.inflate(R.layout.pop_photo2, null);
			ImageView iv = (ImageView) view.findViewById(R.id.photo);
			String urlStr = imgList.get(i);
			iv.setTag("URL_" + urlStr);
			ImageUtils.imgLoader(urlStr, iv);
			pageview.add(view);
		}
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			public int getCount() {
				return pageview.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
			}

			// The view is only detached from the pager and stays in pageview, so swiping back
			// re-adds the same already-loaded page.
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageview.get(position));
			}

			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageview.get(position));
				return pageview.get(position);
			}
		};
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// arg0 is 0-based; for example, index 2 of 5 images shows "3/5".
				tvTitle.setText((arg0 + 1) + "/" + imgList.size());
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	private void initData() {}
}
