package com.miravik.agent;

import android.os.ResultReceiver;
import android.util.Log;

import com.miravik.adapter.AccessoryAdapter;
import com.miravik.adapter.AccessoryMessage;
import com.miravik.adapter.ConnectionChannel;
import com.miravik.adapter.FrameworkInfo;
import com.miravik.adapter.Message2;
import com.miravik.adapter.ServiceChannel;
import com.miravik.buffer.DataBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One service connection to a peer over one or more channels, each keyed by connection id in
 * pendingWrites and pendingReads.
 */
public abstract class ChannelSocket {
	private int maxDataSize;
    List channels;
    ConnectionChannel transport;
    int payloadSize;
    boolean connected;
    int channelLimit;
    private int mtu;
    int lastErrorCode;
    PeerAgent peer = null;
    int headerLength;
    int footerLength;
    boolean ready;
    boolean aborted;
    /**
     * At most one in-flight write per channel; an entry exists only while sendBlob runs.
     */
    final Map pendingWrites = new ConcurrentHashMap();
    /**
     * Holds the partly reassembled incoming message per channel until its last fragment arrives.
     */
    final Map pendingReads = new ConcurrentHashMap();
    boolean fragmentsSupported;
    boolean largeBlocksSupported;

    protected ChannelSocket(String s1) {
    }

    /**
     * Linear search by session id; returns null when no channel matches.
     */
    private ServiceChannel findChannel(long l) {
        ServiceChannel channel;
        Iterator iterator = channels.iterator();
        do {
            if(!iterator.hasNext()) {
                channel = null;
                break;
            }
            channel = (ServiceChannel)iterator.next();
        } while(SessionProvider.getDefault().getSessionId(channel) != l);
        return channel;
    }

    private void sendBlob(int i, byte data[], boolean bool) throws IOException {
        // Putting the entry first is what makes a second send on this channel see it as busy.
        pendingWrites.put(i, new ChannelBuffer(i, data));
        ChannelBuffer channelbuffer = (ChannelBuffer)pendingWrites.get(i);
        synchronized(channelbuffer) {
            // Re-read under the lock because releaseResources may have removed or failed the entry
            // meanwhile.
            channelbuffer = (ChannelBuffer)pendingWrites.get(i);
            if(channelbuffer != null) {
                SendSession sendsession = new SendSession(this);
                // A false start means no socket reference, and the blob is not sent at all.
                boolean flag = sendsession.start(channelbuffer, bool);
                if(!flag) {
                    Log.e("SASocket", (new StringBuilder()).append("Blob send failed on channel:").append(i).append(" Reason:No Socket reference.").toString());
                    pendingWrites.remove(i);
                    throw new IOException((new StringBuilder()).append("Blob send failed on channel:").append(i).append(" Reason:socket closed!").toString());
                }

                try {
                    // write one packet per step until the session reports the blob is done
                    while(true) {
                        writePacket(channelbuffer, sendsession.packet);
                        // Stops when the session has no more fragments or reports itself finished;
                        // each later start prepares the next packet.
                        if(!sendsession.hasMore || sendsession.finished) {
                            break;
                        }
                        Log.d("SASocket", (new StringBuilder()).append("TotSent=").append(channelbuffer.bytesSent).toString());
                        sendsession.start(channelbuffer, bool);
                    }

                    Log.i("SASocket", "Data sent successfully");
                } catch(IOException ioException) {
                    Log.e("SASocket", (new StringBuilder()).append("Blob send failed on channel:").append(i).append(" Reason:").append(ioException.getMessage()).toString());
                    throw ioException;
                } finally {
                    // The entry is always removed (a failed start removes it above), so the channel
                    // is free again after success or failure.
                    if(sendsession.packet != null) {
                        BufferPool.getInstance().release(sendsession.packet);
                    }
                    pendingWrites.remove(i);
                }
            }
        }
    }

    /**
     * Sends one packet, blocking while the channel has no space; recurses to retry after space
     * becomes available.
     */
    private void writePacket(ChannelBuffer channelbuffer, DataBuffer sabuffer) throws IOException {
        ServiceChannel channel = findChannel(channelbuffer.channelId);
        if(!connected || channel == null) {
            Log.e("SASocket", "Cannot write. Socekt closed!");
            throw new IOException("Send Failed. Socket Closed!!");
        }
        int l;
        boolean flag;
        // Payload size, offset and length are read together under the buffer lock so they describe
        // the same packet.
        synchronized(sabuffer) {
            l = BufferPool.getInstance().getPayloadSize(sabuffer);
            flag = SessionProvider.getDefault().sendData(channel, BufferPool.getInstance().getOffset(sabuffer), BufferPool.getInstance().getLength(sabuffer), l);
        }
        if(!flag) {
            // no space on the channel: wait for a space-available call, re-arming every 5 seconds
            channelbuffer.waiting = true;
            channelbuffer.status = -1;
            try {
                Log.v("SASocket", "Sender in wait state");
                do {
                    if(!channelbuffer.waiting) {
                        break;
                    }
                    // wait needs this thread to hold the channel buffer monitor, which sendBlob
                    // acquires.
                    channelbuffer.wait(5000);
                    // Status 0 means the callback asked for another 5 s; -1 (timeout), 1 (sent) or
                    // 2 (socket released) end the wait.
                    if(channelbuffer.status != -1 && channelbuffer.status != 1 && channelbuffer.status != 2) {
                        Log.i("SASocket", "Got notified to re-run the timer for another 5 sec");
                    } else {
                        break;
                    }
                } while(true);
            } catch(InterruptedException interruptedException) {
                Log.e("SASocket", interruptedException.getMessage());
                throw new IOException("Send Failed,thread interrupted.", interruptedException);
            }
            // Still -1 after the wait means no callback arrived in time, so the whole socket is
            // closed.
            if(channelbuffer.status == -1) {
                close();
                throw new IOException("Socket unresponsive due to timeout");
            }
            Log.v("SASocket", "Sender Notified");
            // Set by releaseResources or a channel error; the packet is not retried.
            if(channelbuffer.failed) {
                throw new IOException("Send Failed");
            }
            writePacket(channelbuffer, sabuffer);
        } else {
            // Counts payload without the one-byte header, e.g. a 101-byte packet adds 100.
            channelbuffer.bytesSent = channelbuffer.bytesSent + (l - 1);
            BufferPool.getInstance().release(sabuffer);
        }
        return;
    }

    protected abstract void onClosed(int errorCode);

    public abstract void onChannelError(int channelId, String errorMessage, int errorCode);

    public abstract void onDataReceived(int channelId, byte[] bytes);

    /**
     * Answers a peer's request; flag false rejects it, telling the manager and returning false
     * without opening channels.
     */
    final boolean startAcceptor(AccessoryAgentService adapter, PeerAgent peerAgent, String s1, String s2, boolean flag, AccessoryMessage message, AccessoryAdapter adapter1) {
        Log.i("SASocket", (new StringBuilder()).append("Setting up acceptor and making service connection for serviceAgent ").append(adapter.toString()).append(" registeredKey ").append(s1).append(" consumerId").append(s2).append(" peerId ").append(peerAgent.getPeerId()).toString());
        if(!flag) {
            AccessoryManager.getInstance().connectPeer(adapter1, peerAgent, s2, s1, flag, null, null, null);
            return false;
        }
        AccessoryManager.getInstance().getFramework();
        int fxVerNo = FrameworkInfo.getFrameworkVersion();
        synchronized (this) {
            this.maxDataSize = peerAgent.getMaxDataSize();
        }
        this.mtu = peerAgent.getMtu();
        // One byte of each packet carries the fragment flags, e.g. mtu 512 gives 511 bytes of
        // payload.
        this.payloadSize = this.mtu - 1;
        this.channelLimit = peerAgent.getChannelLimit();
        // Framework version 75 or later enables fragments and 79 or later large blocks, where
        // received data may start at an offset.
        this.fragmentsSupported = fxVerNo >= 75;
        this.largeBlocksSupported = fxVerNo >= 79;
        this.headerLength = AccessoryManager.getInstance().getFramework().getHeaderLength();
        this.footerLength = AccessoryManager.getInstance().getFramework().getFooterLength();
        List list1 = DeviceInfoProvider.getDefault().getServices(message);
        List list2 = new ArrayList();
        List channelIdList = new ArrayList();
        List receiverList = new ArrayList();
        Iterator iterator = list1.iterator();

        // Opens one session per local service; channel list, id list and receivers stay
        // index-aligned.
        for (; iterator.hasNext();) {
            Message2 localService = (Message2) iterator.next();
            SessionProvider sessionProvider = SessionProvider
                    .getDefault();

            int channel = ConnectionProvider.getDefault().getConnectionId(localService);
            ChannelCallback channelCallback = new ChannelCallback(channel, this);

            ServiceChannel channelImpl = sessionProvider
                    .openSession(ConnectionProvider.getDefault()
                            .getConnectionId(localService),
                            adapter1, channelCallback);
            list2.add(channelImpl);
            channelIdList.add(String.valueOf(ConnectionProvider
                    .getDefault().getConnectionId(localService)));
            receiverList.add(sessionProvider
                    .createResultReceiver(channelImpl));
        }

        ConnectionLostCallback localConnectionLostCallback = new ConnectionLostCallback(
                adapter, this);

        PeerProvider localPeerProvider = PeerProvider.getDefault();

        transport = localPeerProvider.connectPeer(adapter1, list2,
                localConnectionLostCallback);

        List list3 = channelIdList;
        ResultReceiver connectivityReceiver = localPeerProvider
                .getReceiver(transport);

        String str = AccessoryManager.getInstance().connectPeer(
                adapter1, peerAgent, s2, s1, flag, list3,
                receiverList, connectivityReceiver);

        // A null or empty connection id means the accept failed; the socket stays unconnected, the
        // opened sessions are closed and transport is dropped.
        if ((str != null) && (!str.isEmpty())) {
            localPeerProvider.sendMessage(transport, str);
            this.peer = peerAgent;
            this.connected = true;
            this.channels = list2;
            return true;
        }
        for (Iterator channelIterator = list2.iterator(); channelIterator.hasNext();) {
            SessionProvider.getDefault().closeSession((ServiceChannel) channelIterator.next());
        }
        this.transport = null;
        return false;
    }

    /**
     * Requests a connection to a peer; the result arrives later in ServiceConnectionCallback, so
     * the returned value only says whether the request was made.
     */
    final boolean startInitiator(final AccessoryAgentService agent,
            String s1, PeerAgent peerAgent, AccessoryMessage profile,
            AccessoryAdapter adapter) {
        Log.i("SASocket", (new StringBuilder())
                .append("Setting up initiator and making service connection for serviceAgent ")
                .append(agent.toString()).append(" registeredKey ")
                .append(s1).append(" peerId ")
                .append(peerAgent.getPeerId()).toString());

        AccessoryManager.getInstance().getFramework();
        int i = FrameworkInfo.getFrameworkVersion();
        synchronized (this) {
            this.maxDataSize = peerAgent.getMaxDataSize();
        }
        this.mtu = peerAgent.getMtu();
        this.payloadSize = (-1 + this.mtu);
        this.channelLimit = peerAgent.getChannelLimit();
        this.fragmentsSupported = (i >= 75);
        this.largeBlocksSupported = (i >= 79);
        this.headerLength = AccessoryManager.getInstance().getFramework().getHeaderLength();
        this.footerLength =  AccessoryManager.getInstance().getFramework().getFooterLength();

        final List localProfileList = DeviceInfoProvider.getDefault().getServices(profile);

        final List localChannelIdList = new ArrayList();
        final List localReceiverList = new ArrayList();
        final List localChannelList = new ArrayList();

        Iterator localiterator = localProfileList.listIterator();
        while (localiterator.hasNext()) {
            Message2 service = (Message2) localiterator.next();
            SessionProvider sessionProvider = SessionProvider.getDefault();
            ChannelCallback channelCallback = new ChannelCallback(ConnectionProvider.getDefault().getConnectionId(service), this);
            ServiceChannel channel = sessionProvider.openSession(ConnectionProvider.getDefault().getConnectionId(service), adapter, channelCallback);
            localChannelList.add(channel);
            localChannelIdList.add(String.valueOf(ConnectionProvider.getDefault().getConnectionId(service)));
            localReceiverList.add(sessionProvider.createResultReceiver(channel));
        }

        final ConnectionLostCallback callback = new ConnectionLostCallback(agent, this);
        final PeerProvider localPeerProvider = PeerProvider.getDefault();
        this.transport = localPeerProvider.connectPeer(adapter, localChannelList, callback);
        final ServiceConnectionCallback serviceCallback = new ServiceConnectionCallback(this, localPeerProvider, peerAgent, localChannelList, agent);
        return AccessoryManager.getInstance().openChannel(adapter, peerAgent.getTransport().getPeerAgent() , s1, peerAgent.getPeerId(), localChannelIdList, localReceiverList, localPeerProvider.getReceiver(transport), serviceCallback);
    }

    /**
     * Synchronized, so concurrent sends on any channel of this socket run one at a time for the
     * whole blob.
     */
    public synchronized void send(int channelId, byte data[]) throws IOException {
        // Rejects null or empty data, unknown channels, data over maxDataSize and a busy channel
        // before anything is queued.
        if((data == null) || (data.length == 0)) {
            throw new IllegalArgumentException("Cannot send null / empty data");
        } else {
            if(!connected) {
                Log.e("SASocket", "Cannot write. Socekt already closed!");
                throw new IOException("Service Connection Closed!!");
            }

            int l = data.length;
            Log.v("SASocket", (new StringBuilder()).append("Send size:").append(l).toString());
            ServiceChannel channel = findChannel(channelId);
            if(channel == null) {
                throw new IllegalArgumentException("Not a valid channel");
            } else if(l > maxDataSize) {
                throw new IllegalArgumentException((new StringBuilder()).append("Data too big.Max allowed size is:").append(maxDataSize).append(" Bytes").toString());
            } else if(pendingWrites.get(channelId) != null) {
                Log.e("SASocket", "Attempt to write on channel when it is already busy.");
                throw new IOException((new StringBuilder()).append("Concurrent Write Error.Another thread is already writing on channel:").append(channelId).toString());
            }
        }
        Log.v("SASocket", (new StringBuilder()).append("Received a new send request on channel:").append(channelId).toString());
        sendBlob(channelId, data, false);
        return;
    }

    final void markReady() {
        ready = true;
    }

    public PeerAgent getPeer() {return peer;}

    /**
     * Releases local resources before disconnecting the transport; does nothing on an already
     * closed socket.
     */
    public void close() {
    	if (!connected) {
			Log.e("SASocket",
					"Cannot close the socket. Socekt was already closed!");

		} else {
		    releaseResources();
            PeerProvider localPeerProvider = PeerProvider.getDefault();
            localPeerProvider.disconnectPeer(transport);
        }
    }

    /**
     * Runs only once per connection because connected is cleared first, so a second call returns
     * at once.
     */
    final void releaseResources() {
        if(connected) {
            connected = false;
            if(!pendingWrites.isEmpty()) {
                // wake every blocked sender and mark its write as failed
                for(Iterator iterator = pendingWrites.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    synchronized((ChannelBuffer)entry.getValue()) {
                        ChannelBuffer channelbuffer = (ChannelBuffer)entry.getValue();
                        channelbuffer.failed = true;
                        // Status 2 ends the sender's wait without the timeout path, and failed
                        // makes it throw.
                        channelbuffer.status = 2;
                        channelbuffer.notify();
                    }
                }

                Log.i("SASocket", "Cleanedup pending writes");
            }
            if(!pendingReads.isEmpty()) {
                for(Iterator readIterator = pendingReads.entrySet().iterator(); readIterator.hasNext();) {
                    Map.Entry readEntry = (Map.Entry)readIterator.next();
                    BufferPool.getInstance().release((DataBuffer)readEntry.getValue());
                    readIterator.remove();
                }

                Log.i("SASocket", "Cleanedup pending reads");
            }
            if(channels != null) {
                SessionProvider sessionprovider = SessionProvider.getDefault();

                ServiceChannel channel;
                // Each session is closed in the loop update clause after the channel is fetched.
                for(Iterator channelIterator = channels.iterator(); channelIterator.hasNext(); sessionprovider.closeSession(channel)) {
                    channel = (ServiceChannel)channelIterator.next();
                }

                channels.clear();
            }
        }
    }

    public boolean isConnected() { return (this.connected); }

}
