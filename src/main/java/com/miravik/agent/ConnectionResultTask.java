/*
 * Delivers the outcome of a connection attempt to the service. On success it records the socket,
 * tells the app with code 0 and only then marks the socket ready, so onData delivery starts after
 * the app holds the socket. On failure the adapter's last error is translated and reported with a
 * null socket.
 */
package com.miravik.agent;

import android.util.Log;

import com.miravik.adapter.AccessoryAdapter;

final class ConnectionResultTask implements Runnable {
	private final boolean connected;
	private AccessoryAgentService service;
	private final ChannelSocket socket;

	ConnectionResultTask(AccessoryAgentService service, boolean connected,
			ChannelSocket socket) {
		this.service = service;
		this.connected = connected;
		this.socket = socket;
	}

	@Override
	public final void run() {
		if (this.connected) {
			service.serviceState = 1;

			Log.i(AccessoryAgentService.TAG,
					"onServiceConnectionResponse: CONNECTION_SUCCESS for "
							+ getClass().getSimpleName());

			service.connectionHelpers.add(this.socket);

			try {
				service.onConnectionResponse(this.socket.getPeer(),
						this.socket, 0);
			} finally {
				Log.i(AccessoryAgentService.TAG, "Lets continue..");
			}

			this.socket.markReady();
		} else {
			try {
				AccessoryAdapter adapter = AccessoryManager.getInstance()
						.getDefaultAdapter(service);
				service.serviceState = 0;
				int errorCode = AccessoryManager.getInstance().getLastError(
						adapter);

				errorCode = AccessoryAgentService.translateConnectionError(errorCode);

				Log.i(AccessoryAgentService.TAG,
						"onServiceConnectionResponse: CONNECTION_FAIL for "
								+ getClass().getSimpleName());

				service.onConnectionResponse(this.socket.getPeer(),
						null, errorCode);
			} catch (AccessoryException e) {
				Log.e(AccessoryAgentService.TAG, e.getMessage());
				service.reportAcceptError(null,
						e.getMessage(), 2048);
			}
		}
	}
}
