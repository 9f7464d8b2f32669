/*
 * Groups the service channels of one connection with the adapter and a listener, and owns an
 * EventReceiver that turns connection events into listener calls. setConnectionId stores an id and
 * pushes it to each ServiceChannel; disconnect later passes that id to the adapter to close the
 * channel. Loading the class installs ChannelAccessor as PeerProvider.defaultInstance.
 */
package com.miravik.adapter;

import android.os.ResultReceiver;
import android.util.Log;

import com.miravik.agent.PeerProvider;

import java.util.Iterator;
import java.util.List;

public class ConnectionChannel {
	
	private AccessoryAdapter adapter;
	private List channels;
	/**
	 * Package-private because EventReceiver reads it directly; it may be null, and EventReceiver
	 * checks for that before each call.
	 */
	ConnectionListener callback;
	private EventReceiver receiver;
	private String connectionId;

	static {
		PeerProvider.defaultInstance = new ChannelAccessor();
	}
	
	ConnectionChannel(AccessoryAdapter adapter,
			List channels, ConnectionListener listener) {
		this.adapter = adapter;
		this.channels = channels;
		this.callback = listener;
		this.receiver = new EventReceiver(this);
	}

	final void disconnect() {
		// Before setConnectionId runs, the id passed here is null.
		this.adapter.closeChannel(this.connectionId);
	}

	final boolean setConnectionId(String id) {
		this.connectionId = id;
		Iterator<ServiceChannel> channelIterator = this.channels.iterator();
		while (channelIterator.hasNext()) {
			ServiceChannel serviceChannel = channelIterator.next();
			Log.i("Channel","setting connection id for THIS channel " +
					serviceChannel.getChannelId() + " with " + connectionId +
					" local variable value is : " + id);
			serviceChannel.setConnectionId(this.connectionId);
		}
		// There is no failure path, so the result is always true.
		return true;
	}

	final ResultReceiver getReceiver() {
		return this.receiver;
	}

}
