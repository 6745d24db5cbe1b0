/*
 * Turns "a||b" into "a | b" for logs; null stays null.
 */
package com.taobao.statistic.module.logging;

/**
 * 日志中显示的记录：字段以 " | " 分隔
 */
public class TraceLogFormatter {

	public static String format(String trace) {
		return trace == null ? null : trace.replace("||", " | ");
	}
}
