package com.miravik.adapter;

import com.miravik.agent.DeviceInfoProvider;

import java.util.List;

/**
 * Exposes AccessoryMessage's package-private getters and validation to the agent package.
 */
final class MessageAccessor extends DeviceInfoProvider {
	
	@Override
	protected final boolean isValid(AccessoryMessage message) {
		return message.isValid();
	}

	@Override
	protected final String getAddress(AccessoryMessage message) {
		return message.getAddress();
	}

	@Override
	protected final String getDescription(AccessoryMessage message) {
		return message.getDescription();
	}

	@Override
	protected final String getName(AccessoryMessage message) {
		return message.getName();
	}

	/**
	 * Never returns null, because getItems substitutes an empty list.
	 */
	@Override
	protected final List getItems(AccessoryMessage message) {
		return message.getItems();
	}

	@Override
	protected final String getLabel(AccessoryMessage message) {
		return message.getLabel();
	}

	@Override
	protected final String getVersion(AccessoryMessage message) {
		return message.getVersion();
	}

}
