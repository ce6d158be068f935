/*
 * Three callbacks an implementer receives: the close of a manager, a connect result and an
 * authentication result.
 */
package com.obnotia.acs.sdk.interfaces.net;

/**
 * Hears the connection's state.
 */
public interface NetworkStatusListener {

	public void onClose(NetworkManager manager);

	public void onAuthenticate(int result);

	public void onConnect(NetworkManager manager, boolean result);
}
