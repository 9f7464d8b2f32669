package com.miravik.agent;

import com.miravik.adapter.Accessory;

import java.util.List;

/**
 * Singleton bridge to Accessory's package-private id, sizes and services; defaultInstance is set
 * by Accessory's static initializer.
 */
public abstract class SocketSettings {

	public static SocketSettings defaultInstance;

	/**
	 * Initializes Accessory on first use; with assertions disabled, a missing default instance
	 * comes back as null.
	 */
	public static SocketSettings getInstance() {
		if (defaultInstance != null) {
			return defaultInstance;
		}

		// Initializing Accessory is what installs the default instance.
		try {
			Class.forName(Accessory.class.getName(), true, Accessory.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			assert false : e;
		}

		assert defaultInstance != null : "The DEFAULT field must be initialized";

		return defaultInstance;
	}

	protected abstract List fetchServices(Accessory accessory);

	protected abstract void setSsduSize(Accessory accessory, int size);

	protected abstract long getId(Accessory accessory);

	protected abstract void setSpduSize(Accessory accessory, int size);

	/**
	 * PeerAgent reads this as its MTU and getSpduSize as its maximum data size.
	 */
	protected abstract int getSsduSize(Accessory accessory);

	protected abstract void setEncryptionPadding(Accessory accessory, int padding);

	protected abstract int getSpduSize(Accessory accessory);

	protected abstract int getEncryptionPaddingValue(Accessory accessory);
}
