package com.taobao.statistic;

/**
 * 应用上次的状态，记在 APP_STATUS 中
 */
public enum AppStatus {
	RUNNING, IN_BACKGROUND, SCREEN_OFF, STOPPED, CRASHED
}
