package com.obnotia.acs.sdk.interfaces.event;

import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;

/**
 * A request or response travelling through the NetworkManager: its ids, its result and its dataset.
 */
public interface INetworkEvent {

	int getEventId();

	int getEventType();

	int getSenderId();

	void setSenderId(int senderId);

	int getSubSystemNo();

	void setSubSystemNo(int subSystemNo);

	int getFunctionId();

	void setFunctionId(int functionId);

	/** 0 when the server did the work. */
	int getReturnCode();

	String getErrorNo();

	String getErrorInfo();

	IDataset getDataset();

	void setDataset(IDataset dataset);

	String getStringAttributeValue(String tag);

	void setStringAttributeValue(String tag, String value);

	/** Milliseconds to wait for the response; 0 uses the socket timeout. */
	int getEventTimeOut();
}
