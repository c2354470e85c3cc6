// Stand-in for MapView of the Baidu map SDK (no registry serves it). There is no map renderer:
// this is a plain, XML-inflatable View owning the BaiduMap that keeps markers and listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** No controls are drawn by the stand-in. */
	public void showScaleControl(boolean show) {
	}

	/** No controls are drawn by the stand-in. */
	public void showZoomControls(boolean show) {
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	/** Nothing is rendered, so there is nothing to resume. */
	public void onResume() {
	}

	/** Drops the map's overlays. */
	public void onDestroy() {
		map.clear();
	}
}
