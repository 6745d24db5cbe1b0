package org.garnevio.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NDKUtilsTest {

	@Test
	public void compressedOutputInflatesBackToTheInput() throws Exception {
		byte[] buffer = new byte[600];
		byte[] text = "2012-11-01 10:00:00||1351735200000||Page_Home||2001||-||-||-||dep=1,idx=2,".getBytes("UTF-8");
		// Fills the buffer from offset 8 with copies of one log line, leaving zeros where a whole
		// copy would not fit, so the data compresses well.
		for (int i = 8; i + text.length < buffer.length; i += text.length) {
			System.arraycopy(text, 0, buffer, i, text.length);
		}
		// TraceBuffer passes its buffer size where the level goes
		byte[] packed = NDKUtils.Compress(buffer, 8, 500, 27660);
		assertTrue(packed.length < 500);

		Inflater inflater = new Inflater();
		inflater.setInput(packed);
		byte[] out = new byte[500];
		// Exactly 500 bytes and a finished stream, matching buffer[8..508).
		assertEquals(500, inflater.inflate(out));
		assertTrue(inflater.finished());
		assertArrayEquals(Arrays.copyOfRange(buffer, 8, 508), out);
	}
}
