/*
 * Runnable that carries one change-password request to a pool thread: run forwards the session
 * token, JSON body and callback, all fixed at construction, to the owner's sendChangePassword.
 */
package com.miletor.net.session;

import org.json.JSONObject;

class ChangePasswordTask implements Runnable {

	final AuthClient owner;
	final String session;
	final JSONObject jsonData;
	final ChangePasswordCallback callback;
	
	ChangePasswordTask(AuthClient owner, String session, JSONObject jsonData, ChangePasswordCallback callback) {
		this.owner = owner;
		this.session = session;
		this.jsonData = jsonData;
		this.callback = callback;
	}

	public void run() {
		this.owner.sendChangePassword(session, jsonData, callback);
	}
	
}
