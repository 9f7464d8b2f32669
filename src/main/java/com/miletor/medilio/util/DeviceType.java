/*
 * Screen size classes that ScreenUtils.getDeviceType returns.
 */
package com.miletor.medilio.util;

public enum DeviceType {
	Smartphone, Tablet7, Tablet10
}
