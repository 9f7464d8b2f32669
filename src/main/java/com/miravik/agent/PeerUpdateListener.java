/*
 * Adapts peer notifications for an AccessoryAgentService. Status changes are forwarded at once as
 * one onPeerEvent per peer, while find-peer results are posted to the service's eventHandler as a
 * PeerUpdateTask.
 */
package com.miravik.agent;

import android.util.Log;

import com.miravik.adapter.PeerListener;

import java.util.Iterator;
import java.util.List;

final class PeerUpdateListener implements PeerListener {
	final AccessoryAgentService owner;

	PeerUpdateListener(AccessoryAgentService service) {
		this.owner = service;
	}

	@Override
	public final void onPeerChanged(int status, List peersList) {
		// Status 1 and 2 pass through as the event code; any other status is ignored.
		if (status == 1) {
			Iterator availableIterator = peersList.iterator();
			while (availableIterator.hasNext()) {
				PeerAgent availablePeer = (PeerAgent) availableIterator.next();
				Log.i(AccessoryAgentService.TAG,
						"onPeerAgentUpdated : PEER_AGENT_AVAILABLE for service "
								+ getClass().getSimpleName());
				this.owner.onPeerEvent(availablePeer, 1);
			}

		} else if (status == 2) {
			Iterator unavailableIterator = peersList.iterator();
			while (unavailableIterator.hasNext()) {
				PeerAgent unavailablePeer = (PeerAgent) unavailableIterator.next();
				Log.i(AccessoryAgentService.TAG,
						"onPeerAgentUpdated : PEER_AGENT_UNAVAILABLE for service "
								+ getClass().getSimpleName());
				this.owner.onPeerEvent(unavailablePeer, 2);
			}
		}
	}

	@Override
	public final void onPeersFound(int result, List peersList) {
		// With no eventHandler the result is dropped, and no callback reaches the service.
		if (this.owner.eventHandler != null)
			this.owner.eventHandler.post(new PeerUpdateTask(this, result,
					peersList));
	}
}
