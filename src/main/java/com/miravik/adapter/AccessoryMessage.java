/*
 * Holds one service registration record (name, label, version, profile id, description, a list of
 * Message2 entries, a kind and a mask) and carries it across processes as a Parcelable. Loading
 * the class installs a MessageAccessor as DeviceInfoProvider.defaultInstance, so the agent package
 * can reach the package-private getters through it. writeToParcel and MessageCreator must agree on
 * field order, and sequence and timeout are not part of that order: they travel only through
 * VersionedMessage.
 */
package com.miravik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.miravik.agent.DeviceInfoProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccessoryMessage implements Parcelable {
	private int kind;
	private int mask;
	private String name;
	private List items = new ArrayList();
	private String label;
	private String version;
	private String profileId;
	private String description;
	private int sequence;
	private int timeout;

	public static final Parcelable.Creator CREATOR;

	static {
		// This runs on class load, so any use of AccessoryMessage also makes the accessor
		// available to the agent package.
		DeviceInfoProvider.defaultInstance = new MessageAccessor();
		CREATOR = new MessageCreator();
	}
	
	public AccessoryMessage(String name,
			String version, List items, int kind,
			int mask, String profileId, int sequence,
			int timeout) {
		this.kind = kind;
		this.mask = mask;
		this.name = name;
		// The public constructor has no label or description parameter, so both start as empty
		// strings rather than null.
		this.label = "";
		this.items = items;
		this.version = version;
		this.profileId = profileId;
		this.description = "";
		this.sequence = sequence;
		this.timeout = timeout;
	}
	
	AccessoryMessage(String name,
			String label, List items,
			int mask, String description, String profileId,
			String version, int kind) {
		this.mask = mask;
		this.name = name;
		this.label = label;
		this.items = items;
		this.description = description;
		this.profileId = profileId;
		this.version = version;
		this.kind = kind;
		// Parcel-built messages start at zero here; VersionedMessageCreator then overwrites both
		// from the trailing ints.
		this.sequence = 0;
		this.timeout = 0;
	}

	final String getName() {
		return this.name;
	}

	final void setSequence(int sequence) {
		this.sequence = sequence;
	}

	final String getLabel() {
		return this.label;
	}

	final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	final String getProfileId() {
		return this.profileId;
	}

	final int getMask() {
		return this.mask;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	final String getDescription() {
		return this.description;
	}

	final String getVersion() {
		return this.version;
	}

	final int getKind() {
		return this.kind;
	}

	public final int getSequence() {
		return this.sequence;
	}

	final int getTimeout() {
		return this.timeout;
	}

	/**
	 * Returns true only when version parses as a float, so "1.0" and "2" pass and "v1" fails.
	 */
	private boolean isVersionNumeric() {
		boolean bool = false;
		try {
			Float.parseFloat(this.version);
			bool = true;
		} catch (NumberFormatException e) {
		}
		return bool;
	}

	final List getItems() {
		// A null list is replaced with an empty mutable one. isValid reads the field directly, so
		// a null list fails validation unless this ran first.
		if (this.items == null) {
			this.items = new ArrayList();
		}
		return this.items;
	}

	/**
	 * Requires non-empty name and profile id, a version that parses as a float, items with positive
	 * ids, and a mask in 1..31 or exactly 255.
	 */
	final boolean isValid() {
		boolean b = true;
		// A null name or profile id throws here instead of returning false.
		if (name.length() == 0 || profileId.length() == 0 || items == null || !isVersionNumeric()) {
			b = false;
		} else {
			Iterator i = items.iterator();
			while (i.hasNext()) {
				Message2 description = (Message2) i.next();
				if (description.id <= 0) {
					b = false;
					break;
				}
			}
			// Example: a mask of 5 or 31 passes the range test, while 0 or 32 fails it and then
			// passes only if the value is exactly 255.
			if (mask <= 0 || mask > 31) {
				if (mask != 255) {
					b = false;
				}
			}
		}
		return b;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.name);
		parcel.writeString(this.label);
		parcel.writeList(this.items);
		parcel.writeInt(this.mask);
		parcel.writeString(this.description);
		parcel.writeString(this.profileId);
		parcel.writeString(this.version);
		parcel.writeInt(this.kind);
	}

}
