/*
 * Holds the mutable runtime state of one SDK instance: fixed SDK, platform and protocol version
 * strings, the server time offset, and flags for timestamp validity, start, stop, background
 * switching, connection receiver and crash. Most flags are plain fields read and written without
 * locking. The connection-busy accessors and stop go through connectionLock, and started is read
 * and written under stateLock, so those changes are seen across threads. Alias methods expose the
 * same flags under the names the trackers use, and two methods return fixed false.
 */
package com.taobao.statistic.core;

import org.garnevio.android.library.connection.ConnectionReceiver;

public class SessionState {
	private SdkContext runtime = null;

	private String sdkVersion = "5.0.0";

	private String platform = "Android";

	private String protocolVersion = "1.2.5";

	private String deviceId = "";

	private long serverTimeOffset = 0;

	private int uid = 0;

	/**
	 * Gates TraceRecorder.record: nothing is traced while this is false.
	 */
	private boolean timestampValid = false;

	private boolean initialized = false;

	private boolean connectionActive = false;

	private boolean connectionReceiverRunning = false;

	private boolean started = false;

	private ConnectionReceiver connectionReceiver = null;

	private boolean connectionBusy = false;

	private Object connectionLock = new Object();

	private boolean stopped = false;

	/**
	 * Independent of switchedBackground: this one changes only through setBackgroundSwitched and
	 * clearBackgroundSwitched, while switchedBackground backs isInBackground and setInBackground.
	 */
	private boolean backgroundSwitched = false;

	private Object stateLock = new Object();

	private boolean firstPageEnter = true;

	private String configDir = "";

	private boolean switchedBackground = false;

	private String resourceId = "";

	/**
	 * Starts true; setConfigValid writes it.
	 */
	private boolean runConditionOk = true;

	private boolean crashed = false;

	private long serverTime = 0;

	/**
	 * Starts true and only stop clears it.
	 */
	private boolean checkPending = true;

	public SessionState(SdkContext runtime) {
		this.runtime = runtime;
	}

	public long getServerTimeOffset() {
		return serverTimeOffset;
	}

	public void setServerTime(long serverTime) {
		// Offset is server time minus local time, e.g. server 1,000,500 against local 1,000,000
		// gives 500; positive means the server clock is ahead.
		long offset = serverTime - System.currentTimeMillis();
		this.serverTimeOffset = offset;
		this.serverTime = serverTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getPlatform() {
		return platform;
	}

	public String getProtocolVersion() {
		return this.protocolVersion;
	}

	public boolean isTimestampValid() {
		return timestampValid;
	}

	public void setTimestampValid(boolean valid) {
		timestampValid = valid;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isConnectionReceiverRunning() {
		return connectionReceiverRunning;
	}

	public void setConnectionReceiverRunning(boolean running) {
		connectionReceiverRunning = running;
	}

	public ConnectionReceiver getConnectionReceiver() {
		return connectionReceiver;
	}

	public void setConnectionReceiver(ConnectionReceiver cr) {
		connectionReceiver = cr;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public boolean isConnectionBusy() {
		// Locked so a busy flag set on one thread is seen by another that checks it.
		synchronized (connectionLock) {
			return connectionBusy;
		}
	}

	public void setConnectionBusy() {
		synchronized (connectionLock) {
			connectionBusy = true;
		}
	}

	public void clearConnectionBusy() {
		synchronized (connectionLock) {
			connectionBusy = false;
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	public void stop() {
		// Both flags change under the same lock that guards the busy flag.
		synchronized (connectionLock) {
			stopped = true;
			checkPending = false;
		}
	}

	public boolean isBackgroundSwitched() {
		return backgroundSwitched;
	}

	public void setBackgroundSwitched() {
		backgroundSwitched = true;
	}

	public void clearBackgroundSwitched() {
		backgroundSwitched = false;
	}

	public boolean isStarted() {
		synchronized (stateLock) {
			return started;
		}
	}

	public void setStarted() {
		synchronized (stateLock) {
			started = true;
		}
	}

	public boolean isFirstPageEnter() {
		return firstPageEnter;
	}

	public void setFirstPageEnter(boolean first) {
		firstPageEnter = first;
	}

	public String getConfigDir() {
		return configDir;
	}

	public void setConfigDir(String dir) {
		configDir = dir;
	}

	public boolean isSwitchedBackground() {
		return switchedBackground;
	}

	public void setSwitchedBackground(boolean b) {
		switchedBackground = b;
	}

	public String getResourceId() {
		return this.resourceId;
	}

	public void setResourceId(String resId) {
		this.resourceId = resId;
	}

	public boolean isRunConditionOk() {
		return this.runConditionOk;
	}

	public void setRunConditionOk(boolean ok) {
		this.runConditionOk = ok;
	}

	public boolean isCrashed() {
		return this.crashed;
	}

	public void setCrashed(boolean crash) {
		this.crashed = crash;
	}

	public long getServerTime() {
		return this.serverTime;
	}

	// the names the trackers use for the flags above
	public boolean isBackgroundMode() { return initialized; }
	public boolean isInBackground() { return isSwitchedBackground(); }
	public void setInBackground(boolean b) { setSwitchedBackground(b); }
	public boolean isReceiverRegistered() { return isConnectionReceiverRunning(); }
	public void setReceiverRegistered(boolean b) { setConnectionReceiverRunning(b); }
	public long getTimeOffset() { return getServerTimeOffset(); }
	public void setConfigValid(boolean ok) { setRunConditionOk(ok); }
	public boolean isDebugMode() { return runtime.getAppConfig().isDebugMode(); }

	/** 退出时补交未完成的页面事件(本应用不用) */
	public boolean isPageEventTracking() {
		return false;
	}

	/** 不记录页面浏览数 */
	public boolean isPvLogDisabled() {
		return false;
	}

	public boolean isCheckPending() {
		return checkPending;
	}
}
