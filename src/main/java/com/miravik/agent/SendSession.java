package com.miravik.agent;

import com.miravik.buffer.DataBuffer;

import java.lang.ref.WeakReference;

/**
 * Cuts a blob into packets of one flag byte (bit 0 fragmented, bit 1 last fragment) and up to
 * the socket's payload size, as ChannelCallback.onData reads them on the other side.
 */
final class SendSession {
	private final WeakReference socketRef;
	/**
	 * The packet prepared by the last start.
	 */
	DataBuffer packet;
	/**
	 * True when the blob goes out in fragments, so more packets may follow.
	 */
	boolean hasMore;
	/**
	 * True when the prepared packet is the last one of the blob.
	 */
	boolean finished;

	SendSession(ChannelSocket socket) {
		// Weak, so a session left pending does not keep the socket reachable.
		socketRef = new WeakReference(socket);
	}

	/**
	 * Prepares the next packet, starting at the blob's bytesSent, with the socket's header and
	 * footer room around it. Returns false when the socket is gone. Nothing is encrypted, so
	 * secure only travels along.
	 */
	final boolean start(ChannelBuffer buffer, boolean secure) {
		ChannelSocket socket = (ChannelSocket) socketRef.get();
		if (socket == null) {
			return false;
		}
		int remaining = buffer.data.length - buffer.bytesSent;
		// Without fragment support the whole blob goes in one packet.
		hasMore = socket.fragmentsSupported && buffer.data.length > socket.payloadSize;
		int size = hasMore ? Math.min(remaining, socket.payloadSize) : remaining;
		// For example, payloadSize 1000 and a 2500-byte blob give packets of 1000, 1000 and 500
		// bytes, flagged 1, 1 and 3.
		finished = size == remaining;
		byte flags = 0;
		if (hasMore) {
			flags = (byte) (finished ? 3 : 1);
		}
		// The buffer starts after the header room with capacity 1 + size, so both appends below
		// fit; bytesSent is not advanced here.
		packet = new DataBuffer(new byte[socket.headerLength + 1 + size + socket.footerLength], socket.headerLength, 1 + size);
		packet.append(new byte[]{flags}, 0, 1);
		packet.append(buffer.data, buffer.bytesSent, size);
		return true;
	}
}
