/*
 * Holder for a pair of sent and received byte counts, used both for raw cumulative readings and
 * for accumulated per-network totals; getTotal adds them.
 */
package org.garnevio.android.library.traffic;

/**
 * 网络流量快照
 */
public class TrafficSnapshot {

    private long tx = 0;
    private long rx = 0;

    public TrafficSnapshot() {
    }

    public long getTx() {
        return tx;
    }

    public void setTx(long tx) {
        this.tx = tx;
    }

    public long getRx() {
        return rx;
    }

    public void setRx(long rx) {
        this.rx = rx;
    }

    public long getTotal() {
        return rx + tx;
    }
}
