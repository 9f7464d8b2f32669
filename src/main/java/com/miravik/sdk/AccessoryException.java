package com.miravik.sdk;

/**
 * Checked exception carrying a numeric error code alongside the message; code defaults to 0.
 */
public class AccessoryException extends Exception {

	private int errorCode = 0;

	/**
	 * Create an exception.
	 * @param detailMessage the detail message
	 * @param errorCode the error code
	 */
	public AccessoryException(String detailMessage, int errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
