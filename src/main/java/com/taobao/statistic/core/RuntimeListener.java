package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.TBS;
import com.taobao.statistic.module.timesync.TimestampListener;

import org.garnevio.android.library.connection.OnConnectionChangeListener;
import org.garnevio.android.utils.StringUtils2;

/**
 * Routes SDK-wide callbacks to the shared SdkContext. Network changes update the record builder's
 * access info, positive time-sync timestamps reach the record builder, and refresh asks it to
 * upload when allowed. A crashed daemon thread is restarted by its name. The connection, timestamp
 * and refresh paths return quietly when the context or record builder is missing.
 */
public class RuntimeListener implements
		TBS.CrashHandler.OnDaemonThreadCrashCaughtListener, TimestampListener,
		OnConnectionChangeListener {
	private SdkContext runtime = null;

	public RuntimeListener(SdkContext runtime) {
		this.runtime = runtime;
	}

	@Override
	public void onConnectionChanged(Context context, String networkType,
			String netDetailMsg) {
		if (runtime == null)
			return;
		if (runtime.getRecordBuilder() == null)
			return;
		runtime.getRecordBuilder().setAccessInfo(networkType, netDetailMsg);
	}

	@Override
	public void onTimestamp(long tsv) {
		TBSLogger.info(2, "OnTimestampArrive Notify",
				tsv);
		// A zero or negative timestamp is logged but not forwarded.
		if (tsv > 0 && runtime != null && runtime.getRecordBuilder() != null) {
			runtime.getRecordBuilder().onSessionTimestamp(tsv);
		}
	}

	public void refresh() {
		if (runtime == null)
			return;
		if (runtime.getRecordBuilder() == null)
			return;
		runtime.getRecordBuilder().uploadIfAllowed();
	}

	@Override
	public void onDaemonThreadCrashCaught(Thread crashDaemon) {
		if(crashDaemon == null) {
			return;
		}
		String threadName = crashDaemon.getName();
		if(StringUtils2.isEmpty(threadName)) {
			return;
		}
		
		// restart the daemon thread that died
		if(threadName.equals("ObjectDispatchThread")) {
			runtime.getEventDispatcher().recoverQueue();
		} else if(threadName.equals("NetworkTimestampThread")) {
			if(!runtime.getTimestampSync().isRunning()) {
				runtime.getTimestampSync().startSyncThread();
			}
		}
	}
}
