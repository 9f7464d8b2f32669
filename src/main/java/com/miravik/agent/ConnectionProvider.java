package com.miravik.agent;

import com.miravik.core.adapter.ConnectionMessage;

/**
 * Singleton bridge whose default instance is filled in when ConnectionMessage is initialized.
 */
public abstract class ConnectionProvider {

	public static ConnectionProvider defaultInstance;

	public static ConnectionProvider getDefault() {
		if (defaultInstance != null) {
			return defaultInstance;
		}

		// Ensure that static initializer has been invoked
		try {
			// Passing true forces the static initializer to run even if the class was already
			// loaded without initialization.
			Class.forName(ConnectionMessage.class.getName(), true, ConnectionMessage.class
					.getClassLoader());
		} catch (ClassNotFoundException e) {
			assert false : e;
		}

		// The static initializer is expected to set the default instance
		assert defaultInstance != null : "The DEFAULT field must be initialized";

		return defaultInstance;
	}

	protected abstract int getConnectionId(final ConnectionMessage message);
	protected abstract ConnectionMessage connect(final int accessoryId, final int from , final int dataType , final int value);
}
