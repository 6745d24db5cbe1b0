/*
 * Pair of a lock owner and the time the lock was taken.
 */
package com.taobao.statistic.module.data;

/**
 * 后台上传的锁：何时加的锁
 */
class UploadLock {

	private String owner;
	private long timestamp;

	UploadLock(String owner, long timestamp) {
		this.owner = owner;
		this.timestamp = timestamp;
	}

	long getTimestamp() {
		return timestamp;
	}
}
