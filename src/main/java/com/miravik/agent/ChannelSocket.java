/*
 * Base class for a service connection to a peer agent. It opens one session per service channel,
 * sends byte arrays on a channel, and routes channel events to the abstract onDataReceived,
 * onChannelError and onClosed. A connection is set up either by startAcceptor, which learns the
 * connection id synchronously, or by startInitiator, where ServiceConnectionCallback later sets
 * connected and channels. send blocks the caller through sendBlob and writePacket until every
 * packet is accepted or the write fails. ChannelCallback and ConnectionLostCallback change the
 * package-private fields directly, and releaseResources wakes blocked writers and frees read
 * buffers on close or loss.
 */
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
 * One service connection to a peer over one or more channels, each keyed by channel id in
 * pendingWrites and pendingReads.
 */
public abstract class ChannelSocket {
	/**
	 * Upper bound for the length of one send call; written under the socket lock in both start
	 * methods and read in the synchronized send.
	 */
	private int maxDataSize;
    List channels;
    ConnectionChannel transport;
    int payloadSize;
    boolean connected;
    int encryptionPadding;
    private int mtu;
    int lastErrorCode;
    PeerAgent peer = null;
    int headerLength;
    int footerLength;
    /**
     * Gate for ChannelCallback.onData, which spins until this becomes true.
     */
    boolean ready;
    /**
     * Set by ConnectionLostCallback; an initiator whose connection id arrives after this is
     * treated as failed by ServiceConnectionCallback.
     */
    boolean aborted;
    /**
     * Holds at most one ChannelBuffer per channel id while a send is in progress. send refuses a
     * second write on a busy channel, and sendBlob removes the entry when it ends.
     */
    final Map pendingWrites = new ConcurrentHashMap();
    /**
     * Partly assembled incoming messages per channel id, filled by ChannelCallback.onData until
     * the message completes or releaseResources returns them to the pool.
     */
    final Map pendingReads = new ConcurrentHashMap();
    boolean fragmentsSupported;
    /**
     * When false, onData treats each received array as a whole frame starting at index 0.
     */
    boolean largeBlocksSupported;

    protected ChannelSocket(String name) {
    }

    /**
     * Linear search comparing each open channel's session id with channelId; it returns null when
     * none matches or the list is empty. It relies on channels being set, which happens when a
     * connection succeeds.
     */
    private ServiceChannel findChannel(long channelId) {
        ServiceChannel channel;
        Iterator iterator = channels.iterator();
        do {
            if(!iterator.hasNext()) {
                channel = null;
                break;
            }
            channel = (ServiceChannel)iterator.next();
        } while(SessionProvider.getDefault().getSessionId(channel) != channelId);
        return channel;
    }

    /**
     * Registers the blob before sending so the callbacks can find it, then holds its lock for the
     * whole transfer: writePacket waits on this monitor and ChannelCallback and releaseResources
     * notify it.
     */
    private void sendBlob(int channelId, byte data[], boolean secure) throws IOException {
        pendingWrites.put(channelId, new ChannelBuffer(channelId, data));
        ChannelBuffer blob = (ChannelBuffer)pendingWrites.get(channelId);
        synchronized(blob) {
            blob = (ChannelBuffer)pendingWrites.get(channelId);
            if(blob != null) {
                SendSession sendSession = new SendSession(this);
                // The loop below reads sendSession.packet, hasMore and finished after each start
                // call.
                boolean started = sendSession.start(blob, secure);
                if(!started) {
                    Log.e("SASocket", (new StringBuilder()).append("Blob send failed on channel:").append(channelId).append(" Reason:No Socket reference.").toString());
                    pendingWrites.remove(channelId);
                    throw new IOException((new StringBuilder()).append("Blob send failed on channel:").append(channelId).append(" Reason:socket closed!").toString());
                }

                try {
                    // write one packet per step until the session reports the blob is done
                    while(true) {
                        writePacket(blob, sendSession.packet);
                        // Stops after the last packet or when the session reports it is finished;
                        // otherwise the next start call prepares another packet from the same
                        // blob.
                        if(!sendSession.hasMore || sendSession.finished) {
                            break;
                        }
                        Log.d("SASocket", (new StringBuilder()).append("TotSent=").append(blob.bytesSent).toString());
                        sendSession.start(blob, secure);
                    }

                    Log.i("SASocket", "Data sent successfully");
                } catch(IOException ioException) {
                    Log.e("SASocket", (new StringBuilder()).append("Blob send failed on channel:").append(channelId).append(" Reason:").append(ioException.getMessage()).toString());
                    throw ioException;
                } finally {
                    // The entry is always removed (a failed start removes it above), so the channel
                    // is free again after success or failure.
                    if(sendSession.packet != null) {
                        BufferPool.getInstance().release(sendSession.packet);
                    }
                    pendingWrites.remove(channelId);
                }
            }
        }
    }

    /**
     * Called only from sendBlob, which holds blob's monitor, as blob.wait requires. When the
     * channel refuses a packet, the thread waits in 5-second rounds on blob until
     * ChannelCallback.onSendTimeout, ChannelCallback.onError or releaseResources ends the wait
     * through status.
     */
    private void writePacket(ChannelBuffer blob, DataBuffer packet) throws IOException {
        ServiceChannel channel = findChannel(blob.channelId);
        if(!connected || channel == null) {
            Log.e("SASocket", "Cannot write. Socekt closed!");
            throw new IOException("Send Failed. Socket Closed!!");
        }
        int packetLength;
        boolean sent;
        synchronized(packet) {
            packetLength = BufferPool.getInstance().getPayloadSize(packet);
            sent = SessionProvider.getDefault().sendData(channel, BufferPool.getInstance().getArray(packet), BufferPool.getInstance().getOffset(packet), packetLength);
        }
        if(!sent) {
            // no space on the channel: wait for a space-available call, re-arming every 5 seconds
            blob.waiting = true;
            blob.status = -1;
            try {
                Log.v("SASocket", "Sender in wait state");
                // Status decides the outcome after each wake or 5-second timeout: 0 repeats the
                // wait, 1 retries the send, 2 (set by releaseResources together with failed)
                // throws "Send Failed", and -1 closes the socket. Example: no callback for 5
                // seconds leaves status at -1, so the socket is closed and the send fails as
                // unresponsive.
                do {
                    if(!blob.waiting) {
                        break;
                    }
                    blob.wait(5000);
                    if(blob.status != -1 && blob.status != 1 && blob.status != 2) {
                        Log.i("SASocket", "Got notified to re-run the timer for another 5 sec");
                    } else {
                        break;
                    }
                } while(true);
            } catch(InterruptedException interruptedException) {
                Log.e("SASocket", interruptedException.getMessage());
                throw new IOException("Send Failed,thread interrupted.", interruptedException);
            }
            if(blob.status == -1) {
                close();
                throw new IOException("Socket unresponsive due to timeout");
            }
            Log.v("SASocket", "Sender Notified");
            if(blob.failed) {
                throw new IOException("Send Failed");
            }
            // Resends the same packet after space became available; this can repeat until the send
            // is accepted or a status ends it.
            writePacket(blob, packet);
        } else {
            // Counts the packet's payload minus its first byte, so a 100-byte packet adds 99. The
            // packet is released once the channel has taken it.
            blob.bytesSent = blob.bytesSent + (packetLength - 1);
            BufferPool.getInstance().release(packet);
        }
        return;
    }

    /**
     * Called by ConnectionLostCallback after releaseResources, with 523 after a failed reassembly,
     * 513 on a plain disconnect, or the error code it received.
     */
    protected abstract void onClosed(int errorCode);

    /**
     * Called from ChannelCallback.onError after any pending write or read on that channel has been
     * woken or discarded.
     */
    public abstract void onChannelError(int channelId, String errorMessage, int errorCode);

    /**
     * Receives each complete reassembled message on ChannelCallback's thread, before the read
     * buffer entry is removed.
     */
    public abstract void onDataReceived(int channelId, byte[] bytes);

    /**
     * Answers a peer's request; accepted false rejects it, telling the manager and returning false
     * without opening channels.
     */
    final boolean startAcceptor(AccessoryAgentService agent, PeerAgent peerAgent, String providerKey, String consumerKey, boolean accepted, AccessoryMessage profile, AccessoryAdapter adapter) {
        // On acceptance, framing limits are copied from the peer and the framework, and one
        // session with its own ChannelCallback is opened per service in the profile. The channel
        // ids and result receivers are collected in that same order for connectPeer.
        Log.i("SASocket", (new StringBuilder()).append("Setting up acceptor and making service connection for serviceAgent ").append(agent.toString()).append(" registeredKey ").append(providerKey).append(" consumerId").append(consumerKey).append(" peerId ").append(peerAgent.getPeerId()).toString());
        if(!accepted) {
            AccessoryManager.getInstance().connectPeer(adapter, peerAgent, consumerKey, providerKey, accepted, null, null, null);
            return false;
        }
        AccessoryManager.getInstance().getFramework();
        int fxVerNo = FrameworkInfo.getFrameworkVersion();
        synchronized (this) {
            this.maxDataSize = peerAgent.getMaxDataSize();
        }
        this.mtu = peerAgent.getMtu();
        this.payloadSize = this.mtu - 1;
        this.encryptionPadding = peerAgent.getEncryptionPadding();
        this.fragmentsSupported = fxVerNo >= 75;
        this.largeBlocksSupported = fxVerNo >= 79;
        this.headerLength = AccessoryManager.getInstance().getFramework().getHeaderLength();
        this.footerLength = AccessoryManager.getInstance().getFramework().getFooterLength();
        List services = DeviceInfoProvider.getDefault().getServices(profile);
        List channelList = new ArrayList();
        List channelIdList = new ArrayList();
        List receiverList = new ArrayList();
        Iterator iterator = services.iterator();

        for (; iterator.hasNext();) {
            Message2 service = (Message2) iterator.next();
            SessionProvider sessionProvider = SessionProvider
                    .getDefault();

            int channel = ChannelDescriptionProvider.getDefault().getChannelId(service);
            ChannelCallback channelCallback = new ChannelCallback(channel, this);

            ServiceChannel channelImpl = sessionProvider
                    .openSession(ChannelDescriptionProvider.getDefault()
                            .getChannelId(service),
                            adapter, channelCallback);
            channelList.add(channelImpl);
            channelIdList.add(String.valueOf(ChannelDescriptionProvider
                    .getDefault().getChannelId(service)));
            receiverList.add(sessionProvider
                    .createResultReceiver(channelImpl));
        }

        // Loss of the transport is reported to ConnectionLostCallback, which releases this
        // socket's resources and calls onClosed.
        ConnectionLostCallback connectionLostCallback = new ConnectionLostCallback(
                agent, this);

        PeerProvider peerProvider = PeerProvider.getDefault();

        transport = peerProvider.createConnectionChannel(adapter, channelList,
                connectionLostCallback);

        ResultReceiver connectivityReceiver = peerProvider
                .getReceiver(transport);

        String connectionId = AccessoryManager.getInstance().connectPeer(
                adapter, peerAgent, consumerKey, providerKey, accepted, channelIdList,
                receiverList, connectivityReceiver);

        // A null or empty connection id means the accept failed; the socket stays unconnected, the
        // opened sessions are closed and transport is dropped.
        if ((connectionId != null) && (!connectionId.isEmpty())) {
            // On success the id is attached to the transport before connected and channels are
            // set, so the socket is fully wired when this returns true.
            peerProvider.setConnectionId(transport, connectionId);
            this.peer = peerAgent;
            this.connected = true;
            this.channels = channelList;
            return true;
        }
        for (Iterator channelIterator = channelList.iterator(); channelIterator.hasNext();) {
            SessionProvider.getDefault().closeSession((ServiceChannel) channelIterator.next());
        }
        this.transport = null;
        return false;
    }

    /**
     * Performs the same setup as startAcceptor but returns openChannel's result without marking
     * the socket connected. connected, peer and channels are set later by
     * ServiceConnectionCallback when it receives a connection id.
     */
    final boolean startInitiator(final AccessoryAgentService agent,
            String registeredKey, PeerAgent peerAgent, AccessoryMessage profile,
            AccessoryAdapter adapter) {
        Log.i("SASocket", (new StringBuilder())
                .append("Setting up initiator and making service connection for serviceAgent ")
                .append(agent.toString()).append(" registeredKey ")
                .append(registeredKey).append(" peerId ")
                .append(peerAgent.getPeerId()).toString());

        AccessoryManager.getInstance().getFramework();
        int frameworkVersion = FrameworkInfo.getFrameworkVersion();
        synchronized (this) {
            this.maxDataSize = peerAgent.getMaxDataSize();
        }
        this.mtu = peerAgent.getMtu();
        this.payloadSize = (-1 + this.mtu);
        this.encryptionPadding = peerAgent.getEncryptionPadding();
        this.fragmentsSupported = (frameworkVersion >= 75);
        this.largeBlocksSupported = (frameworkVersion >= 79);
        this.headerLength = AccessoryManager.getInstance().getFramework().getHeaderLength();
        this.footerLength =  AccessoryManager.getInstance().getFramework().getFooterLength();

        final List services = DeviceInfoProvider.getDefault().getServices(profile);

        final List localChannelIdList = new ArrayList();
        final List localReceiverList = new ArrayList();
        final List localChannelList = new ArrayList();

        Iterator iterator = services.listIterator();
        while (iterator.hasNext()) {
            Message2 service = (Message2) iterator.next();
            SessionProvider sessionProvider = SessionProvider.getDefault();
            ChannelCallback channelCallback = new ChannelCallback(ChannelDescriptionProvider.getDefault().getChannelId(service), this);
            ServiceChannel channel = sessionProvider.openSession(ChannelDescriptionProvider.getDefault().getChannelId(service), adapter, channelCallback);
            localChannelList.add(channel);
            localChannelIdList.add(String.valueOf(ChannelDescriptionProvider.getDefault().getChannelId(service)));
            localReceiverList.add(sessionProvider.createResultReceiver(channel));
        }

        final ConnectionLostCallback callback = new ConnectionLostCallback(agent, this);
        final PeerProvider peerProvider = PeerProvider.getDefault();
        this.transport = peerProvider.createConnectionChannel(adapter, localChannelList, callback);
        // The same localChannelList given to the transport is handed to the callback, which either
        // publishes it as channels or clears it.
        final ServiceConnectionCallback serviceCallback = new ServiceConnectionCallback(this, peerProvider, peerAgent, localChannelList, agent);
        return AccessoryManager.getInstance().openChannel(adapter, peerAgent.getTransport().getAccessory() , registeredKey, peerAgent.getPeerId(), localChannelIdList, localReceiverList, peerProvider.getReceiver(transport), serviceCallback);
    }

    /**
     * Synchronized on the socket, so sends run one at a time even on different channels, including
     * the time spent blocked in writePacket. The checks run in order: null or empty, closed,
     * unknown channel, size, busy. Example: with maxDataSize 4096, a 5000-byte array throws
     * IllegalArgumentException before anything is queued.
     */
    public synchronized void send(int channelId, byte data[]) throws IOException {
        if((data == null) || (data.length == 0)) {
            throw new IllegalArgumentException("Cannot send null / empty data");
        } else {
            if(!connected) {
                Log.e("SASocket", "Cannot write. Socekt already closed!");
                throw new IOException("Service Connection Closed!!");
            }

            int length = data.length;
            Log.v("SASocket", (new StringBuilder()).append("Send size:").append(length).toString());
            ServiceChannel channel = findChannel(channelId);
            if(channel == null) {
                throw new IllegalArgumentException("Not a valid channel");
            } else if(length > maxDataSize) {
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

    /**
     * Called after the app has received the connection response; this releases any
     * ChannelCallback.onData threads spinning on ready.
     */
    final void markReady() {
        ready = true;
    }

    public PeerAgent getPeer() {return peer;}

    /**
     * Releases resources before asking the transport to disconnect, so blocked writers are woken
     * and connected is already false; a call on a closed socket only logs.
     */
    public void close() {
    	if (!connected) {
			Log.e("SASocket",
					"Cannot close the socket. Socekt was already closed!");

		} else {
		    releaseResources();
            PeerProvider peerProvider = PeerProvider.getDefault();
            peerProvider.disconnectPeer(transport);
        }
    }

    /**
     * Does nothing unless connected, so repeated calls from close and from the connection-lost
     * callbacks have no further effect.
     */
    final void releaseResources() {
        if(connected) {
            // Cleared first so that any send or writePacket running concurrently fails its
            // connected check.
            connected = false;
            if(!pendingWrites.isEmpty()) {
                // wake every blocked sender and mark its write as failed
                for(Iterator iterator = pendingWrites.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    synchronized((ChannelBuffer)entry.getValue()) {
                        ChannelBuffer blob = (ChannelBuffer)entry.getValue();
                        blob.failed = true;
                        // Status 2 ends writePacket's wait without closing again, and failed makes
                        // it throw. The entries themselves are removed by sendBlob's finally
                        // block.
                        blob.status = 2;
                        blob.notify();
                    }
                }

                Log.i("SASocket", "Cleanedup pending writes");
            }
            if(!pendingReads.isEmpty()) {
                for(Iterator readIterator = pendingReads.entrySet().iterator(); readIterator.hasNext();) {
                    Map.Entry readEntry = (Map.Entry)readIterator.next();
                    // Each partial read buffer goes back to the pool, and its entry is removed
                    // through the iterator.
                    BufferPool.getInstance().release((DataBuffer)readEntry.getValue());
                    readIterator.remove();
                }

                Log.i("SASocket", "Cleanedup pending reads");
            }
            if(channels != null) {
                SessionProvider sessionProvider = SessionProvider.getDefault();

                ServiceChannel channel;
                // Closes every session; the list is then emptied, so findChannel returns null
                // afterwards.
                for(Iterator channelIterator = channels.iterator(); channelIterator.hasNext(); sessionProvider.closeSession(channel)) {
                    channel = (ServiceChannel)channelIterator.next();
                }

                channels.clear();
            }
        }
    }

    public boolean isConnected() { return (this.connected); }

}
