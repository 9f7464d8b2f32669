package com.miravik.agent;

/**
 * Checked exception of the agent and adapter packages, carrying the framework error code
 * (2048 framework connection failed, 2304/2305 permission, -1 framework not installed).
 */
public class AccessoryException extends Exception {

	/**
	 * Only the two-argument constructor sets a code; 0 means none was given.
	 */
	private int errorCode = 0;

	public AccessoryException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	/**
	 * Wraps a cause; the error code stays 0.
	 */
	public AccessoryException(Throwable cause) {
		super(cause);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
