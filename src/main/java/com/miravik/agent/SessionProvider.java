/*
 * Abstract accessor for ServiceChannel sessions. It opens a session by id with an adapter and
 * callback, reads the session id, sends a byte range, creates a ResultReceiver and closes the
 * session. The shared instance comes from getDefault, which forces ServiceChannel's class
 * initialization while the field is null and asserts that the field was then set.
 */
package com.miravik.agent;

import android.os.ResultReceiver;

import com.miravik.adapter.AccessoryAdapter;
import com.miravik.adapter.ChannelCallback;
import com.miravik.adapter.ServiceChannel;

import java.io.IOException;

public abstract class SessionProvider {

	public static SessionProvider defaultInstance;

	public static SessionProvider getDefault() {
		if (defaultInstance != null) {
			return defaultInstance;
		}

		try {
			Class.forName(ServiceChannel.class.getName(), true, ServiceChannel.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			assert false : e;
		}

		assert defaultInstance != null : "The DEFAULT field must be initialized";

		return defaultInstance;
	}

	protected abstract long getSessionId(final ServiceChannel channel);

	protected abstract void closeSession(final ServiceChannel channel);

	protected abstract ServiceChannel openSession(long id, AccessoryAdapter adapter, ChannelCallback callback);

	protected abstract boolean sendData(ServiceChannel channel, byte[] data, int start, int len) throws IOException;

	protected abstract ResultReceiver createResultReceiver(ServiceChannel channel);
}
