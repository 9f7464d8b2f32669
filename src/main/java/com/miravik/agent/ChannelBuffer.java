package com.miravik.agent;

/**
 * One blob being sent on a channel. The sender waits on this object while the channel has no
 * space; status tells it why it was woken: -1 timed out, 0 wait again, 1 space available, 2
 * socket released.
 */
final class ChannelBuffer {
	final int channelId;
	final byte[] data;
	/**
	 * Payload bytes sent so far; the next packet starts there.
	 */
	int bytesSent;
	boolean waiting;
	int status;
	boolean failed;

	/**
	 * bytesSent and status start at 0, and waiting and failed start false.
	 */
	ChannelBuffer(int channelId, byte[] data) {
		this.channelId = channelId;
		this.data = data;
	}
}
