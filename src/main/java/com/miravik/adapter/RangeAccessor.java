package com.miravik.adapter;

import com.miravik.agent.ConnectionProvider;

/**
 * Lets the agent package create Message2 values and read their id.
 */
final class RangeAccessor extends ConnectionProvider {

	@Override
	protected final int getConnectionId(Message2 message) {
		return message.id;
	}

	@Override
	protected final Message2 connect(int first, int second, int third, int fourth) {
		return new Message2(first, second, third, fourth);
	}

}
