package com.miravik.adapter;

/**
 * Pairs a service handle with the client id the framework gave at connect.
 */
final class Subscription {

	private final AccessoryService service;

	private long clientId = 0L;

	Subscription(long clientId, AccessoryService service) {
		this.service = service;
		this.clientId = clientId;
	}

	final long getClientId() {
		return this.clientId;
	}

	final AccessoryService getService() {
		return this.service;
	}

}
