/*
 * Reads the startup reply into a session id, action, data and an anonymous flag.
 */
package com.miletor.net.session;

import org.json.JSONObject;

public class Session {

	private String sessionId;
	private String action;
	private String data;
	private boolean anonymous;
	
	public Session(JSONObject startupData) {
		sessionId = startupData.optString("session");
		action = startupData.optString("action");
		data = startupData.optString("data");
		// optInt defaults to 1, so a missing "anonymous" means anonymous; only the value 1 gives
		// true.
		anonymous = startupData.optInt("anonymous", 1) == 1 ? true : false;
		
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public boolean isAnonymous() {
		return anonymous;
	}

}
