/*
 * Static checks that keep event values from breaking the record format, plus joining of kv pairs.
 */
package com.taobao.statistic.module.validate;

/**
 * 事件参数检查：值中不能有换行和 "||"(记录的分隔符)，kv 中不能用保留的 dep 与 idx
 */
public class ArgValidator {

	public static boolean isValidValue(String value) {
		// Null passes; "a||b", or any value with a newline, fails.
		return value == null || (!value.contains("\n") && !value.contains("||"));
	}

	public static boolean isValidTrace(String page, int eventId, String arg1, String arg2, String arg3, String[] kvs) {
		if (!isValidValue(page) || !isValidValue(arg1) || !isValidValue(arg2) || !isValidValue(arg3)) {
			return false;
		}
		if (kvs != null) {
			for (String kv : kvs) {
				// Only the prefix counts: "dep=1" fails, but "x=dep=1" passes.
				if (!isValidValue(kv) || (kv != null && (kv.startsWith("dep=") || kv.startsWith("idx=")))) {
					return false;
				}
			}
		}
		return true;
	}

	public static String kvsToString(String[] kvs) {
		if (kvs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String kv : kvs) {
			// Joins with commas; for example, {"a=1","b=2"} gives "a=1,b=2".
			sb.append(sb.length() > 0 ? "," : "").append(kv);
		}
		return sb.toString();
	}
}
