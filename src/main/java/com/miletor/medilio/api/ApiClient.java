package com.miletor.medilio.api;

import com.miletor.medilio.util.AppPreferences;
import com.miletor.net.session.AuthClient;

/**
 * Supplies the session token, login credentials and installation id that AuthClient needs, all
 * read from and written to the given Preferences.
 */
public class ApiClient extends AuthClient {
	
	private AppPreferences session;
	
	public ApiClient(AppPreferences session) {
		// Endpoint settings are fixed at construction; the session's Android context is handed to
		// AuthClient.
		super(session.getContext(), "100001", "1", "http", "dev.example:3550", "/api/v1");
		this.session = session;
	}

	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#setSession(java.lang.String)
	 */
	@Override
	protected void setSession(String value) {
		session.setSession(value);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#getSession()
	 */
	@Override
	protected String getSession() {
		return session.getSession();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#clearSession()
	 */
	@Override
	protected void clearSession() {
		session.clearSession();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#getEmail()
	 */
	@Override
	protected String getEmail() {
		// The login stored in preferences is what AuthClient receives as the email.
		return session.getLogin();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#getPassword()
	 */
	@Override
	protected String getPassword() {
		return session.getPassword();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.miletor.net.session.AuthClient#getInstallation()
	 */
	@Override
	protected String getInstallation() {
		return session.getInstallationId();
	}
}
