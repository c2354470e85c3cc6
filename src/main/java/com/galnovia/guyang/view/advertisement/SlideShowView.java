package com.galnovia.guyang.view.advertisement;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galnovia.guyang.activity.web.UrlJumpActivity;

import java.util.ArrayList;

/**
 * 轮播广告（自动播放、圆点指示）
 * <p>Wraps an {@link ADView}. A click on an image opens its link url, if it has one, in
 * UrlJumpActivity with the matching title.
 */
public class SlideShowView extends FrameLayout {

	private ADView adView;
	private ArrayList<String> linkUrls;
	private ArrayList<String> titles;

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adView = new ADView(context);
		addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adView.setOnClickItemListener(new ADView.OnClickItemListener() {
			@Override
			public void onClickItem(int which, View v) {
				String url = linkUrls == null ? null : linkUrls.get(which);
				if (url != null) {
					Intent intent = new Intent(getContext(), UrlJumpActivity.class);
					intent.putExtra("url", url);
					if (titles != null) {
						intent.putExtra("title", titles.get(which));
					}
					getContext().startActivity(intent);
				}
			}
		});
	}

	public void init(ArrayList<String> imageUrls) {
		init(imageUrls, null, null);
	}

	public void init(ArrayList<String> imageUrls, ArrayList<String> linkUrls) {
		init(imageUrls, linkUrls, null);
	}

	/**
	 * 设置图片并开始播放
	 * 
	 * @param imageUrls 图片地址
	 * @param linkUrls 点击跳转地址（可为null，元素也可为null）
	 * @param titles 跳转页标题（可为null）
	 */
	public void init(ArrayList<String> imageUrls, ArrayList<String> linkUrls, ArrayList<String> titles) {
		this.linkUrls = linkUrls;
		this.titles = titles;
		adView.remove();
		// ADView cannot page through zero images.
		if (imageUrls.size() > 0) {
			adView.setImages(imageUrls, -1);
			adView.start();
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		adView.remove();
	}
}
