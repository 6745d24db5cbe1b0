package org.garnevio.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;

public class ServerClockTest {

	@Test
	public void givesServerTimeFromItsOffset() throws Exception {
		long hour = 3600 * 1000L;
		ServerClock clock = new ServerClock(hour);
		long before = System.currentTimeMillis();
		long server = clock.getCurrentTime();
		assertTrue(server >= before + hour && server <= System.currentTimeMillis() + hour);

		SimpleDateFormat gmt8 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		gmt8.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		long shown = gmt8.parse(clock.getFormattedTime()).getTime();
		// The text drops milliseconds, so a two-second margin covers that truncation and the time
		// between calls.
		assertTrue(Math.abs(shown - (System.currentTimeMillis() + hour)) < 2000);
	}
}
