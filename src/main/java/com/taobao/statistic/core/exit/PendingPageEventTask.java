/*
 * Exit-chain step that runs only when page-event tracking is on and commits each of three
 * page-event stages whose status bit is still clear for the current page key.
 */
package com.taobao.statistic.core.exit;

import com.taobao.statistic.core.SdkContext;
import com.taobao.statistic.core.TBSLogger;
import com.taobao.statistic.UploadUrlConfig;

import org.garnevio.android.library.chain.ChainNode;
import org.garnevio.android.utils.StringUtils2;

public class PendingPageEventTask extends ChainNode {
    private SdkContext runtime = null;

    public PendingPageEventTask(SdkContext runtime) {
        super();
        this.runtime = runtime;
    }

    @Override
    public boolean handle(Object object) {
        return true;
    }

    @Override
    public void execute() {
        if (runtime.getState().isPageEventTracking()) {
            int pageEventStatus = runtime.getPageState().getPageEventFlags();
            // Zero flags mean no page event is pending, so nothing is committed or logged.
            if (pageEventStatus != 0) {
                String pageKey = runtime.getPageState().getCurrentPageKey();
                // Bits 0x2, 0x4 and 0x8 mark the first, second and third stages, so flags 0x6
                // commit only the third stage and flags 0x1 commit all three.
                if (!StringUtils2.isEmpty(pageKey)) {
                    // 状态位未置上的页面事件在退出时补提交
                    if ((pageEventStatus & 0x2) == 0) {
                        runtime.getEventLogger().getPageEventCommitter().commitFirstStage(pageKey, UploadUrlConfig.pageEventArg);
                    }
                    if ((pageEventStatus & 0x4) == 0) {
                        runtime.getEventLogger().getPageEventCommitter().commitSecondStage(pageKey, UploadUrlConfig.pageEventArg);
                    }
                    if ((pageEventStatus & 0x8) == 0) {
                        runtime.getEventLogger().getPageEventCommitter().commitThirdStage(pageKey, UploadUrlConfig.pageEventArg);
                    }
                }
                // Logged whenever the flags are non-zero, even when the page key was empty and no
                // stage was committed.
                TBSLogger.info(2, "CommitUnCompletePageEvent", "Flush");
            }
        }
    }
}
