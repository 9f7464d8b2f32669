/*
 * Remote side of DeathCallback. getReason writes the interface token, sends TRANSACTION_getReason
 * to the binder, rethrows any exception the stub reported through readException, and then reads
 * the reply string. The token and code must match DeathCallbackStub's descriptor and switch.
 */
package com.miravik.adapter;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class DeathCallbackProxy implements DeathCallback {
	
	private IBinder remote;
	
	DeathCallbackProxy(IBinder remote) {
		this.remote = remote;
	}
	 
	@Override
	public IBinder asBinder() {
		return this.remote;
	}

	@Override
	public String getReason() throws RemoteException {
		String value = null;
		Parcel data = null;
		Parcel reply = null;

		try {
			data = Parcel.obtain();
			reply = Parcel.obtain();
			data.writeInterfaceToken("com.samsung.accessory.api.DeathCallback");
			remote.transact(DeathCallbackStub.TRANSACTION_getReason, data, reply, 0);
			reply.readException();
			value = reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return value;
	}
	
}
