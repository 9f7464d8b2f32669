/*
 * Runnable that onCreate starts on a new thread to obtain the service's default adapter. The
 * adapter is only logged, and a failure is logged and passed to reportAcceptError with its code.
 */
package com.miravik.agent;

import android.util.Log;

import com.miravik.adapter.AccessoryAdapter;

final class AgentInitTask implements Runnable {
    private AccessoryAgentService service;

    AgentInitTask(AccessoryAgentService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        AccessoryManager manager;
        AccessoryAdapter adapter;
        try {
            manager = AccessoryManager.getInstance();
            adapter = manager.getDefaultAdapter(service);
            Log.d(AccessoryAgentService.TAG, (new StringBuilder("onCreate: uAdapter ")).append(adapter).toString());
        }
        catch (AccessoryException e) {
            Log.e(AccessoryAgentService.TAG, e.getMessage());
            service.reportAcceptError(null, e.getMessage(), e.getErrorCode());
        }
    }


}
