/*
 * Init-chain step that accepts only a non-null OnInitFinishListener and, when executed, hands that
 * input on unchanged as its output.
 */
package com.taobao.statistic.core.init;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.SdkContext;
import com.taobao.statistic.module.data.Yolanda;

import org.garnevio.android.library.chain.ChainNode;

class ServiceStartTask extends ChainNode {
    private SdkContext runtime = null;
    private static final String yolandaClassName = Yolanda.class.getName();

    public ServiceStartTask(SdkContext runtime) {
        super();
        this.runtime = runtime;
    }

    @Override
    public boolean handle(Object object) {
        return object != null && object instanceof TBS.OnInitFinishListener;
    }

    @Override
    public void execute() {
        setOutput(getInput());
    }
}
