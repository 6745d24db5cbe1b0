/*
 * First init-chain step: checks that the configured app key and secret are present before the rest
 * of initialisation runs.
 */
package com.taobao.statistic.core.init;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.SdkContext;
import com.taobao.statistic.core.TBSLogger;

import org.garnevio.android.library.chain.ChainNode;
import org.garnevio.android.utils.StringUtils2;

class CheckAppKeyTask extends ChainNode {
    private SdkContext runtime = null;

    public CheckAppKeyTask(SdkContext runtime) {
        super();
        this.runtime = runtime;
    }

    @Override
    public boolean handle(Object object) {
        // Accepts only a non-null OnInitFinishListener, the type that execute casts its input to.
        return object != null && object instanceof TBS.OnInitFinishListener;
    }

    @Override
    public void execute() {
        TBS.OnInitFinishListener listener = (TBS.OnInitFinishListener) getInput();
        String appkey = runtime.getConfig().getAppKey();
        String appSecret = runtime.getConfig().getAppSecret();
        // A value of "-" counts as missing, just like an empty one, so key "abc" with secret "-"
        // reports 2 to the listener and sets no output.
        if (StringUtils2.isEmpty(appkey) || appkey.equals("-")
            || StringUtils2.isEmpty(appSecret) || appSecret.equals(("-"))) {
            TBSLogger.error(1, "CheckCondition", "Appkey or AppSecret can not be empty.");
            listener.onFinish(2);
        } else {
            setOutput(getInput());
        }
    }
}
