/*
 * Reads what VersionedMessage writes: discards the leading version string, hands the base fields
 * to AccessoryMessage.CREATOR, then applies the two trailing ints as sequence and timeout.
 */
package com.miravik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionedMessageCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel source)
  {
    // skip the version string
    source.readString();
    
    // The parcel position is shared, so the base read must consume exactly the base fields for the
    // next two ints to line up.
    AccessoryMessage accessoryMessage = (AccessoryMessage)AccessoryMessage.CREATOR.createFromParcel(source);
    accessoryMessage.setSequence(source.readInt());
    accessoryMessage.setTimeout(source.readInt());

    //return the wrapper object
    return new VersionedMessage(accessoryMessage);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new VersionedMessage[size];
  }
}
