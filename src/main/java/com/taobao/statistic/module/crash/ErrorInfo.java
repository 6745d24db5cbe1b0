/*
 * Data holder for one caught exception not yet reported. Every field is set once in the
 * constructor, except count, which starts at 1 and changes only through setCount.
 */
package com.taobao.statistic.module.crash;

/**
 * 捕获但未上报的异常：异常名、堆栈、当时的操作记录与发生次数
 */
class ErrorInfo {

	private String exceptionName;
	private String stackTrace;
	private String history;
	private int count = 1;

	ErrorInfo(String exceptionName, String stackTrace, String history) {
		this.exceptionName = exceptionName;
		this.stackTrace = stackTrace;
		this.history = history;
	}

	String getExceptionName() {
		return exceptionName;
	}

	String getStackTrace() {
		return stackTrace;
	}

	String getHistory() {
		return history;
	}

	int getCount() {
		return count;
	}

	void setCount(int count) {
		this.count = count;
	}
}
