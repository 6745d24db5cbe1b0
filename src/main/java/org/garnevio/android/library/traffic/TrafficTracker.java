/*
 * Accumulates mobile and Wi-Fi usage from successive cumulative readings by adding the difference
 * between each reading and the previous one. lastSnapshot is shared by both add methods, so the
 * gap since the last reading of either kind goes to whichever network the current call names. The
 * first reading only sets the baseline.
 */
package org.garnevio.android.library.traffic;

/**
 * 应用流量跟踪器，分别记录移动网络与wifi的流量
 */
public class TrafficTracker {

    private TrafficSnapshot mobile = null;
    private TrafficSnapshot wifi = null;
    private TrafficSnapshot lastSnapshot = null;

    public TrafficTracker() {
        mobile = new TrafficSnapshot();
        wifi = new TrafficSnapshot();
    }

    public synchronized long getMobileTotal() {
        return mobile != null ? mobile.getTotal() : 0;
    }

    public synchronized long getWifiTotal() {
        return wifi != null ? wifi.getTotal() : 0;
    }

    public synchronized long getMobileRx() {
        return mobile != null ? mobile.getRx() : 0;
    }

    public synchronized long getMobileTx() {
        return mobile != null ? mobile.getTx() : 0;
    }

    public synchronized long getWifiRx() {
        return wifi != null ? wifi.getRx() : 0;
    }

    public synchronized long getWifiTx() {
        return wifi != null ? wifi.getTx() : 0;
    }

    public void addMobile(TrafficSnapshot trafficItem) {
        synchronized (this) {

            if (trafficItem != null) {
                if (lastSnapshot != null) {
                    long rx = trafficItem.getRx() - lastSnapshot.getRx();
                    long tx = trafficItem.getTx() - lastSnapshot.getTx();
                    // A delta counts only when both directions grew: last rx 1000, tx 400 and new
                    // rx 1500, tx 600 adds 500 and 200, but new tx 400 adds nothing, while the
                    // baseline still moves to the new reading.
                    if (tx > 0 && rx > 0) {
                        mobile.setRx(mobile.getRx() + rx);
                        mobile.setTx(mobile.getTx() + tx);
                    }
                }
                lastSnapshot = trafficItem;
            }
        }
    }

    public void addWifi(TrafficSnapshot trafficItem) {
        synchronized (this) {
            if (trafficItem != null) {
                if (lastSnapshot != null) {
                    long rx = trafficItem.getRx() - lastSnapshot.getRx();
                    long tx =  trafficItem.getTx() - lastSnapshot.getTx();
                    if (tx > 0 && rx > 0) {
                        wifi.setRx(wifi.getRx() + rx);
                        wifi.setTx(wifi.getTx() + tx);
                    }
                }
                lastSnapshot = trafficItem;
            }
        }
    }
}
