/*
 * Completes an initiator connection started by startInitiator once a connection id arrives, then
 * posts the outcome to the service with postSocketEvent.
 */
package com.miravik.agent;

import com.miravik.adapter.ConnectionIdCallback;

import java.util.List;

final class ServiceConnectionCallback implements ConnectionIdCallback {
    private ChannelSocket socket;
    private final PeerProvider registry;
    private final PeerAgent peer;
    private final List channels;
    private final AccessoryAgentService service;

    ServiceConnectionCallback(ChannelSocket socket, PeerProvider registry, PeerAgent peer, List channels, AccessoryAgentService service) {
        this.socket = socket;
        this.registry = registry;
        this.peer = peer;
        this.channels = channels;
        this.service = service;
    }

    @Override
    public final void onConnectionId(String connectionId) {
        // A missing id, or a socket already aborted by ConnectionLostCallback, counts as failure:
        // the transport reference is dropped and the channel list cleared. peer is still set so
        // the failure report can name the peer through getPeer.
        if (connectionId == null || connectionId.isEmpty() || socket.aborted) {
            socket.transport = null;
            channels.clear();
            socket.peer = peer;
            service.postSocketEvent(false, socket);

        } else {
            // The id must be set on the transport before the socket is marked connected and its
            // channels published.
            this.registry.setConnectionId(socket.transport, connectionId);
            socket.peer = peer;
            socket.connected = true;
            socket.channels = channels;
            service.postSocketEvent(true, socket);
        }
    }
}
