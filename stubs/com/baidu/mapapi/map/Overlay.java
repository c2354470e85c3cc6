// Stand-in for Overlay of the Baidu map SDK (no registry serves it): something added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {

	final BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	/** Takes the overlay off its map. */
	public void remove() {
		map.overlays.remove(this);
	}
}
