/*
 * Stand-in for the Baidu location SDK: the callback that receives a location.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
