package com.miravik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The form in which frameworks of version 2 and above list attached accessories and report peer
 * updates; its parcel is that of the accessory.
 */
public class AccessoryV2 implements Parcelable {

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			// Reads a plain Accessory parcel. writeToParcel writes the same layout, so either
			// creator can read what the other class wrote.
			return new AccessoryV2((Accessory) Accessory.CREATOR.createFromParcel(source));
		}

		@Override
		public Object[] newArray(int size) {
			return new AccessoryV2[size];
		}
	};

	private final Accessory accessory;

	public AccessoryV2(Accessory accessory) {
		this.accessory = accessory;
	}

	final Accessory getAccessory() {
		return accessory;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		accessory.writeToParcel(dest, flags);
	}
}
