package org.garnevio.android.utils;

public class ByteUtils {

	/** 把 int 按高位在前写入 dst 的前 4 个字节 */
	public static void writeInt(byte[] dst, int value) {
		dst[0] = (byte) (value >>> 24);
		dst[1] = (byte) (value >>> 16);
		dst[2] = (byte) (value >>> 8);
		dst[3] = (byte) value;
	}
}
