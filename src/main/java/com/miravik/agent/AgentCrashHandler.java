/*
 * Uncaught-exception handler for the agent's HandlerThread: it posts a CrashRethrower to the main
 * looper so the failure surfaces on the main thread.
 */
package com.miravik.agent;

import android.os.Handler;

final class AgentCrashHandler implements Thread.UncaughtExceptionHandler {
    private AccessoryAgentService service;

    AgentCrashHandler(AccessoryAgentService accessoryAgentService) {
        service = accessoryAgentService;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable crash) {
        Handler handler = new Handler(service.getApplicationContext().getMainLooper());
        handler.post(new CrashRethrower(thread, crash));
    }
}
