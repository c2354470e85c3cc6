// Stand-in for BDLocation of the Baidu location SDK (no registry serves it): one position fix as
// handed out by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address, or null when the option did not ask for it. */
	public String getAddrStr() {
		return addrStr;
	}
}
