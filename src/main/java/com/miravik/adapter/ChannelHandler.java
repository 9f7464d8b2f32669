/*
 * Plain Handler on a supplied Looper; ServiceChannel builds one on its HandlerThread.
 */
package com.miravik.adapter;

import android.os.Handler;
import android.os.Looper;

/* package */ final class ChannelHandler extends Handler
{
  public ChannelHandler(Looper looper)
  {
    super(looper);
  }
}
