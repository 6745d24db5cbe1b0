/*
 * Process-wide static settings for statistics upload: the upload and timestamp addresses, read and
 * written through static accessors, plus a fixed list of event ids and page event arguments.
 */
package com.taobao.statistic;

import java.util.Arrays;
import java.util.List;

/**
 * 统计服务器的地址(由应用设置)，以及可以超过 512 字节的事件(崩溃)
 */
public class UploadUrlConfig {

	/**
	 * Arrays.asList gives a fixed-size list, so set works but add or remove throws
	 * UnsupportedOperationException.
	 */
	public static List<Integer> eventIds = Arrays.asList(1, 2, 6001, 6002);
	public static String uploadUrl;
	public static String[] pageEventArg;
	private static String timestampUrl;

	public static String getTimestampUrl() {
		return timestampUrl;
	}

	public static void setTimestampUrl(String url) {
		timestampUrl = url;
	}

	public static String getUploadUrl() {
		return uploadUrl;
	}

	public static void setUploadUrl(String url) {
		uploadUrl = url;
	}
}
