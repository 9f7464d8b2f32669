/*
 * Adapts a given SSLContext to the Apache HttpClient socket factory type: both socket-creating
 * overrides delegate to that context's own socket factory, so connections use its trust managers
 * rather than whatever the superclass set up.
 */
package com.miletor.crypto;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SslContextSocketFactory extends SSLSocketFactory {
	
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SslContextSocketFactory(SSLContext sslContext) throws KeyManagementException,KeyStoreException,NoSuchAlgorithmException,UnrecoverableKeyException {
		// The superclass constructor needs a trust store argument, but its own setup is not used
		// for sockets, since both overrides below go through sslContext.
		super((KeyStore) null);
		this.sslContext = sslContext;
	}
	
	@Override
	public Socket createSocket() throws IOException {
	    return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
	    return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

}
