/*
 * Turns tracking calls into timestamped trace lines with "||" separators, encodes them through the
 * record builder and appends them to the trace writer. record drops every call until the session
 * timestamp is valid. writeTrace then builds the line, skips storing a record identical to the
 * previous one when it comes within 100 ms, and stamps a running record index. That index is kept
 * in the key-value store under "R_IDX", and saveIndex writes it out on demand.
 */
package com.taobao.statistic.core;

import org.garnevio.android.utils.StringUtils2;

import com.taobao.statistic.core.storage.KeyValueStore;
import com.taobao.statistic.module.logging.TraceLogFormatter;

public class TraceRecorder {
	private SdkContext runtime = null;

	private String lastRecordKey = "";

	private long lastWriteTime = 0L;

	private long lastIndexSaveTime = System.currentTimeMillis();

	/**
	 * -1 means not yet loaded; the first formatRecord reads it from storage.
	 */
	private long recordIndex = -1;

	public TraceRecorder(SdkContext runtime) {
		this.runtime = runtime;
	}

	public void saveIndex() {
		KeyValueStore acc = runtime.getStorage().getKeyValueStore();
		if (acc != null) {
			acc.putLong("R_IDX", this.recordIndex);
			acc.commit();
		}
		lastIndexSaveTime = System.currentTimeMillis();
	}

	private String formatRecord(long index, String p, int event, String argO,
			String argT, String argU, String... args) {
		StringBuffer buffer = new StringBuffer(200);
		// Layout example: p "Page_A", event 2001, argO "a", argT "b", argU "c", args {"k=v"},
		// index 3 and stored index 7 give "Page_A||2001||a||b||c||k=v,dep=3,idx=7", after which
		// the counter becomes 8.
		buffer.append(p).append("||").append(event).append("||").append(argO)
				.append("||").append(argT).append("||").append(argU)
				.append("||");
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (i != 0) {
					buffer.append(",");
				}
				buffer.append(args[i]);
			}
			buffer.append(",").append("dep=").append(index);
		} else {
			buffer.append("dep=").append(index);
		}
		if (recordIndex == -1) {
			KeyValueStore acc = runtime.getStorage().getKeyValueStore();
			if (acc != null) {
				recordIndex = acc.getLong("R_IDX");
			}
		}
		// The value written is the one before the increment, so each line carries the counter as
		// it stood.
		buffer.append(",").append("idx=").append(recordIndex);
		this.recordIndex++;
		// On reaching Long.MAX_VALUE the stored index is set to 0.
		if (this.recordIndex == Long.MAX_VALUE) {
			KeyValueStore acc = runtime.getStorage().getKeyValueStore();
			if (acc != null) {
				acc.putLong("R_IDX", 0L);
				acc.commit();
			}
		}
		// persist the running index at most every 10 seconds
		if (System.currentTimeMillis() - lastIndexSaveTime > 10 * 1000) {
			KeyValueStore acc = runtime.getStorage().getKeyValueStore();
			if (acc != null) {
				acc.putLong("R_IDX", this.recordIndex);
				acc.commit();
			}
			lastIndexSaveTime = System.currentTimeMillis();
		}
		return buffer.toString();
	}

	private String prependTime(String content) {
		String sTime = runtime.getTimeProvider().getFormattedTime();
		long lTime = runtime.getTimeProvider().getCurrentTime();
		StringBuffer buffer = new StringBuffer(200);
		// The line becomes formatted time, then ms time, then the record, e.g.
		// "<time>||12345||Page_A||...".
		buffer.append(sTime).append("||").append(lTime).append("||")
				.append(content);
		return buffer.toString();
	}

	private void writeTrace(long index, String p, int event, String argO,
			String argT, String argU, String... kvs) {
		String record = formatRecord(index, p, event, argO, argT, argU, kvs);
		String trace = prependTime(record);
		// The first call seeds the timer; lastRecordKey starts empty, so that call is never
		// treated as a repeat.
		if (lastWriteTime == 0L) {
			lastWriteTime = System.currentTimeMillis();
		}
		long currentTimestamp = System.currentTimeMillis();
		// the same record repeated within 100 ms is only logged, not stored
		if (lastWriteTime > 0
				&& currentTimestamp - lastWriteTime < (long) (100L)) {
			// The comparison uses the record without the time prefix.
			if (lastRecordKey.equals(record)) {
				if (runtime.getAppConfig().isEnabled()) {
					TBSLogger.verbose(1,
							"TraceContent(X)", TraceLogFormatter.format(trace));
				} else {
					TBSLogger.verbose(1,
							"TraceContent(X)", trace);
				}
				lastWriteTime = System.currentTimeMillis();
				return;
			}
		}
		// A line that is empty or starts with "||" (empty formatted time) is not stored, and
		// neither is one that encodeTrace turns into null. lastRecordKey and lastWriteTime are
		// still updated.
		if (!StringUtils2.isEmpty(trace) && !trace.startsWith("||")) {
			byte[] bytes = runtime.getRecordBuilder().encodeTrace(event,trace);
			if (bytes != null) {
				// The log shows the line through TraceLogFormatter when the config is enabled, raw
				// otherwise.
				if (runtime.getAppConfig().isEnabled()) {
					TBSLogger.verbose(1,
							"TraceContent(\u221a)", TraceLogFormatter.format(trace));
				} else {
					TBSLogger.verbose(1,
							"TraceContent(\u221a)", trace);
				}
				this.runtime.getTraceWriter().appendTrace(bytes);
			}
		}
		lastRecordKey = record;
		lastWriteTime = System.currentTimeMillis();
	}

	public void record(long index, String p, int event, String argO,
			String argT, String argU, String... kvs) {
		// Returning here before formatRecord means calls made without a valid timestamp do not
		// advance the record index.
		if (!runtime.getSessionState().isTimestampValid()) {
			return;
		}
		writeTrace(index, p, event, argO, argT, argU, kvs);
	}
}
