// Stand-in for BitmapDescriptorFactory of the Baidu map SDK (no registry serves it).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
