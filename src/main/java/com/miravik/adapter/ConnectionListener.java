/*
 * Listener that EventReceiver calls: onDisconnect for result 300, onError with 521 or 522.
 */
package com.miravik.adapter;

public abstract interface ConnectionListener {
  public abstract int onDisconnect();

  public abstract int onError(int errorCode);
}
