package com.miravik.agent;

import android.content.Context;

import com.miravik.adapter.AdapterFactory;

import java.util.List;

/**
 * Lets the adapter package read the profiles' agent classes.
 */
final class ProfileAccessor extends AdapterFactory {

	@Override
	protected final ConfigManager createProvider(Context context) {
		return ConfigManager.getInstance(context);
	}

	@Override
	protected final List listDevices(ConfigManager configItem) {
		return configItem.getAgentClasses();
	}
}
