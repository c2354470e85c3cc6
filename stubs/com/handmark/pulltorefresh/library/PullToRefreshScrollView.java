// Stand-in for PullToRefreshScrollView of the app's modified Android-PullToRefresh library (no
// registry serves it): pull-to-refresh around a MyScrollView, which holds the XML children.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshScrollView extends PullToRefreshBase<MyScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		MyScrollView scrollView = new MyScrollView(context, attrs);
		// The inner view gets the XML attributes too; it must not share the widget's id.
		scrollView.setId(View.NO_ID);
		return scrollView;
	}
}
