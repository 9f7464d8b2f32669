package com.miravik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.miravik.agent.SocketSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * An attached accessory device: its id, name and advertised services (AccessoryMessage), with the
 * packet size (SSDU), the largest message (APDU, kept as the SPDU size) and the encryption padding.
 * The sizes start at the framework's defaults. Parcelled as id, name, services, then the three
 * sizes.
 */
public class Accessory implements Parcelable {

	public static final Parcelable.Creator CREATOR;

	private final long id;
	private final String name;
	private final List services;
	/**
	 * These defaults hold until a parcel or a setter replaces them; 1048576 bytes is 1 MiB.
	 */
	private int ssduSize = 65529;
	private int spduSize = 1048576;
	private int encryptionPadding = 0;

	static {
		// Loading this class installs the accessor used by the agent package and sets the parcel
		// creator.
		SocketSettings.defaultInstance = new SessionAccessor();
		// The reads must follow writeToParcel exactly; a change to either order shifts every later
		// field.
		CREATOR = new Parcelable.Creator() {
			@Override
			public Object createFromParcel(Parcel source) {
				long id = source.readLong();
				String name = source.readString();
				List services = new ArrayList();
				// AccessoryMessage's class loader lets the list items be rebuilt.
				source.readList(services, AccessoryMessage.class.getClassLoader());
				Accessory accessory = new Accessory(id, name, services);
				// The parcel's sizes replace the defaults set at construction.
				accessory.setSsduSize(source.readInt());
				accessory.setSpduSize(source.readInt());
				accessory.setEncryptionPadding(source.readInt());
				return accessory;
			}

			@Override
			public Object[] newArray(int size) {
				return new Accessory[size];
			}
		};
	}

	public Accessory(long id, String name, List services) {
		this.id = id;
		this.name = name;
		this.services = services;
	}

	final long getId() {
		return id;
	}

	final String getName() {
		return name;
	}

	final List getServices() {
		return services;
	}

	final void setSsduSize(int size) {
		ssduSize = size;
	}

	final int getSsduSize() {
		return ssduSize;
	}

	final void setSpduSize(int size) {
		spduSize = size;
	}

	final int getSpduSize() {
		return spduSize;
	}

	final void setEncryptionPadding(int padding) {
		encryptionPadding = padding;
	}

	final int getEncryptionPaddingValue() {
		return encryptionPadding;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// AccessoryV2 writes through this method, so its parcels share this layout.
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeList(services);
		dest.writeInt(ssduSize);
		dest.writeInt(spduSize);
		dest.writeInt(encryptionPadding);
	}
}
