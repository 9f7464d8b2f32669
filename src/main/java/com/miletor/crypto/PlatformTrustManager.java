/*
 * Wraps the platform's default X509 trust manager and forwards client checks, server checks and
 * the accepted-issuer list to it unchanged, so a chain passes here exactly when the platform trust
 * store accepts it.
 */
package com.miletor.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {
	
	// platform trust manager that performs the actual certificate checks
	private final X509TrustManager platformManager;
	
	PlatformTrustManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default trust store.
		factory.init((KeyStore) null);
		// Takes the first trust manager returned and casts it, so a non-X509 manager in that slot
		// throws ClassCastException.
		platformManager = (X509TrustManager) factory.getTrustManagers()[0];
	}
	
	public void checkClientTrusted(X509Certificate[] cert, String authtype) throws CertificateException {
		platformManager.checkClientTrusted(cert, authtype);
	}

	public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		platformManager.checkServerTrusted(cert, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return platformManager.getAcceptedIssuers();
	}
	
}
