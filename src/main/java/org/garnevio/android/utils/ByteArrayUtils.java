/*
 * Gives an array's length as four big-endian bytes, written by ByteUtils.writeInt.
 */
package org.garnevio.android.utils;

public class ByteArrayUtils {

	/** 数组长度的 4 字节表示 */
	public static byte[] toSizeBytes(byte[] data) {
		byte[] size = new byte[4];
		ByteUtils.writeInt(size, data.length);
		return size;
	}
}
