/*
 * Exit-chain step that ships collected data. In debug mode it uploads the built post fields on a
 * new thread. Otherwise it marks the stored record keys for the Yolanda service under the service
 * lock, then starts that service with the fields and settings as intent extras.
 */
package com.taobao.statistic.core.exit;

import android.content.Intent;

import com.taobao.statistic.core.SdkContext;
import com.taobao.statistic.core.TBSLogger;
import com.taobao.statistic.core.storage.KeyValueStore;
import com.taobao.statistic.module.data.Yolanda;
import com.taobao.statistic.UploadUrlConfig;

import org.garnevio.android.library.chain.ChainNode;

import java.util.List;

public class UploadTask extends ChainNode {
    private SdkContext runtime = null;

    public UploadTask(SdkContext runtime) {
        super();
        this.runtime = runtime;
    }

    @Override
    public boolean handle(Object object) {
        return true;
    }

    @Override
    public void execute() {
        if (runtime.getState().isDebugMode()) {
            try {
                // The fields are built on the calling thread and only the upload runs on the new
                // thread, so exceptions thrown inside run are not caught here.
                final String postFields = runtime.getPostFieldsBuilder().build("Background");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runtime.getUploader().upload(postFields);
                    }
                });
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            KeyValueStore store = runtime.getPreferences().getServiceLockStore();
            // With no lock store or no service lock, marking is skipped but the service is still
            // started.
            if (store != null && runtime.getServiceLock() != null) {
                // Each record key is written with the value "SRV" and all are committed once after
                // the loop; an empty or null key list writes nothing.
                synchronized (runtime.getServiceLock().getLockObject()) {
                    runtime.getServiceLock().hold();
                    List<String> resourceHandlers = runtime.getRecordStorage().getAllRecordKeys(
                            Yolanda.listRecordKeys(runtime.getPreferences()));
                    if (resourceHandlers != null && resourceHandlers.size() > 0) {
                        for (String handler : resourceHandlers) {
                            store.putString(handler, "SRV");
                            TBSLogger.info(2, "ServiceLock", "Commit:" + handler);
                        }
                        store.commit();
                    }
                }
            }
            startUploadService(runtime.getPostFieldsBuilder().build("UploadService[Foreground]"));
        }
    }

    private void startUploadService(String fields) {
        Intent intent = new Intent(runtime.getContext(), Yolanda.class);
        intent.putExtra("fileds", fields);
        intent.putExtra("resourceIdentifier", runtime.getState().getResourceId());
        // Custom endpoint URLs and the dev flag are sent only when the config's debug switch is
        // on, which is a different flag from the state's debug mode checked in execute.
        if (runtime.getConfig().isDebugEnabled()) {
            intent.putExtra("timestampUrl", UploadUrlConfig.getTimestampUrl());
            intent.putExtra("uploadUrl", UploadUrlConfig.getUploadUrl());
            intent.putExtra("isDev", runtime.getConfig().isDev());
        }
        if (runtime.getConfig().isDebugEnabled()) {
            intent.putExtra("logSwitch", true);
        } else {
            intent.putExtra("logSwitch", false);
        }
        // 设置后台上传的运行时间
        KeyValueStore commonStore = runtime.getPreferences().getCommonStore();
        if (commonStore != null) {
            // Records the current time in milliseconds under "ISYRunning" before the service is
            // started.
            commonStore.putLong("ISYRunning", System.currentTimeMillis());
            commonStore.commit();
            TBSLogger.info(2, "BackgroundUpload", "set ISYRunning=true");
        }
        runtime.getContext().startService(intent);
    }
}
