/*
 * Reacts to loss or error of a socket's transport by marking the socket aborted and ready,
 * releasing its resources, removing it from the service and reporting the close to the subclass.
 * ready is set so that onData threads waiting in their spin loop can proceed. A socket that is
 * neither connected nor has a peer is only cleaned up, without removeConnection or onClosed.
 */
package com.miravik.agent;

import android.util.Log;

import com.miravik.adapter.ConnectionListener;

import java.lang.ref.WeakReference;

final class ConnectionLostCallback implements ConnectionListener {
	private AccessoryAgentService service;
	private WeakReference socketRef;

	public ConnectionLostCallback(AccessoryAgentService agent, ChannelSocket socket) {
		service = agent;
		socketRef = new WeakReference(socket);
	}

	@Override
	public final int onDisconnect() {
		ChannelSocket socket = (ChannelSocket) socketRef.get();
		if (socket != null) {
			socket.aborted = true;
			socket.ready = true;
			// ServiceConnectionCallback sets peer even when an initiator connection fails, so such
			// a socket still gets removeConnection and onClosed.
			boolean invalid = (!socket.connected) && (socket.peer == null);
			if (invalid) {
				Log.e("SASocket",
						"onServiceConnectionLost: Called when Socket is not open");
			}
			socket.releaseResources();

			if (!invalid) {
				service.removeConnection(socket);
				if (socket.lastErrorCode == 523) {
					Log.i("SASocket",
							"onServiceConnectionLost: disconnection received due to: data too long error ");
					socket.onClosed(523);
				} else {
					Log.i("SASocket",
							"onServiceConnectionLost : disconnection received");
					socket.onClosed(513);
				}
			}

		} else {
			Log.w("SASocket", "onDisconnected:No Socket reference");
		}
		return 0;
	}

	@Override
	public final int onError(int errorCode) {
		ChannelSocket socket = (ChannelSocket) socketRef.get();
		if (socket != null) {
			socket.aborted = true;
			socket.ready = true;
			boolean invalid = (!socket.connected) && (socket.peer == null);
			if (invalid) {
				Log.e("SASocket",
						"onConnectionError: Called when Socket is not open");
			}
			socket.releaseResources();

			if (!invalid) {
				service.removeConnection(socket);
				Log.i("SASocket", "onServiceConnectionLost :" + errorCode);
				socket.onClosed(errorCode);
			}

		} else {
			Log.w("SASocket", "onConnectionError:No Socket reference");
		}
		return 0;
	}
}
