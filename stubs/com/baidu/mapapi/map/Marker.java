// Stand-in for Marker of the Baidu map SDK (no registry serves it): a marker kept by a BaiduMap,
// holding the options it was added with.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private LatLng position;
	private final BitmapDescriptor icon;
	private final int zIndex;
	private final boolean draggable;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map);
		position = options.position;
		icon = options.icon;
		zIndex = options.zIndex;
		draggable = options.draggable;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	/** Puts the marker above the others (last in the map's overlay order). */
	public void setToTop() {
		if (map.overlays.remove(this)) {
			map.overlays.add(this);
		}
	}
}
