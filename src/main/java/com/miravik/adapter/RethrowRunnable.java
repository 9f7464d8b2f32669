package com.miravik.adapter;

import android.util.Log;

/**
 * Logs the current thread's name, then rethrows the stored RuntimeException wrapped in a new one
 * on whichever thread runs it; EventReceiver posts it to the main looper.
 */
final class RethrowRunnable implements Runnable {
	
	private final RuntimeException exception;

	 RethrowRunnable(RuntimeException exception) {
	    this.exception = exception;
	  }

	  @Override
	  public final void run() {
	    Log.e("ApplicationException", "Exception in background thread:" + Thread.currentThread().getName());
	    throw new RuntimeException(exception);
	  }
}
