/*
 * Turns bytes into lowercase hex, two characters per byte, high nibble first. For example, byte
 * 0xA3 (-93) gives "a3", because the 0x0f mask drops the sign bits.
 */
package org.garnevio.android.utils;

public class BytesEncoder {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** 十六进制小写字符串 */
	public static String encode(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[data[i] & 0x0f];
		}
		return new String(out);
	}
}
