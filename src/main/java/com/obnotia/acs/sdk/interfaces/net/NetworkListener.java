package com.obnotia.acs.sdk.interfaces.net;

import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

/**
 * Hears the response (or error) of a request, or a push event.
 */
public interface NetworkListener {

	public void onNetResponse(INetworkEvent event);
}
