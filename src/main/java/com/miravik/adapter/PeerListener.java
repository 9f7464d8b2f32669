/*
 * Callback for peer search results (onPeersFound) and later peer additions or losses
 * (onPeerChanged).
 */
package com.miravik.adapter;

import java.util.List;

public interface PeerListener
{
    public void onPeersFound(final int errorcode, List peers) ;
    public void onPeerChanged(final int changeKind, List peers);
}
