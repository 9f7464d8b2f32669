/*
 * Reports a single app feature use by broadcasting a record to a context provider package. It then
 * checks that the accessory framework package is installed and initializes the BufferPool
 * singleton. The reported flag limits the broadcast to one per reporter instance, and later calls
 * go straight to the framework check.
 */
package com.miravik.agent;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miravik.sdk.AccessoryException;
import com.miravik.adapter.FrameworkInfo;

public class FeatureSurveyReporter {
	
	/**
	 * Set only after a successful broadcast, so a skipped report is tried again on the next call.
	 */
	private boolean reported;

	public FeatureSurveyReporter() {
		reported = false;
	}
	
	public int getFeatureId() {
		return 6;
	}
	
	public void reportFeatureUsage(Context context) throws AccessoryException {
		if(context == null) {
			throw new IllegalArgumentException("Illegal argument: context");
		}
		
		try {
			if(!reported) {
			    PackageInfo pInfo = null;
			    // Stays -1 when the provider package is absent, which the version check below
			    // treats the same as an old provider.
			    int versionCode = -1;
				try {
					pInfo = context.getPackageManager().getPackageInfo("com.samsung.android.providers.context", PackageManager.GET_META_DATA);
					versionCode = pInfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					Log.d ("SM_SDK", "Could not find ContextProvider");
				}
				Log.d ("SM_SDK", "versionCode: " + versionCode);

				// Only provider versions above 1 get the broadcast; -1 (not installed) and 1 fall
				// through to the log branch.
				if(versionCode > 1) {
					int checkResult = context.checkPermission("com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY", android.os.Process.myPid(), android.os.Process.myUid());
					if (checkResult != PackageManager.PERMISSION_GRANTED) {
						throw new SecurityException();
					}
					ContentValues cv = new ContentValues();

					String appId	= getClass().getPackage().getName();
					// For a caller package com.example.app and feature id 6, this yields
					// com.example.app#6.
					String feature 	= context.getPackageName() + "#" + getFeatureId();
					cv.put("app_id",  appId);
					cv.put("feature", feature);

					Intent intent = new Intent();
					intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
					intent.putExtra("data", cv);
					intent.setPackage("com.samsung.android.providers.context");
					context.sendBroadcast(intent);

					reported = true;
				} else {
					Log.d ("SM_SDK", "Add com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY permission");
				}
			}
		} catch(SecurityException se) {
			// Any SecurityException from the block, including the one raised for a denied
			// permission, is replaced by one that names the required permission.
			throw new SecurityException("com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY permission is required.");
		}
		
		try {
			// Throws if the accessory framework is not installed
			context.getPackageManager().getPackageInfo(FrameworkInfo.accessoryPackage, 0);
			
			// Reached only when the lookup above did not throw, so the pool is initialized only
			// when the framework is present.
			BufferPool.getInstance().init(context);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Samsung Accessory SDK", "Samsung Accessory Framework not installed");
			throw new AccessoryException("Samsung Accessory Framework not installed", 2);
		}

		
		Log.i("Samsung Accessory SDK", "Samsung Accessory SDK version: " + getVersion());
	}
	
	
	public String getVersion() {
		return "2.1.11";
	}
}
