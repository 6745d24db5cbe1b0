/*
 * Exit-chain node that accepts any input and, when executed, flushes the runtime's trace buffers
 * by passing 7 to flushBuffers; ExitChain runs it last.
 */
package com.taobao.statistic.core.exit;

import com.taobao.statistic.core.SdkContext;

import org.garnevio.android.library.chain.ChainNode;

public class DataFlushTask extends ChainNode {
    private SdkContext runtime = null;

    public DataFlushTask(SdkContext runtime) {
        super();
        this.runtime = runtime;
    }

    @Override
    public boolean handle(Object object) {
        return true;
    }

    @Override
    public void execute() {
        runtime.getTraceBuffer().flushBuffers(7);
    }
}
