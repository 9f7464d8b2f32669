/*
 * Runs on the given Looper and passes each message's obj, cast to Intent, to
 * AccessoryAgentService.handleIntent for the bound service.
 */
package com.miravik.agent;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class IntentHandler extends Handler {
	private AccessoryAgentService service;

	public IntentHandler(AccessoryAgentService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		AccessoryAgentService.handleIntent(this.service, (Intent) message.obj);
	}
}
