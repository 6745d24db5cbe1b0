/*
 * Byte stream whose written bytes can be copied straight from the internal buffer into a caller's
 * array; invalid arguments make copyTo return silently.
 */
package org.garnevio.android.library.stream;

import java.io.ByteArrayOutputStream;

/**
 * 缓存式数据流
 */
public class BufferCopyStream extends ByteArrayOutputStream {

	public BufferCopyStream(int size) {
		super(size);
	}

	public synchronized void copyTo(int srcPos, byte[] dest, int destPos, int length) {
		if (srcPos < 0 || destPos < 0 || dest == null || dest.length < length + destPos) {
			return;
		}


		System.arraycopy(buf, srcPos, dest, destPos, length);
	}
}
