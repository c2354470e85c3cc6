// Stand-in for LatLngBounds of the Baidu map SDK (no registry serves it): the smallest box
// around the points given to its Builder.
package com.baidu.mapapi.model;

public class LatLngBounds {

	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public LatLng getCenter() {
		return new LatLng((northeast.latitude + southwest.latitude) / 2,
				(northeast.longitude + southwest.longitude) / 2);
	}

	public static class Builder {

		private double north = -Double.MAX_VALUE;
		private double south = Double.MAX_VALUE;
		private double east = -Double.MAX_VALUE;
		private double west = Double.MAX_VALUE;

		public Builder include(LatLng point) {
			north = Math.max(north, point.latitude);
			south = Math.min(south, point.latitude);
			east = Math.max(east, point.longitude);
			west = Math.min(west, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
