/*
 * Binder interface with one call, getReason, which returns a string from the other process.
 */
package com.miravik.adapter;

import android.os.IInterface;
import android.os.RemoteException;

public interface DeathCallback extends IInterface{

	public String getReason() throws RemoteException;
	
}
