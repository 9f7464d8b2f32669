package com.miravik.agent;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miravik.adapter.Accessory;
import com.miravik.adapter.ConnectionFactory;

/**
 * A remote service agent on an accessory: its peer id, its container (consumer) key, app name and
 * profile version. The sizes come from the accessory. Used as a map key, so equal peers must be
 * equal objects.
 */
public class PeerAgent implements Parcelable {

	public static final Parcelable.Creator CREATOR;

	private final String peerId;
	private final String containerId;
	private final String appName;
	private final String profileVersion;
	private final Accessory accessory;

	static {
		// Loading this class installs the factory the adapter package builds peers with.
		ConnectionFactory.instance = new PeerFactory();
		CREATOR = new PeerCreator();
	}

	PeerAgent(String peerId, Accessory accessory, String containerId, String appName, String profileVersion) {
		this.peerId = peerId;
		this.accessory = accessory;
		this.containerId = containerId;
		this.appName = appName;
		this.profileVersion = profileVersion;
	}

	/**
	 * Same as the other constructor, with the accessory taken last.
	 */
	PeerAgent(String peerId, String containerId, String appName, String profileVersion, Accessory accessory) {
		this(peerId, accessory, containerId, appName, profileVersion);
	}

	/**
	 * The container key, which a connection request names as the consumer.
	 */
	public String getName() {
		return containerId;
	}

	public String getPeerId() {
		return peerId;
	}

	/**
	 * Read through SocketSettings on every call, so the value follows later changes to the
	 * accessory's sizes.
	 */
	final int getMaxDataSize() {
		return SocketSettings.getInstance().getSpduSize(accessory);
	}

	final int getMtu() {
		return SocketSettings.getInstance().getSsduSize(accessory);
	}

	final int getEncryptionPadding() {
		return SocketSettings.getInstance().getEncryptionPaddingValue(accessory);
	}

	/**
	 * A new holder on every call.
	 */
	final TransportHolder getTransport() {
		return new TransportHolder(accessory);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PeerAgent)) {
			return false;
		}
		PeerAgent other = (PeerAgent) o;
		// appName and profileVersion are not compared, so peers differing only in them are equal;
		// hashCode must use the same fields as this.
		return TextUtils.equals(peerId, other.peerId) && TextUtils.equals(containerId, other.containerId)
				&& accessoryId() == other.accessoryId();
	}

	@Override
	public int hashCode() {
		int result = peerId != null ? peerId.hashCode() : 0;
		result = 31 * result + (containerId != null ? containerId.hashCode() : 0);
		long id = accessoryId();
		// Folds the 64-bit accessory id into 32 bits.
		return 31 * result + (int) (id ^ (id >>> 32));
	}

	private long accessoryId() {
		// A missing accessory counts as id 0, so it matches an accessory whose id is 0.
		return accessory != null ? SocketSettings.getInstance().getId(accessory) : 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// PeerCreator reads the accessory, then these strings, in this order.
		dest.writeParcelable(accessory, flags);
		dest.writeString(containerId);
		dest.writeString(appName);
		dest.writeString(peerId);
		dest.writeString(profileVersion);
	}
}
