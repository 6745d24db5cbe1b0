/*
 * Holds one crash record's three fixed fields and any extra key=value arguments.
 */
package com.taobao.statistic;

/**
 * 一次崩溃的记录参数：arg1 为堆栈的 MD5，arg2 为异常名，arg3，以及 key=value 形式的其余参数
 */
public class CrashData {

	private String arg1;
	private String arg2;
	private String arg3;
	private String[] args;

	public CrashData(String arg1, String arg2, String arg3, String... args) {
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		// The array is kept as passed, so getArgs returns the caller's own array.
		this.args = args;
	}

	public String getArg1() {
		return arg1;
	}

	public String getArg2() {
		return arg2;
	}

	public String getArg3() {
		return arg3;
	}

	public String[] getArgs() {
		return args;
	}
}
