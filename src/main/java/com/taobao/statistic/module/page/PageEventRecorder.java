/*
 * Keeps a bounded log of page-level user actions as short strings and returns the most recent ones
 * joined by commas.
 */
package com.taobao.statistic.module.page;

import com.taobao.statistic.transport.ActionBuffer;

public class PageEventRecorder extends ActionBuffer {
	private final String separator = ",";
	private final int limit = 50;

	public PageEventRecorder() {
		setMaxTextSize(1024);
		// Passes the limit of 50 to the buffer so the list size matches what buildSummary asks
		// for.
		setMaxListSize(limit);
	}

	public void recordEvent(String pageName, int eventId, String arg1,
			String arg2, String arg3, String... args) {
		String recorder = "";
		// Only event IDs 2001, 1010, 2101 and 2102 produce text; any other ID still adds an empty
		// string.
		switch (eventId) {
		case 2001:
			recorder = "EnterPage:" + pageName;
			break;
		case 1010:
			recorder = "ToBackground";
			break;
		case 2101:
			recorder = "-:" + arg1;
			break;
		case 2102:
			recorder = "Selected:" + arg1 + " index:" + arg3;
			break;
		}
		addAction(recorder);
	}

	public String getContent() {
		return buildSummary();
	}

	public String buildSummary() {
		return getRecentActions(limit, separator);
	}
}
