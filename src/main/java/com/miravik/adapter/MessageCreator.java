/*
 * Rebuilds an AccessoryMessage in exactly the order writeToParcel wrote it, using the parcel-side
 * constructor, so sequence and timeout stay zero.
 */
package com.miravik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class MessageCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		ArrayList list = new ArrayList();
		
		String name = source.readString();
		String label = source.readString();
		// Message2's class loader is needed so the parcelled item entries can be recreated.
		source.readList(list, Message2.class.getClassLoader());
		int mask = source.readInt();
		String description = source.readString();
		String profileId = source.readString();
		String version = source.readString();
		int kind = source.readInt();
		
		return new AccessoryMessage(name, label, list, mask, description, profileId,
				       version, kind);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AccessoryMessage[size];
	}
}
