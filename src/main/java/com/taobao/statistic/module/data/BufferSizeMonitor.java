/*
 * Decides when the record buffer should be flushed, either by fill level or by elapsed time.
 */
package com.taobao.statistic.module.data;

/**
 * 记录缓冲区的大小：超过容量的 (1 - ratio)，或距上次清空已过 windowMs 毫秒时应清空
 */
public class BufferSizeMonitor {

	private double capacity;
	private double ratio;
	private int windowMs;
	private int size = 0;
	private long windowStart = System.currentTimeMillis();

	public BufferSizeMonitor(double capacity, double ratio, int windowMs) {
		this.capacity = capacity;
		this.ratio = ratio;
		this.windowMs = windowMs;
	}

	public void update(int size) {
		this.size = size;
	}

	public boolean shouldFlush() {
		long now = System.currentTimeMillis();
		// For example, with capacity 1000 and ratio 0.2 the flush comes at size 800; a true result
		// also restarts the time window.
		if (size >= capacity * (1 - ratio) || now - windowStart >= windowMs) {
			windowStart = now;
			return true;
		}
		return false;
	}
}
