/*
 * Sets up the process-wide image loader when the app starts and offers static access to the app
 * instance, the default shared preferences and the loader. onCreate stores the instance only as
 * its last step, and getPreferences looks the preferences up from that instance, so getPreferences
 * must not be called before onCreate has finished.
 */
package com.miletor.medilio;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class App extends Application {

	private static ImageLoader imageLoader = null;
	private static DisplayImageOptions imageConfig = null;
	private static App instance;
	private static SharedPreferences preferences = null;

	/**
	 * Returns ImageLoader's process singleton and keeps it in a static field; it can only load
	 * images after onCreate has called init on it.
	 */
	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		return imageLoader;
	}

	public static App getInstance() {
		return instance;
	}

	public static SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(instance);
		}
		return preferences;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Create global configuration and initialize ImageLoader with this
		// configuration
		File cacheDir = StorageUtils.getCacheDirectory(this);
		// Decoded images are capped at 1024x768 on disk and in memory. The memory cache holds up
		// to 2097152 bytes (2 MiB) of bitmaps, and three download threads run at priority 3, below
		// the normal 5. Only one size per image is kept in memory, and LIFO order loads the most
		// recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheExtraOptions(1024, 768, null).memoryCacheExtraOptions(1024, 768)
				.memoryCache(new LruMemoryCache(2097152)).imageDownloader(new BaseImageDownloader(this)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		instance = this;
	}
}
