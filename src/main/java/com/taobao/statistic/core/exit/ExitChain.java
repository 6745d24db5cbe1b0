/*
 * Builds the shutdown sequence: seven ChainNode tasks share one SdkContext and are added to a
 * Chain in a fixed order, and execute returns the chain's result.
 */
package com.taobao.statistic.core.exit;

import com.taobao.statistic.core.SdkContext;

import org.garnevio.android.library.chain.Chain;

public class ExitChain {
    private Chain chain = null;

    public ExitChain(SdkContext runtime) {
        NoopTask noopTask = new NoopTask(runtime);
        ShutdownTask shutdownTask = new ShutdownTask(runtime);
        PageUninitTask pageUninitTask = new PageUninitTask(runtime);
        NetworkReceiverRemoveTask networkReceiverRemoveTask = new NetworkReceiverRemoveTask(runtime);
        UploadTask uploadTask = new UploadTask(runtime);
        PendingPageEventTask pendingPageEventTask = new PendingPageEventTask(runtime);
        DataFlushTask dataFlushTask = new DataFlushTask(runtime);
        chain = new Chain();
        // Order matters: page events and pending page events are committed through the event
        // logger before ShutdownTask disposes it, and the upload and trace flush come after
        // shutdown.
        chain.addNode(noopTask)
            .addNode(pageUninitTask)
            .addNode(networkReceiverRemoveTask)
            .addNode(pendingPageEventTask)
            .addNode(shutdownTask)
            .addNode(uploadTask)
            .addNode(dataFlushTask);
    }

    public boolean execute() {
        return chain != null ? chain.execute() : false;
    }
}
