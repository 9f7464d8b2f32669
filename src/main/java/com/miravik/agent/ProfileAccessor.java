/*
 * Installed as AdapterFactory.instance by ConfigManager's static initializer; both methods
 * delegate to ConfigManager, and getConfigManager yields null when the profiles cannot be read.
 */
package com.miravik.agent;

import android.content.Context;

import com.miravik.adapter.AdapterFactory;

import java.util.List;

/**
 * Lets the adapter package read the profiles' agent classes.
 */
final class ProfileAccessor extends AdapterFactory {

	@Override
	protected final ConfigManager getConfigManager(Context context) {
		return ConfigManager.getInstance(context);
	}

	@Override
	protected final List getAgentClasses(ConfigManager configManager) {
		return configManager.getAgentClasses();
	}
}
