/*
 * Receives Binder transactions for the accessory framework manager interface and turns each one
 * into a call on an AccessoryService method that a subclass implements. asInterface is the
 * caller-side entry: it returns the in-process object when the binder exposes one under the
 * descriptor, and otherwise wraps the binder in FrameworkManagerProxy, whose writes must mirror
 * the reads here. For codes 1 to 25, onTransact checks the descriptor token, reads the arguments
 * in the exact order the caller wrote them, invokes the method, then writes a no-exception header
 * followed by any result.
 */
package com.miravik.adapter;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.List;

/**
 * Declared abstract because it supplies none of the AccessoryService methods that onTransact
 * dispatches to; a subclass provides them and inherits the unmarshalling.
 */
public abstract class FrameworkManagerStub extends Binder implements AccessoryService {

    /**
     * A null binder yields null. A non-null binder yields either the same-process implementation
     * or a new proxy, so callers can use the result the same way in both cases.
     */
    public static AccessoryService asInterface(IBinder obj) {
        AccessoryService in = null;
        if (obj == null) {
            in = null;
        } else {
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was registered under this descriptor; for a remote binder it returns null, which
            // leads to the proxy branch.
            IInterface localInterface = obj.queryLocalInterface("com.samsung.accessory.api.ISAFrameworkManager");
            if ((localInterface != null) && (localInterface instanceof AccessoryService)) {
                in = (AccessoryService) localInterface;
            } else {
                in = new FrameworkManagerProxy(obj);
            }
        }
        return in;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result;
        switch (code) {
            case 1: {
                // The descriptor token is the first thing in the parcel, so this check must run
                // before any argument is read; enforceInterface throws SecurityException when the
                // token differs.
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                String packageName = data.readString();
                ResultReceiver receiver;
                // Nullable objects are sent as an int flag: 0 means null and nothing follows,
                // while any other value means the object's fields come next.
                if (data.readInt() != 0) {
                    receiver = ResultReceiver.CREATOR.createFromParcel(data);
                } else {
                    receiver = null;
                }
                int mode = data.readInt();

                // connect gets a fresh, empty Bundle, which it can fill as an out-parameter; the
                // Bundle is written back after the returned long.
                Bundle bundle = new Bundle();
                long ret = this.connect(packageName, receiver, mode, bundle);
                reply.writeNoException();
                reply.writeLong(ret);
                // The presence flag is fixed at 1 because this Bundle is never null, yet the
                // reader still expects the same flag-then-object layout as other nullable values.
                reply.writeInt(1);
                // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value rather than an
                // argument.
                bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

                result = true;
                break;
            }
            case 2: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                // Java evaluates arguments left to right, so the long is read before the string,
                // which matches the order the caller wrote them.
                AccessoryMessage message = this.getMessage(data.readLong(), data.readString());
                reply.writeNoException();
                // A null result becomes a lone 0 flag, so the reader must check the flag before it
                // tries to read a message.
                if (message != null) {
                    reply.writeInt(1);
                    message.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                result = true;
                break;
            }
            case 3: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                // The flag read and the message read happen inline, after the long, to keep the
                // same order as the writer.
                String message = this.sendMessage(data.readLong(), data.readInt() != 0 ? (AccessoryMessage) AccessoryMessage.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeString(message);
                result = true;
                break;
            }
            case 4: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                boolean removed = this.removePeer(data.readLong(), data.readString());
                reply.writeNoException();
                // Booleans travel as ints, with 1 for true and 0 for false.
                reply.writeInt(removed?1:0);
                result = true;
                break;
            }
            case 5: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                List peerList = this.getPeersOfType(data.readLong(), data.readInt());
                reply.writeNoException();
                // writeTypedList writes -1 for a null list; otherwise it writes the element count,
                // then each element with its own flag.
                reply.writeTypedList(peerList);
                result = true;
                break;
            }
            case 6: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                List messages = this.getMessages(data.readLong(), data.readInt());
                reply.writeNoException();
                reply.writeTypedList(messages);
                result = true;
                break;
            }
            case 7: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                List peerList = this.getPeers(data.readLong());
                reply.writeNoException();
                reply.writeTypedList(peerList);
                result = true;
                break;
            }
            case 8: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                // Reads long, flagged message, long, flagged receiver in that order. For example,
                // if the first flag is 0, no message fields are present and the second long is
                // read straight after that flag.
                this.sendAsync(data.readLong(), data.readInt() != 0 ? (AccessoryMessage)AccessoryMessage.CREATOR.createFromParcel(data) : null, data.readLong(), data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                // sendAsync returns nothing, so the reply carries only the exception header.
                reply.writeNoException();
                result = true;
                break;
            }
            case 9: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                boolean disconnected = this.disconnect(data.readLong());
                reply.writeNoException();
                reply.writeInt(disconnected?1:0);
                result = true;
                break;
            }
            case 10: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                boolean cancelled = this.cancelTransfer(data.readLong(), data.readString());
                reply.writeNoException();
                reply.writeInt(cancelled?1:0);
                result = true;
                break;
            }
            case 11: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                List pendingMessages = this.getPendingMessages(data.readLong(), data.readLong());
                reply.writeNoException();
                reply.writeTypedList(pendingMessages);
                result = true;
                break;
            }
            case 12: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                long handle = data.readLong();
                String peerId = data.readString();
                ResultReceiver receiver;
                if (data.readInt() != 0) {
                    receiver = ResultReceiver.CREATOR.createFromParcel(data);
                } else {
                    receiver = null;
                }

                boolean requested = this.requestConnection(handle, peerId, receiver);
                reply.writeNoException();
                reply.writeInt(requested?1:0);
                result = true;
                break;
            }
            case 13: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                // Reads long, long, string, length-prefixed byte array, then two ints; a length of
                // -1 makes createByteArray return null.
                boolean sent = this.sendData(data.readLong(), data.readLong(), data.readString(), data.createByteArray(), data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeInt(sent?1:0);
                result = true;
                break;
            }
            case 14: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                AccessoryMessage peerInfo = this.getPeerInfo(data.readLong(), data.readString());
                reply.writeNoException();
                if (peerInfo != null) {
                    reply.writeInt(1);
                    peerInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                result = true;
                break;
            }
            case 15: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                long sessionId = data.readLong();
                String service = data.readString();
                // Uses the same 0-or-nonzero flag convention, this time for a Message2.
                Message2 channelDescription = data.readInt() != 0 ? (Message2)Message2.CREATOR.createFromParcel(data) : null;
                long hashode = this.openSession(sessionId, service, channelDescription);
                reply.writeNoException();
                reply.writeLong(hashode);
                result = true;
                break;
            }
            case 16: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                List services = this.getPeerServices(data.readLong(), data.readString());
                reply.writeNoException();
                reply.writeTypedList(services);
                result = true;
                break;
            }
            case 17: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                // Reads long, long, string, string, an int turned into a boolean (0 gives false,
                // any other value gives true), a string list, a typed ResultReceiver list, and
                // finally a flagged optional receiver.
                String request = this.connectPeer(data.readLong(), data.readLong(), data.readString(), data.readString(),
                        data.readInt() == 0?false:true, data.createStringArrayList(),
                        data.createTypedArrayList(ResultReceiver.CREATOR),
                        data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeString(request);
                result = true;
                break;
            }
            case 18: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                // Unlike code 17, the first flagged receiver comes right after the two strings and
                // before the lists, and a second flagged receiver closes the argument list.
                boolean sucess = this.sendMessageWithCallback(data.readLong(), data.readLong(), data.readString(), data.readString(),
                        data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null,
                        data.createStringArrayList(), data.createTypedArrayList(ResultReceiver.CREATOR),
                        data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(sucess?1:0);
                result = true;
                break;
            }
            case 19: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                int status = this.getStatus(data.readLong());
                reply.writeNoException();
                reply.writeInt(status);
                result = true;
                break;
            }
            case 20: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                long hashCode = data.readLong();
                String peerAgent = data.readString();
                String peerVersion = this.getPeerVersion(hashCode, peerAgent);
                reply.writeNoException();
                reply.writeString(peerVersion);
                result = true;
                break;
            }
            case 21: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                // The callback arrives as a raw binder object rather than as flattened fields;
                // DeathCallbackStub.asInterface converts it before registerDeathCallback is
                // called.
                this.registerDeathCallback(DeathCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                result = true;
                break;
            }
            case 22: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                // Reads long, three strings, a second long, then a flagged optional receiver, and
                // reports the boolean outcome as 1 or 0.
                boolean sucess = this.startTransfer(data.readLong(), data.readString(), data.readString(), data.readString(),
                        data.readLong(),
                        data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data):null);
                reply.writeNoException();
                reply.writeInt(sucess?1:0);
                result = true;
                break;
            }
            case 23: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                // The VersionedMessage argument is read through its own CREATOR after its presence
                // flag.
                String response = this.sendVersionedMessage(data.readLong(), data.readInt() != 0 ? (VersionedMessage)VersionedMessage.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeString(response);
                result = true;
                break;
            }
            case 24: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                List peers = this.getAllPeers(data.readLong());
                reply.writeNoException();
                reply.writeTypedList(peers);
                result = true;
                break;
            }
            case 25: {
                data.enforceInterface("com.samsung.accessory.api.ISAFrameworkManager");
                // The returned ResultReceiver goes back with a presence flag, so a missing
                // receiver costs only a 0.
                ResultReceiver receiver = this.getReceiver(data.readLong());
                reply.writeNoException();
                if (receiver != null) {
                    reply.writeInt(1);
                    receiver.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                result = true;
                break;
            }
            // Answers descriptor queries directly. There is no enforceInterface here because this
            // request carries no token.
            case IBinder.INTERFACE_TRANSACTION: {
                reply.writeString("com.samsung.accessory.api.ISAFrameworkManager");
                result = true;
                break;
            }
            default: {
                // Codes with no branch of their own are passed to Binder.onTransact, which handles
                // its built-in transactions and returns false for codes it does not recognise.
                result = super.onTransact(code, data, reply, flags);
            }
        }
        return result;
    }
}
