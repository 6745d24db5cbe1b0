/*
 * Gzips a byte array in memory. Closing the GZIPOutputStream writes the trailer, so the bytes are
 * read only after close, and any IOException is rethrown as IllegalStateException.
 */
package org.garnevio.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class ByteCompressor {

	/** gzip 压缩 */
	public static byte[] compress(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			gzip.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
