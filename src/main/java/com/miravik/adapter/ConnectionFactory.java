package com.miravik.adapter;

import com.miravik.agent.PeerAgent;

/**
 * Holder for the implementation installed when PeerAgent is initialized.
 */
public abstract class ConnectionFactory {

	public static ConnectionFactory instance;

	protected abstract PeerAgent createPeerAgent(String peerId, Accessory accessory,
			String containerId, String appName, String profileVersion);

	protected abstract long getAccessoryId(PeerAgent peerAgent);

	public static ConnectionFactory getInstance() {
		if (instance != null)
			return instance;

		// Force initialization of the PeerAgent class
		try {
			// Loading PeerAgent is what sets instance; without it getInstance returns null.
			Class.forName(PeerAgent.class.getName(), true, PeerAgent.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			assert false : e;
		}

		// the instance is expected to be set by now
		assert (instance != null) : "The DEFAULT field must be initialized";

		return instance;
	}

}
