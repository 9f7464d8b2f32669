package com.miravik.adapter;

import android.content.Context;

import com.miravik.agent.ConfigManager;

import java.util.List;

/**
 * Holder for the implementation installed from the agent package.
 */
public abstract class AdapterFactory {

	public static AdapterFactory instance;

	protected abstract ConfigManager getConfigManager(Context context);

	protected abstract List getAgentClasses(ConfigManager configManager);

	/**
	 * @return the shared instance of this class
	 */
	public static AdapterFactory getInstance() {
		// instance is set as a side effect of initializing ConfigManager, so loading that class
		// fills it in.
		if (instance != null)
			return instance;

		// Force initialization of the ConfigManager class
		try {
			Class.forName(ConfigManager.class.getName(), true,
					ConfigManager.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			// Asserts only fire when assertions are enabled; otherwise null may be returned.
			assert false : e;
		}

		// the instance is expected to be set by now
		assert (instance != null) : "The DEFAULT field must be initialized";

		return instance;
	}

}
