package com.obnotia.acs.protocol.common.share.util;

/**
 * Byte array conversions.
 */
public class ByteArrayUtil {

	/** Four bytes, high byte first, as an int. */
	public static int byteArrayToInt_C(byte[] data, int offset) {
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
				| ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}

	public static int byteArrayToInt_C(byte[] data) {
		return byteArrayToInt_C(data, 0);
	}
}
