/*
 * Receiving side of DeathCallback: subclasses implement getReason, and this Binder dispatches
 * incoming transactions to it. asInterface returns the local object when the binder lives in this
 * process; otherwise it wraps the binder in DeathCallbackProxy. The descriptor doubles as the
 * interface token that callers write and onTransact checks.
 */
package com.miravik.adapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DeathCallbackStub extends Binder implements
		DeathCallback {

	private static final String DESCRIPTOR = "com.samsung.accessory.api.DeathCallback";

	static final int TRANSACTION_getReason = (IBinder.FIRST_CALL_TRANSACTION + 0);

	public DeathCallbackStub() {
		// Registering under the descriptor lets queryLocalInterface in asInterface find this
		// object in-process.
		attachInterface(this, DESCRIPTOR);
	}

	public static DeathCallback asInterface(IBinder obj) {

		if ((obj == null)) {
			return null;
		}

		IInterface iface = obj.queryLocalInterface(DESCRIPTOR);

		if (((iface != null) && (iface instanceof DeathCallback))) {
			return ((DeathCallback) iface);
		}

		return new DeathCallbackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {

		switch (code) {

		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}

		case TRANSACTION_getReason: {
			// enforceInterface throws if the caller's token differs, so getReason never runs for a
			// mismatched interface.
			data.enforceInterface(DESCRIPTOR);
			String value = this.getReason();
			reply.writeNoException();
			reply.writeString(value);
			return true;
		}
		}

		return super.onTransact(code, data, reply, flags);
	}
	
	
}
