/*
 * Keeps every event field as a tag-to-string entry in an insertion-ordered map, with the dataset
 * held apart. pack walks the map in insertion order and writes each non-null entry as tag=value
 * followed by a NUL byte, then appends the dataset last under tag 20. unpack reverses this: it
 * clears both and splits the bytes at each NUL. The integer getters parse the stored text and give
 * 0 when it is missing or not a number. A new event starts with its id and request type set, so
 * those two lead the packed form.
 */
package com.obnotia.acs.sdk.common.event;

import com.obnotia.acs.protocol.common.share.dataset.DatasetService;
import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.protocol.interfaces.share.event.IEvent;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event and its wire form. Every field is an attribute "tag=value" ended by NUL (UTF-8):
 * 3 event type, 4 subsystem, 5 function, 6 sender, 7 return code, 8 error number, 9 error text,
 * 11 event id, 20 the dataset (DatasetService's form), 31 session token, 32 client type.
 */
public class NetworkEvent implements INetworkEvent, IEvent {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String TYPE = "3";
	private static final String SUBSYSTEM = "4";
	private static final String FUNCTION = "5";
	private static final String SENDER = "6";
	private static final String RETURN_CODE = "7";
	private static final String ERROR_NO = "8";
	private static final String ERROR_INFO = "9";
	private static final String EVENT_ID = "11";
	private static final String DATASET = "20";

	/**
	 * LinkedHashMap keeps put order, so packed fields follow the order in which tags were first
	 * set. Putting an existing tag again keeps its first place.
	 */
	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	private IDataset dataset;
	/**
	 * Never assigned after initialisation, so getEventTimeOut always returns 0.
	 */
	private int eventTimeOut = 0;

	/**
	 * Package-private, so code outside this package obtains events through EventFactory, which
	 * supplies the id.
	 */
	NetworkEvent(int eventId) {
		setIntegerAttributeValue(EVENT_ID, eventId);
		setIntegerAttributeValue(TYPE, TYPE_REQUEST);
	}

	/**
	 * Integer.parseInt throws on null or on non-numeric text, and both cases give 0. As a result,
	 * a missing attribute cannot be told apart from a stored 0.
	 */
	private int getInt(String tag) {
		try {
			return Integer.parseInt(attributes.get(tag));
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public byte[] pack() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			// A null value, for example from setErrorCode or setStringAttributeValue with null, is
			// left out of the bytes entirely, so after unpack the tag is absent rather than empty.
			if (e.getValue() != null) {
				field(out, e.getKey(), e.getValue());
			}
		}
		// Written after all attributes, so the dataset is always the last field.
		if (dataset != null) {
			field(out, DATASET, DatasetService.getDefaultInstance().encode(dataset));
		}
		return out.toByteArray();
	}

	private static void field(ByteArrayOutputStream out, String tag, String value) {
		// Values must not contain a NUL byte, since unpack ends a field at the first zero byte. An
		// '=' inside the value is fine, because unpack splits only at the first '='.
		byte[] b = (tag + "=" + value).getBytes(UTF8);
		out.write(b, 0, b.length);
		out.write(0);
	}

	@Override
	public void unpack(byte[] data, int offset) {
		// Clearing first means the event keeps only what the bytes carry; for example, the
		// constructor's id and type are replaced by the ones received.
		attributes.clear();
		dataset = null;
		int start = offset;
		// Bytes after the last NUL never form a complete field and are dropped.
		for (int i = offset; i < data.length; i++) {
			if (data[i] == 0) {
				String f = new String(data, start, i - start, UTF8);
				int eq = f.indexOf('=');
				// eq > 0 drops pieces with no '=' or with an empty tag, such as the empty piece
				// between two adjacent NULs.
				if (eq > 0) {
					String tag = f.substring(0, eq);
					String value = f.substring(eq + 1);
					// Dataset text is decoded by DatasetService instead of being stored in the
					// map, so getStringAttributeValue("20") returns null after unpack.
					if (DATASET.equals(tag)) {
						dataset = DatasetService.getDefaultInstance().decode(value);
					} else {
						attributes.put(tag, value);
					}
				}
				// The next field starts just past the NUL: the bytes 3=3, NUL, 11=7, NUL give tag
				// 3 with value 3, then tag 11 with value 7.
				start = i + 1;
			}
		}
	}

	@Override
	public void changeToresponse() {
		// Only the type changes; the event id, subsystem and function stay, so the response still
		// carries its request's id.
		setIntegerAttributeValue(TYPE, TYPE_RESPONSE);
	}

	@Override
	public void setIntegerAttributeValue(String tag, int value) {
		attributes.put(tag, String.valueOf(value));
	}

	@Override
	public void setReturnCode(int returnCode) {
		setIntegerAttributeValue(RETURN_CODE, returnCode);
	}

	@Override
	public void setErrorCode(String errorNo, String errorInfo) {
		// Stored directly rather than through setIntegerAttributeValue, so a null argument drops
		// that tag from pack.
		attributes.put(ERROR_NO, errorNo);
		attributes.put(ERROR_INFO, errorInfo);
	}

	@Override
	public int getEventId() {
		return getInt(EVENT_ID);
	}

	@Override
	public int getEventType() {
		return getInt(TYPE);
	}

	@Override
	public int getSenderId() {
		return getInt(SENDER);
	}

	@Override
	public void setSenderId(int senderId) {
		setIntegerAttributeValue(SENDER, senderId);
	}

	@Override
	public int getSubSystemNo() {
		return getInt(SUBSYSTEM);
	}

	@Override
	public void setSubSystemNo(int subSystemNo) {
		setIntegerAttributeValue(SUBSYSTEM, subSystemNo);
	}

	@Override
	public int getFunctionId() {
		return getInt(FUNCTION);
	}

	@Override
	public void setFunctionId(int functionId) {
		setIntegerAttributeValue(FUNCTION, functionId);
	}

	@Override
	public int getReturnCode() {
		return getInt(RETURN_CODE);
	}

	@Override
	public String getErrorNo() {
		return attributes.get(ERROR_NO);
	}

	@Override
	public String getErrorInfo() {
		return attributes.get(ERROR_INFO);
	}

	@Override
	public IDataset getDataset() {
		return dataset;
	}

	@Override
	public void setDataset(IDataset dataset) {
		this.dataset = dataset;
	}

	@Override
	public String getStringAttributeValue(String tag) {
		return attributes.get(tag);
	}

	@Override
	public void setStringAttributeValue(String tag, String value) {
		attributes.put(tag, value);
	}

	@Override
	public int getEventTimeOut() {
		return eventTimeOut;
	}
}
