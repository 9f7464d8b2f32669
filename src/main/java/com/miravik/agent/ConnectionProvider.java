package com.miravik.agent;

import com.miravik.adapter.Message2;

/**
 * Singleton bridge whose default instance is filled in when Message2 is initialized.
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
			Class.forName(Message2.class.getName(), true, Message2.class
					.getClassLoader());
		} catch (ClassNotFoundException e) {
			assert false : e;
		}

		// The static initializer is expected to set the default instance
		assert defaultInstance != null : "The DEFAULT field must be initialized";

		return defaultInstance;
	}

	protected abstract int getConnectionId(final Message2 message);
	protected abstract Message2 connect(final int accessoryId, final int from , final int dataType , final int value);
}
