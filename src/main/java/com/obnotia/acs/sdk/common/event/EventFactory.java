package com.obnotia.acs.sdk.common.event;

import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

/**
 * Makes request events, each with a new, rising event id.
 */
public class EventFactory {

	private static int lastId = 0;

	public static synchronized INetworkEvent getEvent() {
		return new NetworkEvent(++lastId);
	}

	public static INetworkEvent getEvent(int subSystemNo, int functionId) {
		INetworkEvent event = getEvent();
		event.setSubSystemNo(subSystemNo);
		event.setFunctionId(functionId);
		return event;
	}
}
