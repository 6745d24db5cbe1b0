/*
 * A callback with no arguments and no result, run before a crash exit.
 */
package com.taobao.statistic;

/**
 * 后台运行时崩溃，退出前要做的事
 */
public interface ExitAction {

	void execute();

}
