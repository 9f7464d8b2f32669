/*
 * Rebuilds a Message2 by reading four ints from the parcel in constructor-argument order.
 */
package com.miravik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelDescriptionCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(Parcel source) {
        return new Message2(source.readInt(), source.readInt(), source.readInt(), source.readInt());
	}

	@Override
	public final Object[] newArray(int size) {
		return null;
	}

}
