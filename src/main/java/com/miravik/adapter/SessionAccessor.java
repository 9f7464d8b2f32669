/*
 * Implements SocketSettings by forwarding each call to Accessory: its id, its service list, and
 * getters and setters for the SSDU size, SPDU size and encryption padding. No value is checked or
 * changed on the way through.
 */
package com.miravik.adapter;

import com.miravik.agent.SocketSettings;

import java.util.List;

final class SessionAccessor extends SocketSettings {

	@Override
	protected final List fetchServices(Accessory accessory) {
		return accessory.getServices();
	}

	@Override
	protected final void setSsduSize(Accessory accessory, int size) {
		accessory.setSsduSize(size);
	}

	@Override
	protected final long getId(Accessory accessory) {
		return accessory.getId();
	}

	@Override
	protected final void setSpduSize(Accessory accessory, int size) {
		accessory.setSpduSize(size);
	}

	@Override
	protected final int getSsduSize(Accessory accessory) {
		return accessory.getSsduSize();
	}

	@Override
	protected final void setEncryptionPadding(Accessory accessory, int padding) {
		accessory.setEncryptionPadding(padding);
	}

	@Override
	protected final int getSpduSize(Accessory accessory) {
		return accessory.getSpduSize();
	}

	@Override
	protected final int getEncryptionPaddingValue(Accessory accessory) {
		return accessory.getEncryptionPaddingValue();
	}
	
}
