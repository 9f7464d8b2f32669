/*
 * Implements AccessoryManager so the agent package can reach AccessoryAdapter, forwarding each
 * call to the given adapter or to AccessoryAdapter's static methods. deliverReadBytes and
 * releaseAdapter first fetch the shared AccessoryAdapter instance and do nothing when it is null.
 * getDefaultAdapter is synchronized on this bridge, so two calls through one bridge cannot run the
 * lookup at once.
 */
package com.miravik.adapter;

import android.os.ResultReceiver;

import com.miravik.agent.AccessoryAgentService;
import com.miravik.agent.AccessoryException;
import com.miravik.agent.AccessoryManager;
import com.miravik.agent.PeerAgent;

import java.util.List;

final class ServiceBridge extends AccessoryManager {

	@Override
	protected final int getLastError(AccessoryAdapter adapter) {
		return adapter.getLastError();
	}

	@Override
	protected final FrameworkInfo getFramework() {
		return AccessoryAdapter.getFramework();
	}

	/**
	 * An AccessoryException from the adapter lookup passes straight through to the caller.
	 */
	@Override
	protected final synchronized AccessoryAdapter getDefaultAdapter(AccessoryAgentService agent)
			throws AccessoryException {
		return AccessoryAdapter.getDefaultAdapter(agent);
	}

	@Override
	protected final String registerAgent(AccessoryAdapter adapter, AccessoryMessage message) {
		return adapter.registerAgent(message);
	}

	@Override
	protected final String connectPeer(AccessoryAdapter adapter, PeerAgent peerAgent, String consumerKey,
			String providerKey, boolean accepted, List channelIds, List channelReceivers, ResultReceiver receiver) {
		return adapter.connectPeer(peerAgent, consumerKey, providerKey, accepted, channelIds, channelReceivers, receiver);
	}

	@Override
	protected final void findPeerAgents(AccessoryAdapter adapter, AccessoryMessage message,
			PeerListener peerListener) {
		adapter.findPeerAgents(message, peerListener);
	}

	@Override
	protected final void deliverReadBytes(byte[] bytes) {
		// Example: before any adapter exists, getInstance returns null and the bytes are dropped
		// without an error.
		if (AccessoryAdapter.getInstance() != null) {
			AccessoryAdapter.deliverReadBytes(bytes);
		}
	}

	@Override
	protected final boolean openChannel(AccessoryAdapter adapter, Accessory accessory, String first, 
			String second, List list1, List list2, ResultReceiver receiver,
			ConnectionIdCallback connectionIdCallback) {
		return adapter.openChannel(accessory, first, second, list1, list2, receiver,
				connectionIdCallback);
	}

	@Override
	protected final void releaseAdapter(AccessoryAgentService agent) {
		AccessoryAdapter adapter = AccessoryAdapter.getInstance();
		// With no shared adapter, releasing is a no-op.
		if (adapter != null)
			adapter.releaseAdapter(agent);
	}

}
