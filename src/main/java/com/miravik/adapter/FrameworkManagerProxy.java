/*
 * Turns each AccessoryService call into a Binder transaction on the remote object, using codes 1
 * to 25 in the order the methods are declared. Every method follows one pattern: obtain request
 * and reply parcels, write the interface token and then the arguments, and send them through call,
 * which blocks and rethrows any reported exception. It then decodes the result and recycles both
 * parcels in finally. Booleans travel as an int in which any nonzero value means true. Lists are
 * rebuilt with the CREATOR of Accessory, AccessoryV2 or AccessoryMessage.
 */
package com.miravik.adapter;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.List;

/**
 * Client side of FrameworkManagerStub: each call writes its arguments in the order the stub reads
 * them for the same transaction code, and reads the reply in the order the stub writes it.
 * Optional objects go behind a presence int, 1 present and 0 null.
 */
class FrameworkManagerProxy implements AccessoryService {

	/**
	 * This token is written first into every request, so the receiving side can check that the
	 * call is meant for this interface. It must equal the descriptor the other end expects.
	 */
	private static final String DESCRIPTOR = "com.samsung.accessory.api.ISAFrameworkManager";

	/**
	 * This is the Binder of the framework-side object. Every transaction goes through it, and
	 * asBinder hands it back as it is.
	 */
	private IBinder remote;

	FrameworkManagerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}

	/**
	 * An optional object (a message, a result receiver) behind its presence int.
	 */
	private static void writeOptional(Parcel data, Parcelable value) {
		// A null value writes only the 0 marker, so the reading side must read the int before
		// deciding whether an object follows.
		if (value != null) {
			data.writeInt(1);
			value.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
	}

	/**
	 * Sends the call and rethrows an exception the stub reported; the caller reads the result from
	 * the reply and recycles both parcels.
	 */
	private void call(int code, Parcel data, Parcel reply) throws RemoteException {
		// Flags 0 makes this a two-way call, so the thread blocks until the framework has written
		// the reply.
		remote.transact(code, data, reply, 0);
		// The reply starts with an exception header, so this must run before any result is read.
		// If the framework reported an exception, it is rethrown here and the result is never
		// decoded.
		reply.readException();
	}

	@Override
	public long connect(String name, ResultReceiver receiver, int value, Bundle bundle) throws RemoteException {
		// Parcels come from a pool, and the finally block returns both even when the call throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(name);
			writeOptional(data, receiver);
			data.writeInt(value);
			call(1, data, reply);
			// For code 1, the reply holds the connection id as a long, then a presence int, then
			// the contents of the bundle.
			long result = reply.readLong();
			// The bundle is an out-parameter that the framework fills.
			if (reply.readInt() != 0) {
				// The bundle is filled in place, so the caller must pass a non-null bundle
				// whenever the flag can be set. With flag 0 the bundle is left as it was.
				bundle.readFromParcel(reply);
			}
			return result;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public AccessoryMessage getMessage(long clientId, String name) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeString(name);
			call(2, data, reply);
			// A presence int of 0 gives null. Otherwise the message is rebuilt from the rest of
			// the reply.
			return reply.readInt() != 0 ? (AccessoryMessage) AccessoryMessage.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String sendMessage(long clientId, AccessoryMessage message) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			writeOptional(data, message);
			call(3, data, reply);
			// readString gives null if the framework wrote a null string.
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean removePeer(long clientId, String name) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeString(name);
			call(4, data, reply);
			// Any nonzero int counts as true, not only 1.
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public List getPeersOfType(long clientId, int type) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeInt(type);
			call(5, data, reply);
			// Each element is rebuilt with Accessory.CREATOR, which reads the id, the name, the
			// services and then the three sizes. A list written as null comes back as null.
			return reply.createTypedArrayList(Accessory.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public List getMessages(long clientId, int value) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeInt(value);
			call(6, data, reply);
			// Here the elements are messages, unlike the peer lists of codes 5 and 7.
			return reply.createTypedArrayList(AccessoryMessage.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public List getPeers(long clientId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			call(7, data, reply);
			return reply.createTypedArrayList(Accessory.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void sendAsync(long clientId, AccessoryMessage message, long targetId, ResultReceiver receiver) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			writeOptional(data, message);
			data.writeLong(targetId);
			writeOptional(data, receiver);
			// No result is read, but the call still waits so that an exception from the framework
			// reaches the caller.
			call(8, data, reply);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean disconnect(long clientId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			call(9, data, reply);
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean cancelTransfer(long clientId, String name) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeString(name);
			call(10, data, reply);
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public List getPendingMessages(long clientId, long targetId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeLong(targetId);
			call(11, data, reply);
			return reply.createTypedArrayList(AccessoryMessage.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean requestConnection(long clientId, String name, ResultReceiver receiver) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeString(name);
			writeOptional(data, receiver);
			call(12, data, reply);
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean sendData(long clientId, long targetId, String name, byte[] bytes, int offset, int length) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeLong(targetId);
			data.writeString(name);
			// The whole array goes across; offset and length select the part to send.
			data.writeByteArray(bytes);
			// For example, a 100-byte array with offset 10 and length 20 sends all 100 bytes,
			// followed by the pair 10 and 20.
			data.writeInt(offset);
			data.writeInt(length);
			call(13, data, reply);
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public AccessoryMessage getPeerInfo(long clientId, String name) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeString(name);
			call(14, data, reply);
			return reply.readInt() != 0 ? (AccessoryMessage) AccessoryMessage.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public long openSession(long clientId, String name, Message2 channelDescription) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeString(name);
			// The channel description follows the presence-int rule, so a null description sends
			// only the 0.
			writeOptional(data, channelDescription);
			call(15, data, reply);
			return reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public List getPeerServices(long clientId, String name) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeString(name);
			call(16, data, reply);
			return reply.createTypedArrayList(AccessoryMessage.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String connectPeer(long clientId, long accessoryId, String consumerKey, String providerKey, boolean accepted, List channelIds, List channelReceivers, ResultReceiver receiver) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeLong(accessoryId);
			data.writeString(consumerKey);
			data.writeString(providerKey);
			// The flag travels as an int, 1 for true and 0 for false, the same encoding the
			// replies use.
			data.writeInt(accepted ? 1 : 0);
			// A null list is written as length -1, which the reading side turns back into null.
			data.writeStringList(channelIds);
			// writeTypedList writes each element through its own writeToParcel, so the list must
			// hold Parcelables, and each null element is written as a 0 marker.
			data.writeTypedList(channelReceivers);
			writeOptional(data, receiver);
			call(17, data, reply);
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean sendMessageWithCallback(long clientId, long targetId, String first, String second, ResultReceiver firstReceiver, List firstList, List secondList, ResultReceiver secondReceiver) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeLong(targetId);
			data.writeString(first);
			data.writeString(second);
			writeOptional(data, firstReceiver);
			data.writeStringList(firstList);
			data.writeTypedList(secondList);
			writeOptional(data, secondReceiver);
			call(18, data, reply);
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public int getStatus(long clientId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			call(19, data, reply);
			// The int the framework wrote is returned as it is, with no mapping here.
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String getPeerVersion(long clientId, String name) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeString(name);
			call(20, data, reply);
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void registerDeathCallback(DeathCallback deathCallback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// A binder reference is sent rather than a copy, so the framework can call back into
			// this process. A null callback sends a null binder.
			data.writeStrongBinder(deathCallback != null ? deathCallback.asBinder() : null);
			call(21, data, reply);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean startTransfer(long clientId, String first, String second, String third, long targetId, ResultReceiver receiver) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			data.writeString(first);
			data.writeString(second);
			data.writeString(third);
			data.writeLong(targetId);
			writeOptional(data, receiver);
			call(22, data, reply);
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String sendVersionedMessage(long clientId, VersionedMessage message) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			writeOptional(data, message);
			call(23, data, reply);
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public List getAllPeers(long clientId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			call(24, data, reply);
			// Code 24 answers in the AccessoryV2 form, whose parcel is the accessory's own, so
			// each element is read the same way as for codes 5 and 7 and then wrapped.
			return reply.createTypedArrayList(AccessoryV2.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public ResultReceiver getReceiver(long clientId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeLong(clientId);
			call(25, data, reply);
			// ResultReceiver's CREATOR rebuilds a receiver that sends its results back to the
			// process that created it. A presence int of 0 gives null.
			return reply.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
