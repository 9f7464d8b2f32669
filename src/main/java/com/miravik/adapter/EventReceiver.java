/*
 * Receives connection events for one ConnectionChannel and forwards them to its listener. Result
 * 300 becomes onDisconnect, result 203 becomes onError with 521 or 522 depending on the bundle,
 * and other codes are only logged. A RuntimeException from the listener is posted to the main
 * looper and rethrown there by RethrowRunnable.
 */
package com.miravik.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

public class EventReceiver extends ResultReceiver {

	private ConnectionChannel channel;

	public EventReceiver(ConnectionChannel channel) {
		// A null Handler makes onReceiveResult run on the thread that delivers the result instead
		// of being posted.
		super(null);

		this.channel = channel;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		try {
			switch (resultCode) {
			case 300:
				Log.i("SAServiceConnection", "DISCONNECT received");

				if (this.channel.callback != null) {
					this.channel.callback.onDisconnect();
				}

				break;
			case 203:
				Log.i("SAServiceConnection", "onError");

				if (this.channel.callback != null) {
					// Example: no bundle, or ErrorKey 203, gives 521. ErrorKey 7 gives 522, and so
					// does a bundle lacking the key, because getInt then returns 0.
					if (resultData == null) {
						Log.i("SAServiceConnection", "Accessory Detached");
						this.channel.callback.onError(521);
					} else if (resultData.getInt("ErrorKey") == 203) {
						Log.i("SAServiceConnection", "Accessory Detached");
						this.channel.callback.onError(521);
					} else {
						Log.i("SAServiceConnection",
								"Re transmission failed");
						this.channel.callback.onError(522);
					}
				}

				break;
			default:
				Log.w("SAServiceConnection", "Unhandled connection event:" + resultCode);
			}
		} catch (RuntimeException exception){
			// rethrow on the main thread
			new Handler(Looper.getMainLooper()).post(new RethrowRunnable(exception));
		}
	}
}
