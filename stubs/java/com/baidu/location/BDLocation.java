/*
 * Stand-in for the Baidu location SDK (a device location service that can't be had here):
 * a location with no fix (0, 0) and no address until a listener is given one.
 */
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
