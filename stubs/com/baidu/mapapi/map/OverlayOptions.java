// Stand-in for OverlayOptions of the Baidu map SDK (no registry serves it): what BaiduMap.addOverlay
// builds an overlay from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay newOverlay(BaiduMap map);
}
