/*
 * Delivers a find-peer result on the event handler's thread after clearing the service's
 * connecting state.
 */
package com.miravik.agent;

import android.util.Log;

import java.util.List;

final class PeerUpdateTask implements Runnable {
    private PeerUpdateListener listener;
    private final List peers;
    private final int resultCode;

    PeerUpdateTask(PeerUpdateListener updateListener, int result, List list) {
        listener = updateListener;
        resultCode = result;
        peers = list;
    }

    @Override
    public final void run() {
        AccessoryAgentService.resetConnecting(listener.owner);
        // On result 0 each found peer gets its own callback with code 0, and an empty list gives
        // none; any other result gives one callback with a null peer.
        if (resultCode == 0) {
            for (PeerAgent peerAgent : (List<PeerAgent>) peers) {
                Log.i(AccessoryAgentService.TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND for service " + getClass().getSimpleName());
                listener.owner.onPeerConnectionResult(peerAgent, 0);
            }
            return;
        }
        Log.d(AccessoryAgentService.TAG, "no matching peers found  send  null  to indicate UI");
        listener.owner.onPeerConnectionResult(null, resultCode);
    }
}
