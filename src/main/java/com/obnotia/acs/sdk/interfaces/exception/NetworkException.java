package com.obnotia.acs.sdk.interfaces.exception;

/**
 * A wrong network setting (connection type, address index).
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException(String message) {
		super(message);
	}
}
