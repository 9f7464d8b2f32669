/*
 * Immutable holder for one integer status value from a reply.
 */
package com.miletor.net.session;

public class StatusResult {

	private int status;
	
	public StatusResult(int status) {
		this.status = status;
	}
	
	public int getStatus() {
		return status;
	}
	
}
