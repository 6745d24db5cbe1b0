/*
 * Wraps a stream and adds up the bytes actually returned by both read methods.
 */
package android.taobao.connector;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 记录读过的字节数
 */
class CountingInputStream extends FilterInputStream {

	int byteCount = 0;

	CountingInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		// -1 marks end of stream and is not counted.
		if (b >= 0) {
			byteCount++;
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int n = super.read(buffer, offset, count);
		// Results of 0 or -1 add nothing to the count.
		if (n > 0) {
			byteCount += n;
		}
		return n;
	}
}
