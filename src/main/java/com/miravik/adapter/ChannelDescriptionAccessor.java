/*
 * Connects Message2 to ChannelDescriptionProvider: it reads a description's channel id from its id
 * field and builds descriptions from id, reliability, data rate and priority.
 */
package com.miravik.adapter;

import com.miravik.agent.ChannelDescriptionProvider;

final class ChannelDescriptionAccessor extends ChannelDescriptionProvider {

	@Override
	protected final int getChannelId(Message2 description) {
		return description.id;
	}

	@Override
	protected final Message2 createDescription(int id, int reliability, int dataRate, int priority) {
		return new Message2(id, reliability, dataRate, priority);
	}

}
