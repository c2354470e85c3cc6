// Stand-in for MapStatus of the Baidu map SDK (no registry serves it): where the map is centred
// and how far it is zoomed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
