/*
 * Builds the parts of the statistics runtime once, in the constructor, and hands them out through
 * getters. Several getter names return the same object; for example, getEventDispatcher,
 * getEventLogger and getEventRecorder all return one QueuedEventSubmitter. Most parts are given
 * this context while it is still being built. A getter for a part not yet created still returns
 * null, so a part's constructor may only use the parts created before it.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.module.crash.CrashHandler;
import com.taobao.statistic.module.data.DataUploader;
import com.taobao.statistic.module.page.PageEventRecorder;
import com.taobao.statistic.module.timesync.TimestampSync;
import com.taobao.statistic.module.upload.PostDataBuilder;
import com.taobao.statistic.module.upload.UploadCache;
import com.taobao.statistic.module.upload2.UploadReporter;

import java.io.File;

import org.garnevio.android.library.traffic.TrafficMonitor;
import org.garnevio.android.utils.ServerClock;

/**
 * 统计 SDK 的运行环境：创建各部件，并以调用方使用的各个名字交出它们
 */
public class SdkContext {

	private Context context;
	private SessionState sessionState;
	private PersistentConfigHolder configHolder;
	private AppConfig appConfig;
	private DeviceInfo deviceInfo;
	private PageTracker pageTracker;
	private QueuedEventSubmitter eventSubmitter;
	private TraceRecorder traceRecorder;
	private SessionReporter sessionReporter;
	private TraceBuffer traceBuffer;
	private UploadCache uploadCache;
	private UploadReporter uploadReporter;
	private DataUploader dataUploader;
	private PostDataBuilder postDataBuilder;
	private TrafficMonitor trafficMonitor;
	private PageEventRecorder pageEventRecorder;
	private CrashHandler crashHandler;
	private RuntimeListener runtimeListener;
	private TimestampSync timestampSync;
	private ServerClock serverClock;
	/**
	 * Field initializers run before the constructor body, so these three holders exist even for
	 * the first part built below.
	 */
	private OnlineInfo onlineInfo = new OnlineInfo();
	private Lifecycle lifecycle = new Lifecycle();
	private ServiceLock serviceLock = new ServiceLock();

	public SdkContext(Context context) {
		this.context = context;
		// Built first because the config directory, the resource id and the server time offset
		// used below all come from it.
		sessionState = new SessionState(this);
		// Directory name per package, for example ".UTSystemConfig/com.example.app" where "/" is
		// the separator.
		String configDir = ".UTSystemConfig" + File.separator + context.getPackageName();
		sessionState.setConfigDir(configDir);
		// Must be created before the upload cache, which is given this holder directly.
		configHolder = new PersistentConfigHolder(context, sessionState.getResourceId(), configDir);
		appConfig = new AppConfig(this);
		// Device info is collected once, at construction.
		deviceInfo = DeviceInfoCollector.collectDeviceInfo(context);
		pageTracker = new PageTracker(this);
		eventSubmitter = new QueuedEventSubmitter(this);
		traceRecorder = new TraceRecorder(this);
		sessionReporter = new SessionReporter(this);
		traceBuffer = new TraceBuffer(this);
		uploadCache = new UploadCache(configHolder);
		uploadReporter = new UploadReporter(this);
		dataUploader = new DataUploader(this);
		postDataBuilder = new PostDataBuilder(this);
		trafficMonitor = new TrafficMonitor();
		pageEventRecorder = new PageEventRecorder();
		crashHandler = new CrashHandler(this);
		runtimeListener = new RuntimeListener(this);
		timestampSync = new TimestampSync(this);
		// The clock starts from the stored server offset; setServerClock can replace it later.
		serverClock = new ServerClock(sessionState.getServerTimeOffset());
	}

	public Context getContext() { return context; }

	public AppConfig getAppConfig() { return appConfig; }
	public AppConfig getConfig() { return appConfig; }

	public SessionState getSessionState() { return sessionState; }
	public SessionState getState() { return sessionState; }
	public SessionState getStatus() { return sessionState; }
	public SessionState getRuntimeState() { return sessionState; }

	public PageTracker getPageManager() { return pageTracker; }
	public PageTracker getPageTracker() { return pageTracker; }
	public PageTracker getPageState() { return pageTracker; }

	/**
	 * One submitter serves dispatching, logging and recording; TBS uses getEventDispatcher for
	 * events and getEventLogger to dispose it on crash.
	 */
	public QueuedEventSubmitter getEventDispatcher() { return eventSubmitter; }
	public QueuedEventSubmitter getEventLogger() { return eventSubmitter; }
	public QueuedEventSubmitter getEventRecorder() { return eventSubmitter; }
	/**
	 * Not a stored field: each call asks the submitter for its handler.
	 */
	public EventTracker getEventTracker() { return eventSubmitter.getEventHandler(); }

	public PersistentConfigHolder getConfigHolder() { return configHolder; }
	public PersistentConfigHolder getStorage() { return configHolder; }
	public PersistentConfigHolder getStoreProvider() { return configHolder; }
	public PersistentConfigHolder getPreferences() { return configHolder; }
	public PersistentConfigHolder getKeyValueStorage() { return configHolder; }

	public TraceRecorder getEventWriter() { return traceRecorder; }

	public SessionReporter getRecordBuilder() { return sessionReporter; }
	public SessionReporter getPageRecorder() { return sessionReporter; }
	public SessionReporter getOverflowHandler() { return sessionReporter; }

	public TraceBuffer getTraceWriter() { return traceBuffer; }
	public TraceBuffer getTraceBuffer() { return traceBuffer; }

	public UploadCache getPackageStore() { return uploadCache; }
	public UploadCache getRecordStorage() { return uploadCache; }

	public DataUploader getUploader() { return dataUploader; }
	public PostDataBuilder getPostDataBuilder() { return postDataBuilder; }
	public PostDataBuilder getPostFieldsBuilder() { return postDataBuilder; }
	public UploadReporter getBootReporter() { return uploadReporter; }

	public TimestampSync getScheduler() { return timestampSync; }
	public TimestampSync getTimestampSync() { return timestampSync; }
	/**
	 * After a successful init, TBS also gives this same listener to the crash handler as its
	 * daemon crash listener.
	 */
	public RuntimeListener getNetworkListener() { return runtimeListener; }

	public TrafficMonitor getTrafficStats() { return trafficMonitor; }
	public TrafficMonitor getTrafficMonitor() { return trafficMonitor; }

	public DeviceInfo getDeviceInfo() { return deviceInfo; }

	public ServerClock getTimeProvider() { return serverClock; }
	/**
	 * Replaces the clock that getTimeProvider returns from then on.
	 */
	public void setServerClock(ServerClock clock) { serverClock = clock; }

	public PageEventRecorder getOperatorHistory() { return pageEventRecorder; }
	public PageEventRecorder getDuplicateFilter() { return pageEventRecorder; }

	/**
	 * TBS uses this for init, pending-error reports and restoring the system handler on exit.
	 */
	public CrashHandler getExceptionHandler() { return crashHandler; }

	public OnlineInfo getOnlineInfo() { return onlineInfo; }
	public Lifecycle getLifecycle() { return lifecycle; }
	public ServiceLock getServiceLock() { return serviceLock; }

	/** 上次运行留在内存缓冲中的记录(TSBuffer)在本次第一次写记录时存为记录包 */
	public boolean shouldRecoverBuffer() {
		// Returns true in every case, so callers cannot turn recovery off through this method.
		return true;
	}

	/** 当前的页面与控件名 */
	public static class OnlineInfo {
		/**
		 * "-" means no page or control name has been set yet.
		 */
		private String pageName = "-";
		private String controlName = "-";

		public void setPageName(String pageName) { this.pageName = pageName; }
		public void setControlName(String controlName) { this.controlName = controlName; }
	}

	/** SDK 的阶段：1 运行(调试时在初始化中打开)，5 退出中，8 已停止 */
	public static class Lifecycle {
		/**
		 * Stays 0 until a state is set; activate is shorthand for state 1.
		 */
		private int state = 0;

		public void setState(int state) { this.state = state; }
		public void activate() { setState(1); }
	}

	/** 把记录交给后台上传服务时用的锁 */
	public static class ServiceLock {
		/**
		 * One final object, so every caller of getLockObject synchronizes on the same monitor.
		 */
		private final Object lock = new Object();
		private long heldSince = 0;

		public Object getLockObject() { return lock; }
		/**
		 * Records the current wall-clock time, in milliseconds, as the moment the lock was taken.
		 */
		public void hold() { heldSince = System.currentTimeMillis(); }
	}
}
