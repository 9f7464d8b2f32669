/*
 * Receives per-channel events from the adapter layer for one channel of a ChannelSocket and turns
 * them into socket state changes. onData reassembles fragmented payloads into a DataBuffer kept in
 * the socket's pendingReads and hands each complete message to onDataReceived. onSendTimeout and
 * onError wake a sender blocked in writePacket by setting status on the ChannelBuffer in
 * pendingWrites and calling notify. The socket is held weakly, so every callback checks for a
 * cleared reference and only logs in that case.
 */
package com.miravik.agent;

import android.util.Log;

import com.miravik.buffer.DataBuffer;

import java.lang.ref.WeakReference;

final class ChannelCallback implements com.miravik.adapter.ChannelCallback {
    private int channelId;
    /**
     * Weak so this callback, registered with the session layer, does not keep the socket alive;
     * once the reference is cleared each method only logs.
     */
    private WeakReference socketRef;

    ChannelCallback(int channelId, ChannelSocket socket) {
        this.channelId = channelId;
        this.socketRef = new WeakReference(socket);
    }

    @Override
    public final int onError(String errorMsg, int errorCode) {
        ChannelSocket socket = (ChannelSocket) socketRef.get();
        if (socket != null) {

            // A pending write takes precedence over a pending read. The blocked sender is woken
            // with status -1 and failed set, and writePacket treats status -1 as unresponsive: it
            // closes the socket and throws. Only when no write is pending is a half-assembled read
            // buffer returned to the pool and dropped.
            if (socket.pendingWrites.get(channelId) != null) {
                ChannelBuffer blob = (ChannelBuffer) socket.pendingWrites.get(channelId);
                if (blob != null) {
                    synchronized (blob) {
                        blob.failed = true;
                        blob.status = -1;
                        blob.notify();
                    }
                }
            } else if (socket.pendingReads.get(channelId) != null) {
                DataBuffer dataBuffer = (DataBuffer) socket.pendingReads.get(channelId);
                if (dataBuffer != null) {
                    BufferPool.getInstance().release(dataBuffer);
                }
                socket.pendingReads.remove(Integer.valueOf(channelId));
            }
            // Reported to the subclass whenever the socket is still reachable, whether or not
            // anything was pending on the channel.
            socket.onChannelError(channelId, errorMsg, errorCode);

        } else {
            Log.w("SASocket", "ChannelCallback.onError:No Socket reference");
        }
        return 0;
    }

    @Override
    public final int onData(byte[] data, int offset, int reportedSize) {
        try {
            Log.v("SASocket",
                    new StringBuilder().append("onRead(): ")
                            .append(Thread.currentThread().getName())
                            .append("-> ").append(reportedSize).append("[")
                            .append(data.length).append("]").toString());

            ChannelSocket socket = (ChannelSocket) this.socketRef.get();
            if (socket != null) {
                // Blocks this callback thread, polling every 10 ms, until ready is set by
                // markReady (after the app's connection response) or by ConnectionLostCallback.
                if (!socket.ready) {
                    Log.w("SASocket",
                            "Socket is not yet ready to receive! waiting for app to set...");

                    while (!socket.ready)
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                }

                if (socket.connected) {
                	// Without large-block support the reported offset and size are ignored and the
                	// whole array is one frame. Example: a 6-byte array then gives offset 0,
                	// reportedSize 6 and a 5-byte payload after the flag byte.
                	if (!socket.largeBlocksSupported) {
                		reportedSize = data.length;
                		offset = 0;
                	}

                	// first byte holds the fragment flags: bit 0 fragmented, bit 1 last fragment
                	boolean hasFragmentation =  ((data[offset] & 1) == 1);
                	boolean isLastFragment = false;
                    // Bit 1 only counts when bit 0 is set: a flag byte of 0x03 is a last fragment,
                    // while 0x02 alone is treated as unfragmented.
                    if (hasFragmentation) {
                        isLastFragment = ((data[offset] & 2) == 2);
                    }

                    Log.d("SASocket", "IsFragment: " + hasFragmentation + " [ isLastFragment: " + isLastFragment + " ]");

                    DataBuffer buffer = (DataBuffer) socket.pendingReads.get(channelId);
                    // A new buffer is sized to the pool default when more fragments will follow,
                    // since the total is not yet known; otherwise it is sized to reportedSize. It
                    // is stored so that later fragments on this channel append to it.
                    if (buffer == null) {
                    	if( hasFragmentation && !isLastFragment ) {
                    		buffer = BufferPool.getInstance().obtain(BufferPool.getInstance().getDefaultSize());
                    	} else {
                    		buffer = BufferPool.getInstance().obtain(reportedSize);
                    	}

                    	socket.pendingReads.put(channelId, buffer);
                    }

                    byte[] message = null;
                    boolean result;
                    // The append, collect and release happen under the buffer's lock; a buffer
                    // already found recycled was released elsewhere, so the frame is dropped.
                    synchronized (buffer) {
                    	if( buffer.isRecycled() ) {
                    		Log.w("SASocket",
                    				"SABuffer is already recycled..!! hence returning");
                    		return 0;
                    	}
                        // Skips the flag byte: the payload starts at offset+1 and is
                        // reportedSize-1 bytes long.
                        result = BufferPool.getInstance().append(buffer, data, offset+1, reportedSize-1);

                        if( result ) {
                        	Log.d("SASocket", "Tot payload received:= "+BufferPool.getInstance().getPayloadSize(buffer) );

	                    	// The message is complete on an unfragmented frame or on the last
	                    	// fragment; the buffer is released here, still under its lock, right
	                    	// after its bytes are collected.
	                    	if (!hasFragmentation
	                        		|| isLastFragment) {
	                        	message = BufferPool.getInstance().collect(buffer);
	                        	BufferPool.getInstance().release(buffer);
	                        }
                        }
                    }

                    // A failed append closes the socket with lastErrorCode 523, which
                    // ConnectionLostCallback later passes on to onClosed.
                    if( !result ) {
            			socket.lastErrorCode = 523;
            			socket.close();
            			return 0;
                    }

                    if (message != null) {
                        socket.onDataReceived(channelId, message);

                        // The entry is removed only after delivery, so a partial buffer stays
                        // mapped between fragments.
                        socket.pendingReads.remove(Integer
                                .valueOf(channelId));
                    }
                }

            } else {
                Log.w("SASocket", "onRead:No Socket reference");
            }
        } finally {
            // Runs on every path, including the early returns, so the received array is always
            // handed back to AccessoryManager.
            AccessoryManager.getInstance().deliverReadBytes(data);
        }
        return 0;
    }

    @Override
    public final void onSendTimeout(boolean isDataSent) {
        ChannelSocket socket = (ChannelSocket) this.socketRef.get();
        if (socket != null) {
            if (socket.pendingWrites.containsKey(this.channelId)) {
                Log.v("SASocket",
                        "On space available Call received for channel Id in send locker");

                ChannelBuffer blob = (ChannelBuffer) socket.pendingWrites
                        .get(Integer.valueOf(this.channelId));

                // Status 1 ends writePacket's wait and makes it resend the same packet. Status 0
                // leaves waiting true, so the sender's loop waits another 5 seconds.
                if (isDataSent) {
                    synchronized (blob) {
                        blob.waiting = false;
                        blob.status = 1;
                        blob.notify();
                    }

                    Log.i("SASocket", "Data written successfully. Socket will be notified");

                } else {
                    synchronized (blob) {
                        blob.status = 0;
                        blob.notify();
                    }
                    Log.i("SASocket", "Socket should wait for another 5 sec");
                }
            } else {
                Log.w("SASocket", "Invalid onspace available call on channel:"
                        + this.channelId);
            }
        } else {
            Log.w("SASocket", "onSpaceAvailable:No Socket reference");
        }
    }
}
