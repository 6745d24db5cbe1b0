/*
 * Reads how many bytes a given UID has received and sent. On SDK 8 and later each direction first
 * asks android.net.TrafficStats through reflection. When that yields zero or less, it falls back
 * to parsing the kernel file /proc/uid_stat/<uid>/tcp_rcv or tcp_snd. getUidTraffic packs both
 * results into a TrafficSnapshot. The counts are cumulative, and TrafficTracker turns successive
 * snapshots into usage.
 */
package org.garnevio.android.library.traffic;

import android.net.TrafficStats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.garnevio.android.utils.ReflectionUtils;
import org.garnevio.android.utils.VersionUtils;

/**
 * linux内核需要支持
 */
public class TrafficReader {

    /**
     * Reads the stream to its end in 1 KB chunks and decodes it with the platform charset; on an
     * IOException the result stays empty, and the stream is closed in every case.
     */
    private static String readStream(FileInputStream fis) {
        ByteArrayOutputStream bao = null;
        String result = "";
        try {
            bao = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                bao.write(buffer, 0, len);
            }
            result = bao.toString();
        } catch (IOException e) {
        } finally {
            if (bao != null) {
                try {
                    bao.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return result;
    }


    private static long queryRxBytes(int uid) {

        long rx = 0L;
        Object result = ReflectionUtils.invokeStatic("android.net.TrafficStats", "getUidRxBytes", new Object[]{uid}, int.class);

        // A null or non-Long result leaves 0, and TrafficStats.UNSUPPORTED (-1) is also mapped to
        // 0, which makes getUidRx fall back to the file.
        if (result != null) {
            if (result instanceof Long) {
                rx = (Long) result;
                if (rx == TrafficStats.UNSUPPORTED) {
                    rx = 0L;
                }
            }
        }

        return rx;
    }

    private static long queryTxBytes(int uid) {

        long tx = 0L;
        Object result = ReflectionUtils.invokeStatic("android.net.TrafficStats", "getUidTxBytes", new Object[]{uid}, int.class);

        // Same mapping as for received bytes: anything but a supported Long gives 0.
        if (result != null) {
            if (result instanceof Long) {
                tx = (Long) result;
                if (tx == TrafficStats.UNSUPPORTED) {
                    tx = 0L;
                }
            }
        }

        return tx;
    }

    public static long getUidRx(int uid) {
        long uidRxBytes = 0L;

        // Below SDK 8, or when the query gives 0, the value is read from the per-UID kernel file
        // instead.
        if (VersionUtils.getSdkVersion() >= 8) {
            // Froyo or update
            uidRxBytes = queryRxBytes(uid);
            if (uidRxBytes > 0) {
                return uidRxBytes;
            }
        }
        // Reset so that a non-positive query result never reaches the return value when the file
        // is missing.
        uidRxBytes = 0L;

        FileInputStream fis = null;
        File file;
        // Example: uid 10023 reads /proc/uid_stat/10023/tcp_rcv, whose text is trimmed and parsed
        // as a decimal long.
        String filePath = "/proc/uid_stat/" + String.valueOf(uid) + "/tcp_rcv";
        try {
            file = new File(filePath);
            if (file.exists()) {
                fis = new FileInputStream(file);
                uidRxBytes = Long.parseLong(readStream(fis).trim());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uidRxBytes;
    }

    public static long getUidTx(int uid) {
        long uidTxBytes = 0L;

        if (VersionUtils.getSdkVersion() >= 8) {
            // Froyo or update
            uidTxBytes = queryTxBytes(uid);
            if (uidTxBytes > 0) {
                return uidTxBytes;
            }
        }
        uidTxBytes = 0L;

        FileInputStream fis = null;
        File file;
        // Sent bytes come from the sibling tcp_snd file, parsed the same way.
        String filePath = "/proc/uid_stat/" + String.valueOf(uid) + "/tcp_snd";
        try {
            file = new File(filePath);
            if (file.exists()) {
                fis = new FileInputStream(file);
                uidTxBytes = Long.parseLong(readStream(fis).trim());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uidTxBytes;
    }

    /**
     * Sent bytes are read before received bytes; each read independently picks the API or the
     * file.
     */
    public static TrafficSnapshot getUidTraffic(int uid) {
        TrafficSnapshot ti = new TrafficSnapshot();
        ti.setTx(getUidTx(uid));
        ti.setRx(getUidRx(uid));
        return ti;
    }
}
