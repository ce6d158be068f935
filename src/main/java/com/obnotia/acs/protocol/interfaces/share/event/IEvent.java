package com.obnotia.acs.protocol.interfaces.share.event;

/**
 * The protocol side of an event: its packing into the wire form and the attributes a response
 * carries. The same object is the sdk's INetworkEvent.
 */
public interface IEvent {

	/** Event type of a request. */
	public static final int TYPE_REQUEST = 2;

	/** Event type of a response. */
	public static final int TYPE_RESPONSE = 3;

	/** The body: every attribute as "tag=value" ended by NUL, UTF-8. */
	byte[] pack();

	/** Takes the attributes and dataset of a body packed by pack(), from offset on, in place of its own. */
	void unpack(byte[] data, int offset);

	/** Turns a request into its response: same ids, type response. */
	void changeToresponse();

	void setIntegerAttributeValue(String tag, int value);

	void setReturnCode(int returnCode);

	void setErrorCode(String errorNo, String errorInfo);
}
