package org.garnevio.android.library.traffic;

import static org.junit.Assert.assertEquals;

import android.net.TrafficStats;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrafficMonitorTest.UidCounters.class)
public class TrafficMonitorTest {

	/** the kernel's per-uid counters, set by the test */
	@Implements(TrafficStats.class)
	public static class UidCounters {
		/**
		 * Static, so the test can change them between reads.
		 */
		static long rx;
		static long tx;

		@Implementation
		protected static long getUidRxBytes(int uid) {
			// Only this process's uid has counters; any other uid reads as UNSUPPORTED.
			return uid == Process.myUid() ? rx : TrafficStats.UNSUPPORTED;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return uid == Process.myUid() ? tx : TrafficStats.UNSUPPORTED;
		}
	}

	@Test
	public void readsThisAppsCountersIntoTheNetworkInUse() {
		TrafficMonitor monitor = new TrafficMonitor();
		monitor.setUid(Process.myUid());
		UidCounters.rx = 1000;
		UidCounters.tx = 400;
		monitor.onConnectionChanged(RuntimeEnvironment.getApplication(), "Wi-Fi", "Unknown");

		UidCounters.rx = 1600;
		UidCounters.tx = 500;
		monitor.update();
		// 1600 - 1000 = 600 received and 500 - 400 = 100 sent, all under Wi-Fi, so the mobile
		// total stays 0.
		assertEquals(600, monitor.getWifiRx());
		assertEquals(100, monitor.getWifiTx());
		assertEquals(0, monitor.getMobileTotal());

		// another app's uid has no counters to read
		assertEquals(0, TrafficReader.getUidTraffic(Process.myUid() + 1).getTotal());
	}
}
