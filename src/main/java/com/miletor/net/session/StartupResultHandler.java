package com.miletor.net.session;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.miletor.common.log.Logger;

public class StartupResultHandler implements SessionCallback {

	private AuthClient client;
	
	public StartupResultHandler(AuthClient client) {
		this.client = client;
	}
	
	@Override
	public void onSuccess(Session sessionInfo) {
		Logger.debug("Received session '%s'", "***");
		// The session id is stored even when the response had none, in which case it is an empty
		// string.
		client.setSession(sessionInfo.getSessionId());
		// Notify other parts of application of (possible) successful login
		
		boolean isAnonymous = sessionInfo.isAnonymous();
		Logger.debug("Anonymouse request? '%s'", isAnonymous ? "true" : "false");
		
		// Only a non-anonymous session announces a login. LocalBroadcastManager hands the intent
		// to receivers on the main thread.
		if (!isAnonymous) {
			Intent intent = new Intent("com.miletor.common.panel.v1.logged-in");
			LocalBroadcastManager.getInstance(client.getContext()).sendBroadcast(intent);
		}
	}

	@Override
	public void onError(Exception ex) {
		Logger.debug("Startup: error", ex);
		if (ex instanceof ResponseException) {
			int responseCode = ((ResponseException)ex).getCode();
			// 101: session expired
			if (responseCode == 101) {
				Logger.warn("Startup: session expired");
				// clear expired session and get a new one...
				client.clearSession();
				// The retry reuses this handler, so the result of the new startup comes back here
				// as well.
				client.startup(this);
			// 103: invalid credentials
			} else if (responseCode == 103) {
				Logger.warn("Startup: invalid credentials");
			// Notify other parts of application of start up failure.
			Intent intent = new Intent("com.miletor.common.panel.v1.invalid-credentials");
			LocalBroadcastManager.getInstance(client.getContext()).sendBroadcast(intent);
			} else {
				Logger.debug("Startup: other error %d", responseCode);
				// Notify other parts of application of start up failure.
				Intent intent = new Intent("com.miletor.common.panel.v1.invalid-credentials");
				LocalBroadcastManager.getInstance(client.getContext()).sendBroadcast(intent);	
			}
		} else {
			Logger.warn("Startup: invalid response");
			// Notify other parts of application of start up failure.
			Intent intent = new Intent("com.miletor.common.panel.v1.invalid-credentials");
			LocalBroadcastManager.getInstance(client.getContext()).sendBroadcast(intent);
		}
	}

}
