/*
 * Implements SessionProvider over ServiceChannel. openSession builds a new ServiceChannel from an
 * id, an adapter and a callback, and the other calls forward to that channel for its receiver, id,
 * writes and closing. sendData returns write's boolean and lets its IOException propagate.
 */
package com.miravik.adapter;

import android.os.ResultReceiver;

import com.miravik.agent.SessionProvider;

import java.io.IOException;

final class StreamAccessor extends SessionProvider {
	
	@Override
	protected final ResultReceiver createResultReceiver(ServiceChannel serviceChannel) {
		return serviceChannel.getReceiver();
	}

	@Override
	protected final ServiceChannel openSession(long id, AccessoryAdapter adapter,
			ChannelCallback channelCallback) {
		return new ServiceChannel(id, adapter, channelCallback);
	}

	@Override
	protected final boolean sendData(ServiceChannel serviceChannel, byte[] data, int offset,
			int length) throws IOException {
		return serviceChannel.write(data, offset, length);
	}

	@Override
	protected final long getSessionId(ServiceChannel serviceChannel) {
		return serviceChannel.getChannelId();
	}

	@Override
	protected final void closeSession(ServiceChannel serviceChannel) {
		serviceChannel.close();
	}

}
