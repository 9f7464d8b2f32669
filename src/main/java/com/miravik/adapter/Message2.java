package com.miravik.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.miravik.agent.ChannelDescriptionProvider;

/**
 * One service channel of a profile: its id, then reliability, data rate and priority, parcelled
 * as four ints in that order.
 */
public class Message2 implements Parcelable {

	/**
	 * Assigned in the static block only after the accessor is installed, so code that reaches
	 * CREATOR also finds the accessor set.
	 */
	public static final Parcelable.Creator CREATOR;

	public int id;
	private int reliability;
	private int dataRate;
	private int priority;

	static {
		// Loading this class installs the accessor used by the agent package and sets the parcel
		// creator.
		ChannelDescriptionProvider.defaultInstance = new ChannelDescriptionAccessor();
		CREATOR = new ChannelDescriptionCreator();
	}

	public Message2(int id, int reliability, int dataRate, int priority) {
		this.id = id;
		this.reliability = reliability;
		this.dataRate = dataRate;
		this.priority = priority;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel layout is id, reliability, dataRate, priority; a reader must take the four
		// ints in this order.
		dest.writeInt(id);
		dest.writeInt(reliability);
		dest.writeInt(dataRate);
		dest.writeInt(priority);
	}
}
