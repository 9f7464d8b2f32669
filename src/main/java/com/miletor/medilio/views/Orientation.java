/*
 * Maps four orientations to the integer codes 0 to 3 and back.
 */
package com.miletor.medilio.views;

public enum Orientation {
	TOP(0x0), LEFT(0x1), BOTTOM(0x2), RIGHT(0x3);

	public final int value;

	private Orientation(int value) {
		this.value = value;
	}

	/**
	 * Linear search over the four constants; any code outside 0 to 3 throws
	 * IllegalArgumentException.
	 */
	public static Orientation fromValue(int value) {
		for (Orientation orientation : values())
			if (orientation.value == value)
				return orientation;

		throw new IllegalArgumentException("There is no 'Orientation' enum with this value");
	}
}
