package com.miravik.agent;

import android.util.Log;

import com.miravik.adapter.AccessoryAdapter;

/**
 * Fetches the adapter off the main thread. A failure is reported through the service and not
 * thrown.
 */
final class AgentInitTask implements Runnable {
    private AccessoryAgentService service;

    AgentInitTask(AccessoryAgentService serviceObject) {
        service = serviceObject;
    }

    @Override
    public final void run() {
        AccessoryManager indefer;
        AccessoryAdapter uAdapter;
        try {
            indefer = AccessoryManager.getInstance();
            uAdapter = indefer.getDefaultAdapter(service);
            Log.d(AccessoryAgentService.TAG, (new StringBuilder("onCreate: uAdapter ")).append(uAdapter).toString());
        }
        catch (AccessoryException interestedException) {
            Log.e(AccessoryAgentService.TAG, interestedException.getMessage());
            service.reportAcceptError(null, interestedException.getMessage(), interestedException.getErrorCode());
        }
    }


}
