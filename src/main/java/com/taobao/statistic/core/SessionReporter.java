/*
 * Turns runtime events into tracked page events and drives uploads of collected data.
 * reportTraffic and reportAppStart read counters from the SdkContext and hand the results to its
 * event tracker. encodeTrace converts a trace string to bytes, subject to a size limit. Upload
 * requests go through uploadData, which checks the session state's connection-busy flag that each
 * UploadThread sets while it runs. A request made while the flag is set is only recorded, and the
 * running thread replays it once after clearing the flag.
 */
package com.taobao.statistic.core;

import com.taobao.statistic.AppStatus;
import com.taobao.statistic.core.storage.KeyValueStore;
import com.taobao.statistic.module.data.DataUploader;
import com.taobao.statistic.module.upload.PostDataBuilder;

import org.garnevio.android.utils.ServerClock;
import org.garnevio.android.utils.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SessionReporter {
    private SdkContext runtime = null;

    public SessionReporter(SdkContext runtime) {
        this.runtime = runtime;
    }

    /**
     * Counters are refreshed first so every figure comes from the same update. With 100 mobile and
     * 50 wifi bytes, event 4007 carries "150", "100" and "50", plus the four rx/tx values as extra
     * strings.
     */
    public void reportTraffic(String pageName) {
        runtime.getTrafficStats().update();
        long mobileTotal = runtime.getTrafficStats().getMobileTotal();
        long wifiTotal = runtime.getTrafficStats().getWifiTotal();
        long total = mobileTotal + wifiTotal;
        long rx_mobile = runtime.getTrafficStats().getMobileRx();
        long tx_mobile = runtime.getTrafficStats().getMobileTx();
        long rx_wifi = runtime.getTrafficStats().getWifiRx();
        long tx_wifi = runtime.getTrafficStats().getWifiTx();
        runtime.getEventTracker().trackPageEvent(pageName, 4007, "" + total, "" + mobileTotal, "" + wifiTotal, new String[]{"mobile_rx=" + rx_mobile, "mobile_tx=" + tx_mobile, "wifi_rx=" + rx_wifi, "wifi_tx=" + tx_wifi});
    }

    public void reportAppStart() {
        boolean fg = true;

        // fg becomes false whenever the session state reports initialized, the same condition
        // under which UploadThread builds a "Background" payload.
        if (runtime.getSessionState().isInitialized()) {
            fg = false;
        }

        KeyValueStore commonConfig = runtime.getConfigHolder().getCommonConfig();
        int startCount = 0;
        String appStatus = "";
        if (commonConfig != null) {
            // The stored count is read before it is bumped and committed. The very first start
            // therefore sees 0 and is reported as event 1002, and later starts as 1003, each with
            // "dsc" set to the count before the increment. Without a common store the count stays
            // 0, and every start reports 1002.
            startCount = commonConfig.getInt("D_START");
            appStatus = commonConfig.getString("APP_STATUS");
            commonConfig.putInt("D_START", startCount + 1);
            commonConfig.commit();
        }

        if (StringUtils2.isEmpty(appStatus)) {
            appStatus = AppStatus.STOPPED.toString();
        }

        if (startCount == 0) {
            runtime.getEventTracker().trackPageEvent("Page_UsertrackInit", 1002,
                    fg ? "Foreground" : "Background",
                    appStatus, null, new String[]{"dsc=" + startCount});
        } else {
            runtime.getEventTracker()
                    .trackPageEvent("Page_UsertrackInit", 1003,
                            fg ? "Foreground" : "Background",
                            appStatus, null, new String[]{"dsc=" + startCount});
        }
    }

    /**
     * Returns null for an empty trace or a failed UTF-8 encoding.
     */
    byte[] encodeTrace(int eventId, String trace) {
        byte[] ret = null;

        if (!StringUtils2.isEmpty(trace)) {
            ret = null;
            try {
                ret = trace.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (ret != null) {
                // long traces are dropped unless their event id is allowed
                if (ret.length > 512) {
                    List<Integer> unlimits = runtime.getAppConfig()
                            .getAllowedEventIds();
                    // A null allow-list lets every long trace through. For example, a 600-byte
                    // trace for event 2001 survives only if the list is null or contains 2001.
                    if (unlimits != null && !unlimits.contains(eventId)) {
                        ret = null;
                    }
                }
            } else {
                ret = null;
            }
        }

        return ret;
    }

    /**
     * Pending traces are stored in the package store at the given level first; then an upload is
     * requested.
     */
    public void updateLogLevel(int level) {
        runtime.getTraceBuffer().flushBuffers(level);
        uploadData();
    }

    /**
     * The server time must be recorded before getTimeOffset is read for the new ServerClock. The
     * timestamp is flagged valid only once that clock is installed.
     */
    public void onSessionTimestamp(long sessionTimestamp) {
        runtime.getSessionState().setServerTime(sessionTimestamp);
        runtime.setServerClock(new ServerClock(runtime.getSessionState().getTimeOffset()));
        runtime.getSessionState().setTimestampValid(true);
        runtime.getEventTracker().trackSystemBack();
    }

    public void setAccessInfo(String access, String accessSubType) {
        if (StringUtils2.isEmpty(access)) {
            runtime.getDeviceInfo().setAccess("Unknown");
        } else {
            runtime.getDeviceInfo().setAccess(access);
        }

        if (StringUtils2.isEmpty(accessSubType)) {
            runtime.getDeviceInfo().setAccessSubType("Unknown");
        } else {
            runtime.getDeviceInfo().setAccessSubType(accessSubType);
        }

        uploadIfAllowed();
    }

    public void onSessionChanged() {
        uploadIfAllowed();
    }

    public void uploadIfAllowed() {
        if (runtime.getSessionState().isStarted()) {
            runtime.getTraceBuffer().sendSessionData();
        }
    }

    /**
     * Called by UploadThread after it clears the busy flag. A request deferred while busy is run
     * once here, and its marker is cleared.
     */
    private void flushPendingUpload() {
        if (runtime.getSessionState().isBackgroundSwitched()) {
            uploadData();
            runtime.getSessionState().clearBackgroundSwitched();
        }
    }

    public void uploadData() {
        // Does nothing unless a check is pending. While an upload is running, the request is only
        // remembered through the background-switched flag.
        if (runtime.getSessionState().isCheckPending()) {
            if (runtime.getSessionState().isConnectionBusy()) {
                runtime.getSessionState().setBackgroundSwitched();
            } else {
                Thread uploadThread = new UploadThread();
                uploadThread.setName("UploadThread");
                uploadThread.setDaemon(true);
                uploadThread.start();
            }
        }
    }

    class UploadThread extends Thread {
        @Override
        public void run() {
            TBSLogger.info(1, "UploadThread", "Start");
            if (runtime != null) {
                SessionState state = null;
                PostDataBuilder builder = null;
                DataUploader connectManager = null;

                // A failure while fetching components leaves them null instead of ending the
                // thread.
                try {
                    state = runtime.getSessionState();
                    builder = runtime.getPostDataBuilder();
                    connectManager = runtime.getUploader();
                } catch (Exception e) {
                }

                if (state != null) {
                    // The busy flag is set before the stopped check, so uploadData calls defer
                    // from this point on. A stopped session clears the flag again and exits.
                    state.setConnectionBusy();
                    if (state.isStopped()) {
                        state.clearConnectionBusy();
                        return;
                    }
                }

                String data = null;

                if (builder != null) {
                    try {
                        // Any exception while building, including one from a null state, leaves
                        // data null and skips the upload.
                        if (state.isInitialized()) {
                            data = builder.build("Background");
                        } else {
                            data = builder.build("Foreground");
                        }
                    } catch (Exception e) {
                    }

                }

                if (!StringUtils2.isEmpty(data) && connectManager != null) {
                    connectManager.upload(data);
                }

                if (state != null) {
                    try {
                        // Clearing busy first lets the replayed uploadData start a new thread
                        // instead of deferring again.
                        state.clearConnectionBusy();
                        flushPendingUpload();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
