package com.obnotia.acs.sdk.interfaces.net;

import com.obnotia.acs.sdk.common.config.NetworkAddr;

/**
 * Hears how long an address took to answer.
 */
public interface NetworkMeasureListener {

	public void onSpeed(NetworkAddr addr, long time, boolean failed);
}
