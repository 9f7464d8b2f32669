package com.miravik.agent;

import com.miravik.adapter.Accessory;
import com.miravik.adapter.ConnectionFactory;

/**
 * Lets the adapter package create peers and read the id of their accessory.
 */
final class PeerFactory extends ConnectionFactory {

	@Override
	protected final PeerAgent createPeerAgent(String peerId, Accessory accessory, String containerId,
			String appName, String profileVersion) {
		// Argument order is peerId, accessory, then the strings, as the first PeerAgent
		// constructor takes them.
		return new PeerAgent(peerId, accessory, containerId, appName, profileVersion);
	}

	@Override
	protected final long getAccessoryId(PeerAgent peerAgent) {
		// Unlike PeerAgent's own check, this does not treat a missing accessory as id 0.
		return SocketSettings.getInstance().getId(peerAgent.getTransport().getAccessory());
	}
}
