/*
 * Computes an MD5 digest of a stream, or of a string's UTF-8 bytes, by feeding 1024-byte chunks to
 * MessageDigest and encoding the result with BytesEncoder.
 */
package org.garnevio.android.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public class Md5Utils {
	public static String computeMd5(InputStream is) throws IOException {
		return computeDigest(is, "MD5");
	}

	public static String md5(String text) {
		try {
			// A null text throws NullPointerException. The checked IOException is rethrown
			// unchecked.
			return computeMd5(new ByteArrayInputStream(text.getBytes("UTF-8")));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String computeDigest(InputStream is, String algorithm) throws IOException {
		try {
			MessageDigest digester = MessageDigest.getInstance(algorithm);

			int STREAM_BUFFER_LENGTH = 1024;
			byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
			int read = is.read(buffer, 0, STREAM_BUFFER_LENGTH);

			// Loops until read returns -1. The stream is never closed here, so the caller owns it.
			while (read > -1) {
				digester.update(buffer, 0, read);
				read = is.read(buffer, 0, STREAM_BUFFER_LENGTH);
			}

			byte[] digest = digester.digest();

			return BytesEncoder.encode(digest);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Security exception", e);
		}
	}
}
