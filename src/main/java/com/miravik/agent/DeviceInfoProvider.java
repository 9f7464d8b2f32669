/*
 * Abstract accessor for reading an AccessoryMessage's validity, ids, service list, app name and
 * profile version through one shared static instance. When that instance is still null, getDefault
 * forces AccessoryMessage's class initialization and relies on it to assign defaultInstance.
 */
package com.miravik.agent;

import com.miravik.adapter.AccessoryMessage;

import java.util.List;

public abstract class DeviceInfoProvider {
	public static DeviceInfoProvider defaultInstance;

	public static DeviceInfoProvider getDefault() {
		if (defaultInstance != null) {
			return defaultInstance;
		}

		// Passing true to Class.forName runs the class's static initializer if it has not run yet;
		// with assertions disabled and the field still unset, null is returned.
		try {
			Class.forName(AccessoryMessage.class.getName(), true, AccessoryMessage.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			assert false : e;
		}

		assert defaultInstance != null : "The DEFAULT field must be initialized";

		return defaultInstance;
	}

	protected abstract boolean isValid(AccessoryMessage msg);
	
	protected abstract String getProfileId(AccessoryMessage msg);
	
	protected abstract String getAgentId(AccessoryMessage msg);
	
	protected abstract String getPeerId(AccessoryMessage msg);
	
	protected abstract List getServices(AccessoryMessage msg);
	
	protected abstract String getAppName(AccessoryMessage msg);

	protected abstract String getProfileVersion(AccessoryMessage msg);
}
