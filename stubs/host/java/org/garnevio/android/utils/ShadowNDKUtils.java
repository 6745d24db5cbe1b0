package org.garnevio.android.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's native libndkutils, which is not here: a Robolectric shadow of
 * NDKUtils.Compress that deflates (zlib format) with java.util.zip at the level asked; a level
 * outside 0..9 takes the default level.
 */
@Implements(NDKUtils.class)
public class ShadowNDKUtils {

	@Implementation
	protected static byte[] Compress(byte[] buffer, int offset, int length, int level) {
		boolean valid = level >= Deflater.NO_COMPRESSION && level <= Deflater.BEST_COMPRESSION;
		Deflater deflater = new Deflater(valid ? level : Deflater.DEFAULT_COMPRESSION);
		deflater.setInput(buffer, offset, length);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(length);
		byte[] chunk = new byte[4096];
		while (!deflater.finished()) {
			out.write(chunk, 0, deflater.deflate(chunk));
		}
		deflater.end();
		return out.toByteArray();
	}
}
