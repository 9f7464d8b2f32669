package com.miravik.adapter;

import com.miravik.agent.PeerAgent;

/**
 * Holder for the implementation installed when PeerAgent is initialized.
 */
public abstract class ConnectionFactory {

	public static ConnectionFactory instance;

	protected abstract PeerAgent createConnector(String appName, Accessory connector,
			String name, String address, String version);

	protected abstract long getIdentifier(PeerAgent connector);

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
