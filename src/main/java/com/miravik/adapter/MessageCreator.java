package com.miravik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads fields in the exact order AccessoryMessage.writeToParcel writes them.
 */
final class MessageCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		ArrayList list = new ArrayList();
		
		String name = source.readString();
		String label = source.readString();
		source.readList(list, Message2.class.getClassLoader());
		// Despite its name this int is the mask, and secId below is the kind, matching the
		// constructor's parameter order.
		int intVersion = source.readInt();
		String descStr = source.readString();
		String guId = source.readString();
		String version = source.readString();
		int secId = source.readInt();
		
		AccessoryMessage accessoryMessage = new AccessoryMessage(name, label, list, intVersion, descStr, guId,
				       version, secId);
		return accessoryMessage;
	}

	@Override
	public final Object[] newArray(int size) {
		return new AccessoryMessage[size];
	}
}
