/*
 * Wraps an AccessoryMessage for parcelling. It writes a fixed version string first, then the base
 * fields, then sequence and timeout, which the plain AccessoryMessage parcel leaves out.
 */
package com.miravik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionedMessage implements Parcelable {
	private AccessoryMessage message;
	public static final Parcelable.Creator CREATOR = new VersionedMessageCreator();
	
	VersionedMessage() {
	}
	
	public VersionedMessage(AccessoryMessage message) {
		this.message = message;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString("2.1.11");
		this.message.writeToParcel(parcel, flags);

		parcel.writeInt(this.message.getSequence());
		parcel.writeInt(this.message.getTimeout());
	}

}
