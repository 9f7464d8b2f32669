/*
 * Checks at construction that the accessory framework package is installed and stores its
 * versionCode in a static field that all instances share. Construction throws
 * IllegalArgumentException on a null Context and AccessoryException when the package cannot be
 * found. Header and footer lengths are plain per-instance settings with no checks.
 */
package com.miravik.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miravik.agent.AccessoryException;

public final class FrameworkInfo {
	
	private int footerLength;
	public static String accessoryPackage = "com.samsung.accessory";
	/**
	 * Stays 1 until a FrameworkInfo is built successfully. Each construction overwrites it, so
	 * getFrameworkVersion reports the last lookup.
	 */
	private static int frameworkVersion = 1;
	private int headerLength;
	
	public FrameworkInfo(Context context)
			throws AccessoryException {
		if (context == null) {
			throw new IllegalArgumentException("Invalid Context");
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					accessoryPackage, 0);
			if (packageInfo == null) {
				throw new AccessoryException(-1, "Accessory Framework Not installed");
			}
			frameworkVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException nNFE) {
			throw new AccessoryException(-1, "Accessory Framework Not installed");
		}
	}
	
	public final void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}
	
	public final int getHeaderLength() {
		return this.headerLength;
	}

	public final void setFooterLength(int footerLength) {
		this.footerLength = footerLength;
	}
	
	public final int getFooterLength() {
		return this.footerLength;
	}
	
	public static int getFrameworkVersion() {
		return frameworkVersion;
	}

}
