// Stand-in for the device side of the watch link: the phone's Samsung accessory framework (the
// service of package com.samsung.accessory that the SDK copy in com.miravik binds with the action
// com.miravik.adapter.AccessoryService; Binder interface com.samsung.accessory.api.ISAFrameworkManager)
// and the watch attached to it. As the framework it answers the SDK's Binder calls (connect,
// register, connect a peer, send data, close, disconnect); as the watch it indicates a service
// connection to an agent, writes request packets on the channel and keeps the messages the app
// sends back.
package com.miravik.host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ResultReceiver;

import com.miravik.adapter.Accessory;
import com.miravik.adapter.AccessoryMessage;
import com.miravik.adapter.DeathCallback;
import com.miravik.adapter.FrameworkManagerStub;
import com.miravik.adapter.Message2;
import com.miravik.adapter.VersionedMessage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One framework with one attached watch. The watch runs the consumer side of the profile
 * /system/medilio and talks on channel 104. Packets on a channel carry one flag byte (bit 0
 * fragmented, bit 1 last fragment) and then at most MTU - 1 bytes of the message.
 */
public class FrameworkStandIn extends FrameworkManagerStub {

	/** The framework's package, as the SDK looks it up and binds it. */
	public static final String PACKAGE = "com.samsung.accessory";
	public static final String PROFILE_ID = "/system/medilio";
	public static final int CHANNEL = 104;

	private static final long WATCH_ID = 1;
	/** The watch's consumer agent, as the connection indication names it. */
	private static final String CONSUMER_KEY = "215";
	/** Packet size on the link, largest message, and the room the framework keeps around a packet. */
	private static final int MTU = 512;
	private static final int MAX_MESSAGE = 65536;
	private static final int HEADER_LEN = 8;
	private static final int FOOTER_LEN = 4;

	private final Context context;
	/** client id -> package name */
	private final Map<Long, String> clients = new HashMap<Long, String>();
	private long lastClientId;
	/** profile id -> service key given at registration */
	private final Map<String, String> keys = new HashMap<String, String>();
	private DeathCallback deathCallback;
	private int lastError;

	/** The open service connection: its id, its event receiver and the receiver of each channel. */
	private String connectionId;
	private int connectionCount;
	private ResultReceiver connectionReceiver;
	private final Map<Long, ResultReceiver> channels = new HashMap<Long, ResultReceiver>();
	private final Map<Long, ByteArrayOutputStream> incoming = new HashMap<Long, ByteArrayOutputStream>();
	/** Whole messages the app sent to the watch, oldest first. */
	private final LinkedList<byte[]> received = new LinkedList<byte[]>();

	public FrameworkStandIn(Context context) {
		this.context = context;
	}

	// ---- the framework: Binder calls of the SDK ----

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public synchronized long connect(String packageName, ResultReceiver peerUpdates, int sdkVersion, Bundle info) {
		info.putInt("com.samsung.accessory.adapter.extra.HEADER_LEN", HEADER_LEN);
		info.putInt("com.samsung.accessory.adapter.extra.FOOTER_LEN", FOOTER_LEN);
		lastClientId++;
		clients.put(lastClientId, packageName);
		return lastClientId;
	}

	@Override
	public synchronized void registerDeathCallback(DeathCallback callback) {
		deathCallback = callback;
	}

	/**
	 * Registers a service profile and answers its service key; the key of a profile id stays the
	 * same. The profile arrives as its parcel: SDK version, name, label, channels, mask,
	 * description, profile id, ...
	 */
	@Override
	public synchronized String sendVersionedMessage(long clientId, VersionedMessage message) {
		if (!clients.containsKey(clientId) || message == null) {
			return "";
		}
		Parcel parcel = Parcel.obtain();
		try {
			message.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			parcel.readString();
			parcel.readString();
			parcel.readString();
			parcel.readList(new ArrayList(), Message2.class.getClassLoader());
			parcel.readInt();
			parcel.readString();
			return keyFor(parcel.readString());
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Opens the service connection the app accepted: the consumer key must be the watch's agent
	 * and the provider key a registered one. Answers the connection id, or null when refused.
	 */
	@Override
	public synchronized String connectPeer(long clientId, long accessoryId, String consumerKey, String providerKey,
			boolean accepted, List channelIds, List channelReceivers, ResultReceiver receiver) {
		if (!accepted) {
			return null;
		}
		if (!clients.containsKey(clientId) || accessoryId != WATCH_ID || !CONSUMER_KEY.equals(consumerKey)
				|| !keys.containsValue(providerKey)) {
			lastError = 1025;
			return null;
		}
		channels.clear();
		incoming.clear();
		for (int i = 0; i < channelIds.size(); i++) {
			channels.put(Long.valueOf((String) channelIds.get(i)), (ResultReceiver) channelReceivers.get(i));
		}
		connectionReceiver = receiver;
		connectionCount++;
		connectionId = "conn-" + connectionCount;
		return connectionId;
	}

	/**
	 * One packet from the app: data[offset] is the flag byte, the rest of length bytes the payload.
	 * The message is complete with an unfragmented packet or a last fragment.
	 */
	@Override
	public synchronized boolean sendData(long clientId, long channelId, String connection, byte[] data, int offset,
			int length) {
		if (!clients.containsKey(clientId) || connectionId == null || !connectionId.equals(connection)
				|| !channels.containsKey(channelId)) {
			return false;
		}
		ByteArrayOutputStream message = incoming.get(channelId);
		if (message == null) {
			message = new ByteArrayOutputStream();
			incoming.put(channelId, message);
		}
		byte flags = data[offset];
		message.write(data, offset + 1, length - 1);
		if ((flags & 1) == 0 || (flags & 2) != 0) {
			received.add(message.toByteArray());
			message.reset();
		}
		return true;
	}

	/** The app closes its service connection. */
	@Override
	public synchronized boolean cancelTransfer(long clientId, String connection) {
		if (connectionId == null || !connectionId.equals(connection)) {
			return false;
		}
		dropConnection();
		return true;
	}

	@Override
	public synchronized boolean disconnect(long clientId) {
		dropConnection();
		return clients.remove(clientId) != null;
	}

	/** The last error of a call, read by the SDK after a failure. */
	@Override
	public synchronized int getStatus(long clientId) {
		return lastError;
	}

	// ---- the watch ----

	/** True while an app is connected to the framework. */
	public synchronized boolean isBound() {
		return !clients.isEmpty();
	}

	/** True while the watch has a service connection. */
	public synchronized boolean isConnected() {
		return connectionId != null;
	}

	/**
	 * The watch asks the agent for a service connection: the framework's connection indication,
	 * started as a service intent to the agent.
	 */
	public void indicateConnection(ComponentName agent) {
		Intent intent = new Intent("android.accessory.service.action.ACCESSORY_SERVICE_CONNECTION_IND");
		intent.setComponent(agent);
		synchronized (this) {
			intent.putExtra("android.accessory.device.extra.Accessory", watch());
			intent.putExtra("android.accessory.device.extra.ServiceProviderKey", keyFor(PROFILE_ID));
		}
		intent.putExtra("android.accessory.device.extra.ServiceConsumerKey", CONSUMER_KEY);
		intent.putExtra("android.accessory.device.extra.SsduSize", MTU);
		intent.putExtra("android.accessory.device.extra.ApduSize", MAX_MESSAGE);
		intent.putExtra("android.accessory.device.extra.PaddingLength", 0);
		context.startService(intent);
	}

	/** The watch writes one message on the channel, in packets of at most MTU bytes. */
	public void send(String message) {
		byte[] bytes = message.getBytes();
		ResultReceiver channel;
		synchronized (this) {
			channel = channels.get(Long.valueOf(CHANNEL));
		}
		boolean fragmented = bytes.length > MTU - 1;
		int sent = 0;
		do {
			int size = Math.min(MTU - 1, bytes.length - sent);
			boolean last = sent + size == bytes.length;
			byte[] packet = new byte[1 + size];
			packet[0] = (byte) (fragmented ? (last ? 3 : 1) : 0);
			System.arraycopy(bytes, sent, packet, 1, size);
			Bundle read = new Bundle();
			read.putByteArray("com.samsung.accessory.adapter.extra.READ_BYTES", packet);
			read.putInt("com.samsung.accessory.adapter.extra.READ_OFFSET", 0);
			read.putInt("com.samsung.accessory.adapter.extra.READ_LENGHT", packet.length);
			channel.send(201, read);
			sent += size;
		} while (sent < bytes.length);
	}

	/** The oldest message from the app not yet taken, or null. */
	public synchronized byte[] nextReceived() {
		return received.isEmpty() ? null : received.removeFirst();
	}

	/** The watch goes away: the framework reports the connection lost to the app. */
	public void disconnectWatch() {
		ResultReceiver receiver;
		synchronized (this) {
			receiver = connectionReceiver;
			dropConnection();
		}
		receiver.send(300, new Bundle());
	}

	private void dropConnection() {
		connectionId = null;
		connectionReceiver = null;
		channels.clear();
		incoming.clear();
	}

	private String keyFor(String profileId) {
		String key = keys.get(profileId);
		if (key == null) {
			key = String.valueOf(100 + keys.size());
			keys.put(profileId, key);
		}
		return key;
	}

	/**
	 * The watch as the framework describes it: its id, its name and its one service, the consumer
	 * agent of the profile. The service goes as its parcel: name, label (the agent key), channels,
	 * transport mask, description (the peer id), profile id, version, role (1 consumer).
	 */
	private Accessory watch() {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeString("MedilioWatch");
			parcel.writeString(CONSUMER_KEY);
			List watchChannels = new ArrayList();
			watchChannels.add(new Message2(CHANNEL, 1, 0, 0));
			parcel.writeList(watchChannels);
			parcel.writeInt(255);
			parcel.writeString("watch-1");
			parcel.writeString(PROFILE_ID);
			parcel.writeString("1.0");
			parcel.writeInt(1);
			parcel.setDataPosition(0);
			List services = new ArrayList();
			services.add(AccessoryMessage.CREATOR.createFromParcel(parcel));
			return new Accessory(WATCH_ID, "Gear", services);
		} finally {
			parcel.recycle();
		}
	}

	// ---- calls the SDK makes only on other paths (legacy frameworks, initiator side, peer search) ----

	private static UnsupportedOperationException notPlayed() {
		// Each call below throws here, where the framework service answers it; a path reaching one
		// fails the test at once.
		return new UnsupportedOperationException("not played by the framework stand-in");
	}

	@Override
	public List getPeers(long clientId) {
		throw notPlayed();
	}

	@Override
	public boolean removePeer(long clientId, String name) {
		throw notPlayed();
	}

	@Override
	public String sendMessage(long clientId, AccessoryMessage message) {
		throw notPlayed();
	}

	@Override
	public boolean requestConnection(long clientId, String name, ResultReceiver receiver) {
		throw notPlayed();
	}

	@Override
	public long openSession(long clientId, String name, Message2 channelDescription) {
		throw notPlayed();
	}

	@Override
	public boolean startTransfer(long clientId, String first, String second, String third, long targetId,
			ResultReceiver receiver) {
		throw notPlayed();
	}

	@Override
	public List getMessages(long clientId, int value) {
		throw notPlayed();
	}

	@Override
	public void sendAsync(long clientId, AccessoryMessage message, long targetId, ResultReceiver receiver) {
		throw notPlayed();
	}

	@Override
	public List getPendingMessages(long clientId, long targetId) {
		throw notPlayed();
	}

	@Override
	public ResultReceiver getReceiver(long clientId) {
		throw notPlayed();
	}

	@Override
	public AccessoryMessage getPeerInfo(long clientId, String name) {
		throw notPlayed();
	}

	@Override
	public AccessoryMessage getMessage(long clientId, String name) {
		throw notPlayed();
	}

	@Override
	public boolean sendMessageWithCallback(long clientId, long targetId, String first, String second,
			ResultReceiver firstReceiver, List firstList, List secondList, ResultReceiver secondReceiver) {
		throw notPlayed();
	}

	@Override
	public List getPeersOfType(long clientId, int type) {
		throw notPlayed();
	}

	@Override
	public String getPeerVersion(long clientId, String name) {
		throw notPlayed();
	}

	@Override
	public List getPeerServices(long clientId, String name) {
		throw notPlayed();
	}

	@Override
	public List getAllPeers(long clientId) {
		throw notPlayed();
	}
}
