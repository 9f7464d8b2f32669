/*
 * Parcelable.Creator for ServiceChannel. It reads readable, writable and channelId in the order
 * writeToParcel wrote them and builds the three-argument ServiceChannel, which has no adapter,
 * callback or receiver thread.
 */
package com.miravik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class ServiceChannelCreator
  implements Parcelable.Creator
{

  @Override
  public final Object createFromParcel(Parcel serviceparcel)
  {
      // Only byte 1 reads as true; writeToParcel writes 1 or 0.
      boolean readable = serviceparcel.readByte() == 1;
      boolean writable = serviceparcel.readByte() == 1;
      long channelId = serviceparcel.readLong();
      return new ServiceChannel(readable,writable,channelId) ;
  }

  @Override
  public final Object[] newArray(int i)
  {
    return null;
  }

  ServiceChannelCreator()
  {
  }
}
