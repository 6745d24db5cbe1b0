/*
 * Reads the app's cumulative byte counters for uid and credits them to a TrafficTracker as Wi-Fi
 * or mobile traffic, by the connection type reported through onConnectionChanged. setUid should
 * come first, as uid starts at 0; update then records against the current type.
 */
package org.garnevio.android.library.traffic;

import android.content.Context;

import org.garnevio.android.library.connection.OnConnectionChangeListener;
import org.garnevio.android.utils.StringUtils2;

/**
 * 应用流量监控<br/>
 * <br/>
 * 
 * 当前使用wifi还是移动网络由网络状态改变决定 <br>
 * {@link OnConnectionChangeListener#onConnectionChanged(Context, String, String)}
 */
public class TrafficMonitor implements OnConnectionChangeListener {

	/** 应用的Linux内核的UID */
	private int uid = 0;
	/** 流量数据 */
	private TrafficTracker tracker = new TrafficTracker();
	private String networkType = "";

	public TrafficMonitor() {
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void update() {
		TrafficSnapshot ti = TrafficReader.getUidTraffic(uid);
		updateTraffic(false,networkType,ti);
	}


	@Override
	public void onConnectionChanged(Context context, String access,String access_subType) {
		TrafficSnapshot ti = TrafficReader.getUidTraffic(uid);
		if (ti != null) {
			// The reading taken at a change is credited to the type in effect before it, falling
			// back to the new type on the first call.
			if (!StringUtils2.isEmpty(networkType)) {
				updateTraffic(false,networkType,ti);
			} else {
				updateTraffic(false,access,ti);
			}
		}
		networkType = access;
	}

	private void updateTraffic(boolean inPageFinish, String access, TrafficSnapshot ti) {
		if(ti!=null && !StringUtils2.isEmpty(access)){
			// Any non-empty type other than "Wi-Fi" counts as mobile; both callers pass false, so
			// inPageFinish never blocks the add.
			if (access.equals("Wi-Fi")) {
				if (!inPageFinish) {
					tracker.addWifi(ti);
				}
			} else {
				if (!inPageFinish) {
					tracker.addMobile(ti);
				}
			}
		}
	}

	public long getMobileTotal() {
		return tracker.getMobileTotal();
	}

	public long getWifiTotal() {
		return tracker.getWifiTotal();
	}

	public long getMobileRx() {
		return tracker.getMobileRx();
	}

	public long getMobileTx() {
		return tracker.getMobileTx();
	}

	public long getWifiRx() {
		return tracker.getWifiRx();
	}

	public long getWifiTx() {
		return tracker.getWifiTx();
	}
}
