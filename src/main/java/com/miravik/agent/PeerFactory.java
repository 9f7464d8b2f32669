package com.miravik.agent;

import com.miravik.adapter.Accessory;
import com.miravik.adapter.ConnectionFactory;

/**
 * Lets the adapter package create peers and read the id of their accessory.
 */
final class PeerFactory extends ConnectionFactory {

	@Override
	protected final PeerAgent createConnector(String peerId, Accessory accessory, String containerId,
			String appName, String profileVersion) {
		return new PeerAgent(peerId, accessory, containerId, appName, profileVersion);
	}

	@Override
	protected final long getIdentifier(PeerAgent connector) {
		return SocketSettings.getInstance().getId(connector.getTransport().getAccessory());
	}
}
