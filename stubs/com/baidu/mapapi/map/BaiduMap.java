// Stand-in for BaiduMap of the Baidu map SDK (no registry serves it). Nothing is rendered: the
// map keeps its overlays, its status (centre and zoom) and the listeners set on it, and tells
// the status listener about each status change.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	/** 地图单击监听 */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	/** 地图状态改变监听 */
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	/** 标注点击监听 */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** 标注拖拽监听 */
	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	/** Default zoom level of the SDK. */
	private static final float DEFAULT_ZOOM = 12f;

	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), DEFAULT_ZOOM);
	private boolean myLocationEnabled;
	private OnMapClickListener onMapClickListener;
	private OnMapStatusChangeListener onMapStatusChangeListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMarkerDragListener onMarkerDragListener;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay. */
	public void clear() {
		overlays.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus old = status;
		status = update.applyTo(status);
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChangeStart(old);
			onMapStatusChangeListener.onMapStatusChange(status);
			onMapStatusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/** Same as setMapStatus: nothing is drawn, so there is nothing to animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}
}
