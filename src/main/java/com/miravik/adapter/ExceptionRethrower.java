/*
 * Runnable that UncaughtExceptionForwarder posts to the main thread. It logs the failing thread's
 * name and rethrows the error inside a RuntimeException there.
 */
package com.miravik.adapter;

import android.util.Log;

final class ExceptionRethrower
  implements Runnable
{

  @Override
  public final void run()
  {
    Log.e("ApplicationException", (new StringBuilder("Exception in background thread:")).append(thread.getName()).toString());
    throw new RuntimeException(error);
  }

  private final Thread thread;
  private final Throwable error;

  ExceptionRethrower(Thread thread, Throwable error)
  {
    this.thread = thread;
    this.error = error;
  }
}
