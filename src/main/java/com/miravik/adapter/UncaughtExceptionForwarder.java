/*
 * Uncaught-exception handler set on ServiceChannel's receiver thread. It posts an
 * ExceptionRethrower to the main looper, so the error is rethrown on the main thread.
 */
package com.miravik.adapter;

import android.os.Handler;
import android.os.Looper;

final class UncaughtExceptionForwarder
  implements Thread.UncaughtExceptionHandler
{

  @Override
  public final void uncaughtException(Thread thread, Throwable throwable)
  {
    (new Handler(Looper.getMainLooper())).post(new ExceptionRethrower(thread, throwable));
  }

  private UncaughtExceptionForwarder()
  {
  }

  /**
   * The byte argument is ignored; it only delegates to the private constructor.
   */
  UncaughtExceptionForwarder(byte byte0)
  {
    this();
  }
}
