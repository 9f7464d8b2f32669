package com.miravik.agent;

import com.miravik.adapter.Accessory;

/**
 * Wraps the adapter-level accessory that connectPeer receives for initiator connections.
 */
public class TransportHolder {
	private Accessory peerAgent;

	TransportHolder(Accessory agent) {
		peerAgent = agent;
	}

	final Accessory getPeerAgent() {
		return this.peerAgent;
	}
}
