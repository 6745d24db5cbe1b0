/*
 * Exit-chain step that stops the scheduler's sync thread, disposes the event logger and sets
 * lifecycle state 8; ExitChain places it after the page-event tasks.
 */
package com.taobao.statistic.core.exit;

import com.taobao.statistic.core.SdkContext;

import org.garnevio.android.library.chain.ChainNode;

public class ShutdownTask extends ChainNode {
    private SdkContext runtime = null;

    public ShutdownTask(SdkContext runtime) {
        super();
        this.runtime = runtime;
    }

    @Override
    public boolean handle(Object object) {
        return true;
    }

    @Override
    public void execute() {
        runtime.getScheduler().stopSyncThread();
        runtime.getEventLogger().dispose();
        runtime.getLifecycle().setState(8);
    }
}
