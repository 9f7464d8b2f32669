/*
 * Abstract accessor for ConnectionChannel operations through one shared static instance. These
 * operations create a channel from an adapter, channel list and listener, assign a connection id,
 * disconnect a peer, and fetch the channel's ResultReceiver. getDefault returns the instance once
 * it is set. Otherwise it forces ConnectionChannel's class initialization, relies on that to
 * assign defaultInstance, and asserts it did.
 */
package com.miravik.agent;

import android.os.ResultReceiver;

import com.miravik.adapter.AccessoryAdapter;
import com.miravik.adapter.ConnectionChannel;
import com.miravik.adapter.ConnectionListener;

import java.util.List;

public abstract class PeerProvider {
	public static PeerProvider defaultInstance;

	public static PeerProvider getDefault() {
		if (defaultInstance != null) {
			return defaultInstance;
		}

		// Ensure that static initializer has been invoked ...
		try {
			Class.forName(ConnectionChannel.class.getName(), true, ConnectionChannel.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			assert false : e;
		}

		assert defaultInstance != null : "The DEFAULT field must be initialized";

		return defaultInstance;
	}

	protected abstract ConnectionChannel createConnectionChannel(AccessoryAdapter adapter, List channels, ConnectionListener listener);

	protected abstract boolean setConnectionId(ConnectionChannel conn, String connectionId);

	protected abstract void disconnectPeer(ConnectionChannel conn);
	
	protected abstract ResultReceiver getReceiver(ConnectionChannel channel);
}
