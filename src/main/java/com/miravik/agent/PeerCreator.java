/*
 * Rebuilds a PeerAgent from a Parcel that holds an Accessory followed by four strings, read in the
 * order in which they must have been written.
 */
package com.miravik.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.miravik.adapter.Accessory;

final class PeerCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel localParcel) {
		Accessory accessory = (Accessory) localParcel
				.readParcelable(Accessory.class.getClassLoader());
		String firstValue = localParcel.readString();
		String secondValue = localParcel.readString();
		String thirdValue = localParcel.readString();
		String fourthValue = localParcel.readString();

		// the third string read is the constructor's first argument
		return new PeerAgent(thirdValue, accessory,
				firstValue, secondValue,
				fourthValue);
	}

	@Override
	public final Object[] newArray(int size) {
		// Array factory required by Parcelable.Creator; all entries start as null.
		return new PeerAgent[size];
	}
}
