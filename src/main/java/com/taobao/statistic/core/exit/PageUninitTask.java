/*
 * Exit-chain step that sets lifecycle state 5, saves the event writer's index and reports traffic,
 * then commits the page-view count and the current page's pending resident time.
 */
package com.taobao.statistic.core.exit;

import com.taobao.statistic.core.SdkContext;

import org.garnevio.android.library.chain.ChainNode;
import org.garnevio.android.utils.StringUtils2;

public class PageUninitTask extends ChainNode {
    private SdkContext runtime = null;

    public PageUninitTask(SdkContext runtime) {
        super();
        this.runtime = runtime;
    }

    @Override
    public boolean handle(Object object) {
        return true;
    }

    @Override
    public void execute() {
        runtime.getLifecycle().setState(5);
        runtime.getEventWriter().saveIndex();
        runtime.getPageRecorder().reportTraffic("Page_UsertrackUninit");
        // The 1010 count event is skipped in debug mode or when page-view logging is disabled; the
        // resident-time event below is always committed.
        if (!runtime.getState().isDebugMode() && !runtime.getState().isPvLogDisabled()) {
            runtime.getEventLogger().commitEvent("Page_UsertrackUninit", 1010,
                "" + runtime.getPageState().getPvCount());
        }
        long resident = runtime.getPageState().takePendingResidentTime();
        String pageName = runtime.getPageState().getCurrentPage();
        // An empty or "-" page name falls back to "Page_Usertrack", while a page named "Home" is
        // logged under "Home".
        if (StringUtils2.isEmpty(pageName)
            || pageName.equals("-")) {
            runtime.getEventLogger().commitEvent("Page_Usertrack",
                1004,
                resident);
        } else {
            runtime.getEventLogger().commitEvent(pageName,
                1004,
                resident);
        }
    }
}
