package com.miravik.agent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.miravik.adapter.AccessoryMessage;
import com.miravik.adapter.AdapterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The service profiles of this application, read once from the XML resource that the manifest
 * meta-data "AccessoryServicesLocation" names, for example:
 * <pre>
 * &lt;serviceProfile serviceImpl="a.b.MyAgent" id="/system/my" name="My" role="provider"
 *         version="1.0" transports="255" serviceTimeout="10"&gt;
 *     &lt;serviceChannel id="104" reliability="1" dataRate="0" priority="0" /&gt;
 * &lt;/serviceProfile&gt;
 * </pre>
 * The role is "provider" (kind 0) or "consumer" (kind 1); transports is the transport mask.
 */
public class ConfigManager {

	private static ConfigManager instance;

	/**
	 * Agent class names and their profiles, index-aligned.
	 */
	private final List agentClasses = new ArrayList();
	private final List profiles = new ArrayList();

	static {
		// Loading this class installs the factory the adapter package reads the profiles with.
		AdapterFactory.instance = new ProfileAccessor();
	}

	/**
	 * Throws when the meta-data or the XML resource cannot be found; getInstance catches this.
	 */
	private ConfigManager(Context context) throws Exception {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		int resourceId = info.metaData.getInt("AccessoryServicesLocation");
		XmlResourceParser parser = context.getResources().getXml(resourceId);
		try {
			// Channels belong to the most recent serviceProfile; serviceChannel tags before any
			// profile are skipped.
			List channels = null;
			for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlResourceParser.START_TAG) {
					continue;
				}
				if (parser.getName().equals("serviceProfile")) {
					// Every serviceChannel tag that follows is added to this list, which is the
					// list handed to the profile below.
					channels = new ArrayList();
					// Any role other than "consumer", including a missing one, gives kind 0; case
					// is ignored.
					int kind = "consumer".equalsIgnoreCase(parser.getAttributeValue(null, "role")) ? 1 : 0;
					// A missing transports or serviceTimeout reads as 0, and a missing string
					// attribute as null.
					AccessoryMessage profile = new AccessoryMessage(parser.getAttributeValue(null, "name"),
							parser.getAttributeValue(null, "version"), channels, kind,
							parser.getAttributeIntValue(null, "transports", 0),
							parser.getAttributeValue(null, "id"), 0,
							parser.getAttributeIntValue(null, "serviceTimeout", 0));
					// Added together with the profile so the two lists stay index-aligned.
					agentClasses.add(parser.getAttributeValue(null, "serviceImpl"));
					profiles.add(profile);
				} else if (parser.getName().equals("serviceChannel") && channels != null) {
					channels.add(ChannelDescriptionProvider.getDefault().createDescription(
							parser.getAttributeIntValue(null, "id", 0),
							parser.getAttributeIntValue(null, "reliability", 0),
							parser.getAttributeIntValue(null, "dataRate", 0),
							parser.getAttributeIntValue(null, "priority", 0)));
				}
			}
		} finally {
			// Closes the parser even when reading fails.
			parser.close();
		}
	}

	/**
	 * Null when the profiles cannot be read.
	 */
	public static synchronized ConfigManager getInstance(Context context) {
		// A failed read leaves instance null, so the next call tries again.
		if (instance == null) {
			try {
				instance = new ConfigManager(context);
			} catch (Exception e) {
				Log.e(AccessoryAgentService.TAG, "Unable to read the service profiles: " + e);
			}
		}
		return instance;
	}

	/**
	 * The profile declared for this agent class, or null.
	 */
	final AccessoryMessage findProfile(String agentClassName) {
		// With duplicate class names, the first declared profile is returned.
		int index = agentClasses.indexOf(agentClassName);
		return index >= 0 ? (AccessoryMessage) profiles.get(index) : null;
	}

	final List getAgentClasses() {
		// The live list, not a copy; callers must not change it.
		return agentClasses;
	}
}
