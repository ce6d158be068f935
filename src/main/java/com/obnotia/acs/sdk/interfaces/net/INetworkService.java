package com.obnotia.acs.sdk.interfaces.net;

/**
 * The NetworkManager as its connections see it: they report closes, errors and read timeouts.
 */
public interface INetworkService extends NetworkManager {

	public void onClosed();

	public void onError(int eventId, int retCode, String errInfo);

	public void onTimeOut();
}
