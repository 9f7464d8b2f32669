package com.miravik.agent;

import com.miravik.adapter.Message2;

/**
 * Singleton bridge whose default instance is filled in when Message2 is initialized.
 */
public abstract class ChannelDescriptionProvider {

	public static ChannelDescriptionProvider defaultInstance;

	/**
	 * Initializes Message2 on first use; with assertions disabled, a missing default instance
	 * comes back as null.
	 */
	public static ChannelDescriptionProvider getDefault() {
		if (defaultInstance != null) {
			return defaultInstance;
		}

		// Ensure that static initializer has been invoked
		try {
			// Passing true forces the static initializer to run even if the class was already
			// loaded without initialization.
			Class.forName(Message2.class.getName(), true, Message2.class
					.getClassLoader());
		} catch (ClassNotFoundException e) {
			assert false : e;
		}

		// The static initializer is expected to set the default instance
		assert defaultInstance != null : "The DEFAULT field must be initialized";

		return defaultInstance;
	}

	/**
	 * Implemented by the accessor that Message2 installs, so this package can read and build
	 * descriptions without Message2's private fields.
	 */
	protected abstract int getChannelId(final Message2 description);
	protected abstract Message2 createDescription(final int id, final int reliability , final int dataRate , final int priority);
}
