/*
 * Stand-in for the Baidu location SDK (a device service): start() reports a location with no fix.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private BDLocationListener listener;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (listener != null) {
			listener.onReceiveLocation(new BDLocation());
		}
	}

	public void stop() {
	}
}
