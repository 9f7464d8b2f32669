/*
 * Implements PeerProvider by forwarding each call to ConnectionChannel's package-private members,
 * so the agent package can create, disconnect and query channels without direct access.
 * ConnectionChannel's static block installs an instance as PeerProvider.defaultInstance.
 */
package com.miravik.adapter;

import android.os.ResultReceiver;

import com.miravik.agent.PeerProvider;

import java.util.List;

final class ChannelAccessor extends PeerProvider {
	
	@Override
	protected final ConnectionChannel createConnectionChannel(AccessoryAdapter adapter, List channels,
			ConnectionListener connectionListener) {
		return new ConnectionChannel(adapter, channels, connectionListener);
	}

	@Override
	protected final void disconnectPeer(ConnectionChannel channel) {
		channel.disconnect();
	}

	@Override
	protected final boolean setConnectionId(ConnectionChannel channel, String connectionId) {
		return channel.setConnectionId(connectionId);
	}

	@Override
	protected final ResultReceiver getReceiver(ConnectionChannel channel) {
		return channel.getReceiver();
	}

}
