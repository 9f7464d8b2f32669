/*
 * Receives a change-password outcome: a StatusResult on success, or the exception.
 */
package com.miletor.net.session;

public interface ChangePasswordCallback {

	void onSuccess(StatusResult statusResult);
	
	void onError(Exception ex);
	
}
