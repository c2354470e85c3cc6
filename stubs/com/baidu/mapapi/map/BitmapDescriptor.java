// Stand-in for BitmapDescriptor of the Baidu map SDK (no registry serves it): the marker image,
// kept as the drawable resource it comes from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Lets go of the image; the descriptor then names no image. */
	public void recycle() {
		resourceId = 0;
	}
}
