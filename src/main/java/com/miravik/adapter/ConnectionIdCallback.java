/*
 * Receives a channel's connection id, or null when ConnectionIdReceiver reports failure.
 */
package com.miravik.adapter;

public interface ConnectionIdCallback
{
    public void onConnectionId( final String id) ;
    
}
