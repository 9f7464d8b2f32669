/*
 * Receives a startup outcome: the parsed Session on success, or the exception.
 */
package com.miletor.net.session;

public interface SessionCallback {

	void onSuccess(Session sessionInfo);
	
	void onError(Exception ex);
	
}
