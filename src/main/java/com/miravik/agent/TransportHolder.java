/*
 * Holds the Accessory passed at construction and returns it unchanged.
 */
package com.miravik.agent;

import com.miravik.adapter.Accessory;

public class TransportHolder {
	private Accessory accessory;

	TransportHolder(Accessory accessory) {
		this.accessory = accessory;
	}

	final Accessory getAccessory() {
		return this.accessory;
	}
}
