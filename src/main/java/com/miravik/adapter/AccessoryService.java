/*
 * Declares the remote interface of the accessory service as an IInterface, so every call can fail
 * with RemoteException. All calls except registerDeathCallback take a client id first. Messages
 * cross as AccessoryMessage or VersionedMessage parcels, and results return either as values or
 * through ResultReceiver arguments.
 */
package com.miravik.adapter;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.List;

public interface AccessoryService extends IInterface {
	/**
	 * Subscription pairs the long returned here with the service handle so it can be passed as
	 * clientId to the other calls.
	 */
	public long connect(String name, ResultReceiver receiver, int value, Bundle data) throws RemoteException;
	
	public List getPeers(long clientId) throws RemoteException;
	
	public boolean disconnect(long clientId) throws RemoteException;
	
	public boolean removePeer(long clientId, String name) throws RemoteException;
	
	/**
	 * The plain AccessoryMessage parcel omits sequence and timeout; sendVersionedMessage below
	 * carries them.
	 */
	public String sendMessage(long clientId, AccessoryMessage message) throws RemoteException;
	
	public boolean requestConnection(long clientId, String name, ResultReceiver receiver) throws RemoteException;
	
	/**
	 * Takes a Message2 channel description, which is parcelled as four ints.
	 */
	public long openSession(long clientId, String name, Message2 channelDescription) throws RemoteException;
	
	public boolean cancelTransfer(long clientId, String name) throws RemoteException;
	
	public boolean startTransfer(long clientId, String first, String second, String third, long targetId, ResultReceiver receiver) throws RemoteException;
	
	public List getMessages(long clientId, int value) throws RemoteException;
	
	public boolean sendData(long clientId, long targetId, String name, byte[] data, int offset, int length) throws RemoteException;
	
	public void sendAsync(long clientId, AccessoryMessage message, long targetId, ResultReceiver receiver) throws RemoteException;
	
	public List getPendingMessages(long clientId, long targetId) throws RemoteException;
	
	public ResultReceiver getReceiver(long clientId) throws RemoteException;
	
	public int getStatus(long clientId) throws RemoteException;
	
	public AccessoryMessage getPeerInfo(long clientId, String name) throws RemoteException;
	
	public AccessoryMessage getMessage(long clientId, String name) throws RemoteException;
	
	public boolean sendMessageWithCallback(long clientId, long targetId, String first, String second, ResultReceiver firstReceiver, List firstList, List secondList, ResultReceiver secondReceiver) throws RemoteException;
	
	public String connectPeer(long clientId, long accessoryId, String consumerKey, String providerKey, boolean accepted, List channelIds, List channelReceivers, ResultReceiver receiver) throws RemoteException;
	
	public List getPeersOfType(long clientId, int type) throws RemoteException;
	
	public String getPeerVersion(long clientId, String name) throws RemoteException;
	
	public List getPeerServices(long clientId, String name) throws RemoteException;
	
	public List getAllPeers(long clientId) throws RemoteException;
	
	/**
	 * The VersionedMessage parcel is a version string, then the AccessoryMessage fields, then
	 * sequence and timeout.
	 */
	public String sendVersionedMessage(long clientId, VersionedMessage message) throws RemoteException;
	
	/**
	 * DeathCallback is itself a binder interface: DeathCallbackStub is its local side and
	 * DeathCallbackProxy wraps a remote binder.
	 */
	public void registerDeathCallback(DeathCallback deathCallback) throws RemoteException;
}
