/*
 * Runnable that carries one startup request to a pool thread, forwarding the prepared JSON body
 * and callback to the owner's sendStartup.
 */
package com.miletor.net.session;

import org.json.JSONObject;

class StartupTask implements Runnable {

	final AuthClient owner;
	final JSONObject jsonData;
	final SessionCallback callback;
	
	StartupTask(AuthClient owner, JSONObject jsonData, SessionCallback callback) {
		this.owner = owner;
		this.jsonData = jsonData;
		this.callback = callback;
	}

	@Override
	public void run() {
		this.owner.sendStartup(jsonData, callback);
	}
	
}
