package com.miravik.adapter;

/**
 * Pairs a service handle with the timestamp it was created with.
 */
final class Subscription {

	private final AccessoryService service;

	private long timestamp = 0L;

	Subscription(long timestamp, AccessoryService service) {
		this.service = service;
		this.timestamp = timestamp;
	}

	final long getTimestamp() {
		return this.timestamp;
	}

	final AccessoryService getService() {
		return this.service;
	}

}
