/*
 * Last init-chain step: reports app start and an init event, clears the stored records if they
 * exceed 64 KiB and reports the boot-time size. It then logs the external storage state and
 * finally tells the listener 0.
 */
package com.taobao.statistic.core.init;

import android.os.Environment;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.SdkContext;
import com.taobao.statistic.core.TBSLogger;

import org.garnevio.android.library.chain.ChainNode;
import org.garnevio.android.utils.StringUtils2;

class StorageCheckTask extends ChainNode {
    private SdkContext runtime = null;

    public StorageCheckTask(SdkContext runtime) {
        super();
        this.runtime = runtime;
    }

    @Override
    public boolean handle(Object object) {
        return object != null && object instanceof TBS.OnInitFinishListener;
    }

    @Override
    public void execute() {
        runtime.getPageRecorder().reportAppStart();
        // The 1009 init event is skipped in debug mode.
        if (!runtime.getState().isDebugMode()) {
            runtime.getEventLogger().commitEvent("Page_UsertrackInit", 1009);
        }
        // 如果文件大小超过 64K，则删掉全部数据
        int fileSizeOnBoot = runtime.getRecordStorage().estimateSize();
        // The limit is 65536, so an estimate of 70000 clears everything and 65536 is kept; the
        // size reported below is the estimate taken before clearing.
        if (fileSizeOnBoot > (64 * 1024)) {
            runtime.getRecordStorage().clearAll();
            TBSLogger.error(1, "ClearAllRecordPackage", "Please be attention.");
        }
        runtime.getBootReporter().reportFileSizeOnBoot(fileSizeOnBoot);
        // 检测外置存储卡
        try {
            // A storage-check exception goes to the event logger and does not stop onFinish(0)
            // from being called.
            checkExternalStorage();
        } catch (Exception e) {
            runtime.getEventLogger().onCaughtException(e);
        }
        ((TBS.OnInitFinishListener) getInput()).onFinish(0);
    }

    private void checkExternalStorage() {
        String mountedProperty = Environment.getExternalStorageState();
        // An empty state returns without an event. A mounted state gives true,true and a read-only
        // one gives true,false, while any other state gives false,false plus its upper-cased name.
        if (StringUtils2.isEmpty(mountedProperty)) {
            return;
        }
        if (mountedProperty.equals(Environment.MEDIA_MOUNTED)) {
            runtime.getEventLogger().commitEvent("Page_UsertrackInit", 6602,
                true,
                true);
        } else if (mountedProperty.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            runtime.getEventLogger().commitEvent("Page_UsertrackInit", 6602,
                true,
                false);
        } else {
            runtime.getEventLogger().commitEvent("Page_UsertrackInit", 6602,
                false,
                false,
                mountedProperty.toUpperCase());
        }
    }
}
