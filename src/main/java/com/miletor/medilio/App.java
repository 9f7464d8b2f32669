package com.miletor.medilio;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.d.a.b.d_2;
import com.d.a.b.g_2;
import com.d.a.b.j;
import com.d.a.c.h;

import java.io.File;

/**
 * Application subclass holding process-wide singletons; getPreferences only works once onCreate
 * has set the instance.
 */
public class App extends Application {

	private static g_2 imageLoader = null;
	private static d_2 imageConfig = null;
	private static App instance;
	private static SharedPreferences preferences = null;

	public static g_2 getImageLoader() {
		if (imageLoader == null) {
			imageLoader = g_2.a();
		}
		return imageLoader;
	}

	/**
	 * Lazily built from instance, so calling it before onCreate passes null as the context.
	 */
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
		File cacheDir = h.a(this);
		// The image loader is configured once here before any screen can request images.
		com.d.a.b.h config = new j(getApplicationContext()).a(new com.d.a.a.a.a.b_2(cacheDir)).a(1024, 768, null).a(1024, 768)
				.a(new com.d.a.a.b.a.a_2(2097152)).a(new com.d.a.b.d.a_2(this)).a(d_2.t()).b(3).a(3).a()
				.a(com.d.a.b.a.h.LIFO).b();
		g_2.a().a(config);
		// Assigned after configuration, so the instance getter sees a configured loader.
		instance = this;
	}
}
