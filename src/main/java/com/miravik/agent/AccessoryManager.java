/*
 * Provides one shared implementation of adapter operations to agent code: getInstance returns the
 * installed bridge, and forces AccessoryAdapter's class initialization when no bridge is set yet.
 * The abstract methods cover registration, peer discovery, peer connection, channel opening, byte
 * delivery and adapter release.
 */
package com.miravik.agent;

import android.os.ResultReceiver;

import com.miravik.adapter.Accessory;
import com.miravik.adapter.AccessoryAdapter;
import com.miravik.adapter.AccessoryMessage;
import com.miravik.adapter.ConnectionIdCallback;
import com.miravik.adapter.FrameworkInfo;
import com.miravik.adapter.PeerListener;

import java.util.List;

/**
 * Singleton bridge to AccessoryAdapter's package-private operations; bridge is set by
 * AccessoryAdapter's static initializer.
 */
public abstract class AccessoryManager {

	/**
	 * Public and non-final so the adapter package's static initializer can assign it; getInstance
	 * reads it without synchronization.
	 */
	public static AccessoryManager bridge;

	public static AccessoryManager getInstance() {
		if (bridge != null) {
			return bridge;
		}

		// Initializing AccessoryAdapter is what installs the bridge.
		try {
			// Passing true makes Class.forName run the static initializers, which the class
			// literal alone does not trigger.
			Class.forName(AccessoryAdapter.class.getName(), true, AccessoryAdapter.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			// With assertions disabled, both checks are skipped and getInstance returns whatever
			// bridge then holds.
			assert false : e;
		}

		assert bridge != null : "The DEFAULT field must be initialized";

		return bridge;
	}

	/**
	 * The framework's status for this client, read by the callers as the last error code.
	 */
	protected abstract int getLastError(AccessoryAdapter adapter);

	protected abstract FrameworkInfo getFramework();

	protected abstract AccessoryAdapter getDefaultAdapter(AccessoryAgentService agent) throws AccessoryException;

	protected abstract String registerAgent(AccessoryAdapter adapter, AccessoryMessage message);

	protected abstract String connectPeer(AccessoryAdapter adapter, PeerAgent peerAgent, String consumerKey,
			String providerKey, boolean accepted, List channelIds, List channelReceivers, ResultReceiver receiver);

	protected abstract void findPeerAgents(AccessoryAdapter adapter, AccessoryMessage message,
			PeerListener peerListener);

	protected abstract void deliverReadBytes(byte[] bytes);

	protected abstract boolean openChannel(AccessoryAdapter adapter, Accessory accessory, String first,
			String second, List list1, List list2, ResultReceiver receiver,
			ConnectionIdCallback connectionIdCallback);

	protected abstract void releaseAdapter(AccessoryAgentService agent);
}
