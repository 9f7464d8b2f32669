/*
 * Builds Apache HttpClient instances: a plain client for any scheme but "https", and for "https" a
 * client whose https scheme on port 443 uses a TLS context backed by PlatformTrustManager through
 * SslContextSocketFactory. On any failure during that setup, withHttpsScheme returns null instead
 * of throwing.
 */
package com.miletor.crypto;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientFactory {

	public static HttpClient create(String scheme) {
		
		//
		// Instantiate the correct client implementation as required
		//

		HttpClient httpClient = new DefaultHttpClient();
		
		// The match is exact and case-sensitive, so "HTTPS" gets a plain client, and a null scheme
		// throws NullPointerException.
		if (scheme.equals("https")) {
			return withHttpsScheme(httpClient);
		} else {
			return httpClient;
		}
		
	}
	
	public static HttpClient withHttpsScheme(HttpClient httpClient) {
		
		// Stays null if any step below throws, so the catch hands callers null rather than an
		// exception.
		DefaultHttpClient result = null;
        try {
	        X509TrustManager tm = new PlatformTrustManager();
	        
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[]{tm}, null);
			// create socket factory from the SSL context
			SSLSocketFactory sf = new SslContextSocketFactory(sslContext);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			//Get a new httpClient with http AND https schemas
			ClientConnectionManager ccm = httpClient.getConnectionManager();
			SchemeRegistry sr=ccm.getSchemeRegistry();
			// Registering into the existing client's registry replaces any https entry it held;
			// the new client shares that connection manager and reuses the old client's
			// parameters.
			sr.register(new Scheme("https", sf, 443));
			result = new DefaultHttpClient(ccm,httpClient.getParams());
        } catch (Exception ex) {
        	// on failure no client is returned
        }
		
		return result;
	}
	
}
