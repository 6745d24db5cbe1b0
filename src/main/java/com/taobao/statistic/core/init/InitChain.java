/*
 * Builds the startup sequence: four ChainNode tasks share one SdkContext, with the caller's
 * listener as the chain input, and run through execute.
 */
package com.taobao.statistic.core.init;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.SdkContext;

import org.garnevio.android.library.chain.Chain;

public class InitChain {
    private Chain chain = null;

    public InitChain(SdkContext runtime, TBS.OnInitFinishListener listener) {
        CheckAppKeyTask checkAppKey = new CheckAppKeyTask(runtime);
        ServiceStartTask serviceStart = new ServiceStartTask(runtime);
        NetworkReceiverTask networkReceiver = new NetworkReceiverTask(runtime);
        StorageCheckTask storageCheck = new StorageCheckTask(runtime);
        chain = new Chain();
        // The key check comes first so a failure is reported before the receiver, sync thread and
        // storage work; StorageCheckTask reports 0 at the end.
        chain.addNode(checkAppKey)
            .addNode(serviceStart)
            .addNode(networkReceiver)
            .addNode(storageCheck)
            .setInput(listener);
    }

    public boolean execute() {
        return chain != null ? chain.execute() : false;
    }
}
