package com.obnotia.acs.sdk.common.net;

import com.obnotia.acs.sdk.interfaces.net.NetworkManager;

/**
 * Gives network managers: a new one, or the one the process shares.
 */
public class NetworkFactory {

	private static NetworkManager staticManager = null;

	public static NetworkManager getNetManager() {
		return new NetworkService();
	}

	public static synchronized NetworkManager getStaticNetManager() {
		if (staticManager == null) {
			staticManager = new NetworkService();
		}
		return staticManager;
	}
}
