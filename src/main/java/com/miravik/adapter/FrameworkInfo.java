package com.miravik.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miravik.agent.AccessoryException;

/**
 * Checks that the accessory framework package is installed and records its version code.
 */
public final class FrameworkInfo {
	
	private int priority;
	public static String accessoryPackage = "com.samsung.accessory";
	/**
	 * Static, so every construction overwrites the version shared by all callers.
	 */
	private static int frameworkVersion = 1;
	private int connectionState;
	
	public FrameworkInfo(Context context)
			throws AccessoryException {
		// A null context is a programming error, reported as IllegalArgumentException rather than
		// AccessoryException.
		if (context == null) {
			throw new IllegalArgumentException("Invalid Context");
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					accessoryPackage, 0);
			if (packageInfo == null) {
				// Both a null info and a missing package are reported with the same error, code
				// -1.
				throw new AccessoryException(-1, "Accessory Framework Not installed");
			}
			frameworkVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException nNFE) {
			throw new AccessoryException(-1, "Accessory Framework Not installed");
		}
	}
	
	public final void setConnectionState(int connState) {
		this.connectionState = connState;
	}
	
	public final int getConnectionState() {
		return this.connectionState;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}
	
	public final int getPriority() {
		return this.priority;
	}
	
	public static int getFrameworkVersion() {
		return frameworkVersion;
	}

}
