// Stand-in for LocationClient of the Baidu location SDK (no registry serves it). There is no
// positioning device, so each fix comes from the system properties "guyang.latitude",
// "guyang.longitude" and "guyang.address" (default: a fixed point in Guyang, no address). Fixes
// are handed to the listeners on the main thread, every scan span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String DEFAULT_LATITUDE = "41.0339";
	private static final String DEFAULT_LONGITUDE = "110.0640";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("guyang.latitude", DEFAULT_LATITUDE)),
					Double.parseDouble(System.getProperty("guyang.longitude", DEFAULT_LONGITUDE)),
					option.isNeedAddress ? System.getProperty("guyang.address", "") : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(locate);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}
}
