package com.miletor.medilio.api;

import com.miletor.medilio.util.AppPreferences;
import com.miletor.net.session.AuthClient;

/**
 * Supplies the session token, login credentials and installation id that AuthClient needs, all
 * read from and written to the given Preferences.
 */
public class ApiClient extends AuthClient {
	
	private AppPreferences preferences;
	
	public ApiClient(AppPreferences preferences) {
		// Endpoint settings are fixed at construction; the preferences' Android context is handed to
		// AuthClient.
		super(preferences.getContext(), "100001", "1", "http", "dev.example:3550", "/api/v1");
		this.preferences = preferences;
	}

	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#setSession(java.lang.String)
	 */
	@Override
	protected void setSession(String value) {
		preferences.setSession(value);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#getSession()
	 */
	@Override
	protected String getSession() {
		return preferences.getSession();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#clearSession()
	 */
	@Override
	protected void clearSession() {
		preferences.clearSession();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#getEmail()
	 */
	@Override
	protected String getEmail() {
		// The login stored in preferences is what AuthClient receives as the email.
		return preferences.getLogin();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#getPassword()
	 */
	@Override
	protected String getPassword() {
		return preferences.getPassword();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#getInstallation()
	 */
	@Override
	protected String getInstallation() {
		return preferences.getInstallationId();
	}
}
