/*
 * Exception carrying a server error code and message; getMessage returns that stored message
 * instead of one passed to Exception.
 */
package com.miletor.net.session;

import android.text.TextUtils;

public class ResponseException extends Exception {

	private int code;
	private String message;
	
	public ResponseException(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
	
	@Override
	public String toString() {
		// Gives, for example, "ResponseException, error=103, message=bad"; the message part is
		// left out when it is null or empty.
		StringBuffer sb = new StringBuffer("ResponseException");
		sb.append(", error=").append(code);
		if (!TextUtils.isEmpty(message)) {
			sb.append(", message=").append(message);
		}
		return sb.toString();
	}
	
}
