/*
 * Binder that holds the GearService instance returned from that service's onBind.
 */
package com.miletor.medilio.peer;

import android.os.Binder;

public class ServiceBinder extends Binder {

	final GearService service;

	public ServiceBinder(GearService gearService) {
		service = gearService;
	}
}
