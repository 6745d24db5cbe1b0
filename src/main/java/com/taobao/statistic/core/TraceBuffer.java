/*
 * Collects encoded trace records in memory beside one session header, and turns both into
 * compressed, text-encoded packages. appendTrace writes each record. When the size monitor calls
 * for it, appendTrace saves a package to the package store and asks the overflow handler to
 * upload. It also keeps a copy of the current package in the common store under "TSBuffer". The
 * first append after the runtime asks for recovery stores whatever snapshot is then persisted as a
 * level-3 package. writeSessionData swaps the header, first saving traces gathered under the old
 * one. Buffer-touching methods run under the instance lock, as they share buffers and scratch
 * arrays.
 */
package com.taobao.statistic.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.codec.ByteEncoder;
import com.taobao.statistic.core.storage.KeyValueStore;
import com.taobao.statistic.module.data.BufferSizeMonitor;

import org.garnevio.android.library.stream.BufferCopyStream;
import org.garnevio.android.utils.ByteUtils;
import org.garnevio.android.utils.NDKUtils;
import org.garnevio.android.utils.StringUtils2;

public class TraceBuffer {
    private SdkContext runtime = null;

    /**
     * Each record is a 4-byte length plus its bytes. The session header lives in its own buffer so
     * each package starts with it.
     */
    private BufferCopyStream traceBuffer = new BufferCopyStream(25600);
    private BufferCopyStream sessionBuffer = new BufferCopyStream(2048);

    /**
     * resetSampler swaps this for a monitor that differs only in its second argument, 0.1 instead
     * of 0.3.
     */
    private BufferSizeMonitor sampler = new BufferSizeMonitor(25600.0D, 0.3D, 60000);

    /**
     * appendTrace rewrites the TSBuffer snapshot once more than 10000 ms have passed since this
     * time.
     */
    private long lastFlushTime = System.currentTimeMillis();

    /**
     * Scratch for encoding one int, shared by appendTrace and packBuffers; both run under the
     * instance lock.
     */
    private byte[] lengthBytes = new byte[4];

    /**
     * Capacity of compressBuffer, with base64Buffer kept at twice this. packBuffers grows both
     * when a package would not fit and never shrinks them.
     */
    private int bufferSize = 27660;

    private byte[] compressBuffer = new byte[bufferSize];
    private byte[] base64Buffer = new byte[bufferSize * 2];

    /**
     * Makes recovery from the persisted snapshot run at most once per instance.
     */
    private boolean recovered = false;

    TraceBuffer(SdkContext sdkContext) {
        runtime = sdkContext;
    }

    public void resetSampler() {
        sampler = new BufferSizeMonitor(25600.0D, 0.1D, 60000);
    }

    public void clearTsBuffer() {
        KeyValueStore ps = runtime.getConfigHolder().getCommonConfig();
        if (ps != null) {
            ps.remove("TSBuffer");
            ps.commit();
        }
    }

    private String nullToDash(String s) {
        return StringUtils2.isEmpty(s) ? "-" : s;
    }

    private synchronized void recoverFromXmlBuffer() {
        String tsBuffer = "";
        KeyValueStore ps = runtime.getConfigHolder().getCommonConfig();
        if (ps != null) {
            tsBuffer = ps.getString("TSBuffer");
        }

        if (!StringUtils2.isEmpty(tsBuffer)) {
            // The stored text is decoded back to bytes and re-encoded into base64Buffer before
            // being saved at level 3. The TSBuffer entry itself stays in place here.
            byte[] pack = ByteEncoder.decode(tsBuffer);
            if (pack != null && pack.length > 0) {
                runtime.getPackageStore().save(3, ByteEncoder.encode(base64Buffer, pack, pack.length));
                TBSLogger.info(2, "RecoverFromXMLBuffer", "Size:" + pack.length);
            }
        }
    }

    synchronized void sendSessionData() {
        if (runtime.getSessionState().isStarted()) {
            String sessionString = buildSessionString();
            if (!StringUtils2.isEmpty(sessionString)) {
                TBSLogger.info(2, "SessionData", sessionString);
                try {
                    writeSessionData(sessionString.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Produces 29 fields, each null or empty value shown as "-", and every field followed by "||".
     * With only the SDK version "2" known, the string begins "2||-||-||". Changing the order
     * changes the layout of every record.
     */
    private String buildSessionString() {
        SessionState sessionState = runtime.getSessionState();
        DeviceInfo deviceInfo = runtime.getDeviceInfo();
        AppConfig context = runtime.getAppConfig();
        PageTracker tracker = runtime.getPageTracker();
        String SDK_VER = nullToDash(sessionState.getSdkVersion());
        String IMEI = nullToDash(deviceInfo.getImei());
        String IMSI = nullToDash(deviceInfo.getImsi());
        String BRAND = nullToDash(deviceInfo.getBrand());
        String CPU = nullToDash(deviceInfo.getCpu());
        String DEVICE_ID = nullToDash(deviceInfo.getDeviceId());
        String DEVICE_MODEL = nullToDash(deviceInfo.getDeviceModel());
        String RESOLUTION = nullToDash(deviceInfo.getResolution());
        String CARRIER = nullToDash(deviceInfo.getCarrier());
        String ACCESS = nullToDash(deviceInfo.getAccess());
        String ACCESS_SUBTYPE = nullToDash(deviceInfo.getAccessSubType());
        String CHANNEL = nullToDash(context.getChannel());
        String APPKEY = nullToDash(context.getAppKey());
        String APP_VERSION = nullToDash(deviceInfo.getAppVersion());
        String USER_ID = nullToDash(tracker.getUserId());
        String USER_NICK = nullToDash(tracker.getUserNick());
        String SIGNAL_STRENGTH = "-";
        String COUNTRY = nullToDash(deviceInfo.getCountry());
        String LANGUAGE = nullToDash(deviceInfo.getLanguage());
        String OS = nullToDash(deviceInfo.getOsName());
        String OS_VERSION = nullToDash(deviceInfo.getOsVersion());
        String SDK_TYPE = nullToDash(sessionState.getPlatform());
        String RELEASE_VERSION = nullToDash(sessionState.getProtocolVersion());
        String RESERVE1 = nullToDash(tracker.getSessionId());
        String RESERVE2 = nullToDash(deviceInfo.getUdid());
        String RESERVE3 = "-";
        String RESERVE4 = "-";
        String RESERVE5 = "-";
        String RESERVE6 = "-";

        String SESSION_STR = String.format("%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||", SDK_VER,
                IMEI, IMSI, BRAND, CPU, DEVICE_ID, DEVICE_MODEL, RESOLUTION, CARRIER, ACCESS,
                ACCESS_SUBTYPE, CHANNEL, APPKEY, APP_VERSION, USER_ID, USER_NICK, SIGNAL_STRENGTH,
                COUNTRY, LANGUAGE, OS, OS_VERSION, SDK_TYPE, RELEASE_VERSION, RESERVE1, RESERVE2,
                RESERVE3, RESERVE4, RESERVE5, RESERVE6);

        return SESSION_STR;
    }

    synchronized boolean writeSessionData(byte[] sessionData) {
        boolean ret = false;

        if (sessionData != null && sessionData.length > 0) {
            // With an older header and pending traces, those traces are saved at level 5 under the
            // old header before the new one is written. The trace buffer is then cleared whether
            // or not that save succeeded.
            if (sessionBuffer.size() > 0) {
                if (traceBuffer.size() > 0) {
                    sendTraceBuffer(5);
                    sessionBuffer.reset();
                    try {
                        sessionBuffer.write(sessionData);
                        ret = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        runtime.getEventTracker().reportException(e);
                    }

                    traceBuffer.reset();
                } else {
                    sessionBuffer.reset();
                    try {
                        sessionBuffer.write(sessionData);
                        ret = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        runtime.getEventTracker().reportException(e);
                    }
                }
            } else {
                try {
                    sessionBuffer.write(sessionData);
                    ret = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    runtime.getEventTracker().reportException(e);
                }

            }

        }

        return ret;
    }

    /**
     * Needs both a header and at least one trace. Only the traces are cleared after a successful
     * save, so the header stays for later records. The TSBuffer snapshot is left as is.
     */
    public synchronized void flushBuffers(int level) {
        if (sessionBuffer.size() > 0 && traceBuffer.size() > 0) {
            TraceBuffer.CompressedPackage pack = packBuffers();
            if (pack != null && pack.getSize() > 0 && pack.getData() != null) {
                String text = ByteEncoder.encode(base64Buffer, pack.getData(), pack.getSize());
                runtime.getPackageStore().save(level, text);
                traceBuffer.reset();
            }
        }

        TBSLogger.info(2, "Flush", "Success");
    }

    synchronized void appendTrace(byte[] trace) {
        if (trace != null && trace.length > 0) {
            int traceLen = trace.length;
            // The monitor sees the size the buffer would reach with this record: a 100-byte trace
            // onto 1000 buffered bytes reports 1104.
            sampler.update(4 + traceLen + traceBuffer.size());
            // sendTraceBuffer is reached only when the monitor asks for a flush. After a
            // successful save, the traces are cleared, the now-outdated snapshot is removed and an
            // upload is requested.
            if (sampler.shouldFlush() && sendTraceBuffer(5)) {
                traceBuffer.reset();
                KeyValueStore ps = runtime.getConfigHolder().getCommonConfig();
                if (ps != null) {
                    ps.remove("TSBuffer");
                    ps.commit();
                }

                runtime.getOverflowHandler().uploadData();
            }

            // each trace is stored as a 4-byte length followed by its bytes
            ByteUtils.writeInt(lengthBytes, traceLen);
            // The record goes in after any flush above, so it starts the fresh buffer rather than
            // being saved with the old package.
            traceBuffer.write(lengthBytes, 0, lengthBytes.length);
            traceBuffer.write(trace, 0, trace.length);

            // Recovery runs after this record is written, and only once even if the runtime keeps
            // requesting it.
            if (runtime.shouldRecoverBuffer() && !recovered) {
                recoverFromXmlBuffer();
                recovered = true;
            }

            // The snapshot covers the header and every buffered trace, replacing the previous
            // TSBuffer value. It is taken on each append while the session state reports
            // initialized, and otherwise at most every 10 seconds.
            if (runtime.getSessionState().isInitialized() || System.currentTimeMillis() - lastFlushTime > 10000L) {
                TraceBuffer.CompressedPackage pack = packBuffers();
                if (pack != null && pack.getSize() > 0 && pack.getData() != null) {
                    String text = ByteEncoder.encode(base64Buffer, pack.getData(), pack.getSize());
                    if (!StringUtils2.isEmpty(text)) {
                        KeyValueStore ps = runtime.getConfigHolder().getCommonConfig();
                        if (ps != null) {
                            ps.putString("TSBuffer", text);
                            ps.commit();
                        }

                        TBSLogger.info(2, "WriteBuffer", String.format("Write Memory Buffer Into XML Buffer(%d:%d)", new Object[]{Integer.valueOf(pack.getSize()), Integer.valueOf(sessionBuffer.size() + traceBuffer.size())}));
                    }
                }

                lastFlushTime = System.currentTimeMillis();
            }

        }
    }

    /**
     * Saves a package without clearing either buffer; callers reset the trace buffer themselves.
     * Returns false when nothing could be packed or the encoded text is empty.
     */
    private boolean sendTraceBuffer(int level) {
        TraceBuffer.CompressedPackage pack = packBuffers();
        if (pack != null && pack.getSize() > 0 && pack.getData() != null) {
            String text = ByteEncoder.encode(base64Buffer, pack.getData(), pack.getSize());
            if (!StringUtils2.isEmpty(text)) {
                runtime.getPackageStore().save(level, text);
                return true;
            }
        }

        return false;
    }

    /**
     * Layout: original length (4 bytes), compressed length (4 bytes), then the
     * compressed session length, session data and trace data.
     */
    private synchronized TraceBuffer.CompressedPackage packBuffers() {
        int sessionBufferSize = sessionBuffer.size();
        int traceBufferSize = traceBuffer.size();
        // Null is returned when either buffer is empty or compression yields null.
        if (sessionBufferSize > 0 && traceBufferSize > 0) {
            int newLength = sessionBufferSize + traceBufferSize + 4;
            // Example: a 200-byte header and 30000 trace bytes give newLength 30204. 30212 exceeds
            // the initial 27660, so bufferSize becomes 30212 and base64Buffer 60424 bytes.
            if (newLength + 8 > compressBuffer.length) {
                bufferSize = newLength + 8;
                compressBuffer = new byte[bufferSize];
                base64Buffer = new byte[bufferSize * 2];
            }
            // Zeroing clears bytes left from an earlier, larger package.
            Arrays.fill(compressBuffer, (byte) 0);
            ByteUtils.writeInt(lengthBytes, sessionBufferSize);
            System.arraycopy(lengthBytes, 0, compressBuffer, 8, 4);

            sessionBuffer.copyTo(0, compressBuffer, 12, sessionBufferSize);
            traceBuffer.copyTo(0, compressBuffer, 12 + sessionBufferSize, traceBufferSize);

            // The region from offset 8 holds the header length word, the header and the traces,
            // and it is compressed. The result is then copied over that same region, after the two
            // length words are written in front.
            byte[] dst = NDKUtils.Compress(compressBuffer, 8, newLength, bufferSize);
            if (dst != null) {
                int finalSize1 = dst.length;
                ByteUtils.writeInt(lengthBytes, newLength);
                System.arraycopy(lengthBytes, 0, compressBuffer, 0, 4);

                ByteUtils.writeInt(lengthBytes, finalSize1);
                System.arraycopy(lengthBytes, 0, compressBuffer, 4, 4);

                System.arraycopy(dst, 0, compressBuffer, 8, dst.length);
                // The package wraps the shared compressBuffer rather than a copy, so its data is
                // valid only until the next pack; callers encode it straight away.
                return new TraceBuffer.CompressedPackage(finalSize1 + 8, compressBuffer);
            }
        }

        return null;
    }

    /**
     * size counts the valid bytes, the 8-byte prefix plus the compressed data, which may be fewer
     * than data.length.
     */
    static class CompressedPackage {
        private int size = 0;
        private byte[] data = null;

        CompressedPackage(int size, byte[] data) {
            this.size = size;
            this.data = data;
        }

        int getSize() {
            return this.size;
        }

        byte[] getData() {
            return this.data;
        }
    }
}
