/*
 * Receives a channel's incoming data, send-timeout flag and errors, as ChannelEventReceiver
 * dispatches them.
 */
package com.miravik.adapter;

public interface ChannelCallback
{
  
  public  int onError( final String errorMsg, int errorCode );
  
  public  int onData( byte[] data,int offset ,int length );
  
  public void onSendTimeout(final boolean isTimeOut);
  
}
