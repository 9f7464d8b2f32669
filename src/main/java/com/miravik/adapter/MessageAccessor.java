/*
 * Implements DeviceInfoProvider by reading AccessoryMessage's package-private members;
 * AccessoryMessage's static block installs it. Two methods read differently named fields:
 * getPeerId returns the description and getAgentId the label.
 */
package com.miravik.adapter;

import com.miravik.agent.DeviceInfoProvider;

import java.util.List;

final class MessageAccessor extends DeviceInfoProvider {
	
	@Override
	protected final boolean isValid(AccessoryMessage message) {
		return message.isValid();
	}

	@Override
	protected final String getProfileId(AccessoryMessage message) {
		return message.getProfileId();
	}

	@Override
	protected final String getPeerId(AccessoryMessage message) {
		return message.getDescription();
	}

	@Override
	protected final String getAppName(AccessoryMessage message) {
		return message.getName();
	}

	@Override
	protected final List getServices(AccessoryMessage message) {
		// This goes through getItems, so a null list comes back as an empty one.
		return message.getItems();
	}

	@Override
	protected final String getAgentId(AccessoryMessage message) {
		return message.getLabel();
	}

	@Override
	protected final String getProfileVersion(AccessoryMessage message) {
		return message.getVersion();
	}

}
