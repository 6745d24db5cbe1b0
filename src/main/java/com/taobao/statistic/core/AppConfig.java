/*
 * Holds one SDK instance's settings: app key, secret, channel, the enabled switch and the debug
 * switches, with "-" as the default for the strings. The constructor turns off TBSLogger trace and
 * debug output, then reads the host package name from the SdkContext's Android context. When that
 * name equals a fixed test package name, it turns debug logging back on and marks the instance as
 * a test package. Several alias getters return the same flags under other names.
 */
package com.taobao.statistic.core;

import java.util.List;

import org.garnevio.android.utils.StringUtils2;

import com.taobao.statistic.UploadUrlConfig;

public class AppConfig {
	private SdkContext runtime = null;

	private boolean debugMode = false;

	/**
	 * This is the shared UploadUrlConfig.eventIds list itself, not a copy, and getAllowedEventIds
	 * hands out that same reference.
	 */
	private final List<Integer> allowedEventIds = UploadUrlConfig.eventIds;

	private boolean ready = false;

	private boolean enabled = true;

	private boolean testPackage = false;

	private String appKey = "-";

	private String appSecret = "-";

	private String channel = "-";

	public AppConfig(SdkContext runtime) {
		this.runtime = runtime;
		// Both logger switches are static, so building an AppConfig resets logging for every
		// TBSLogger user.
		TBSLogger.traceEnabled = false;
		TBSLogger.debugEnabled = false;
		String pkgName = runtime.getContext().getPackageName();
		if (!StringUtils2.isEmpty(pkgName)
				&& pkgName.equals("com.taobao.statistic.test")) {
			TBSLogger.debugEnabled = true;
			testPackage = true;
		}
	}

	public boolean isDebuggable() {
		// True when debug mode was set or the host is the test package; isDebugEnabled and
		// isForceDebug both return this.
		return this.debugMode || testPackage;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// the names the crash handler, upload task and validator use
	public boolean isDebug() { return isDebugMode(); }
	public boolean isDebugEnabled() { return isDebuggable(); }
	public boolean isForceDebug() { return isDebuggable(); }
	public boolean isDev() { return isTestPackage(); }

	public boolean isDebugMode() {
		return this.debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
		// Trace logging is switched on at every call, whatever value is passed.
		TBSLogger.traceEnabled = true;
	}

	public String getChannel() {
		return this.channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAppKey() {
		return this.appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return this.appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public List<Integer> getAllowedEventIds() {
		return this.allowedEventIds;
	}

	public boolean isTestPackage() {
		return testPackage;
	}
}
