package com.codec;

import android.util.Base64;

/**
 * 统计 SDK 的 Base64 编解码(不换行)，带缓冲区参数的写法也在这里
 */
public class ByteEncoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** data 的前 len 个字节的 Base64 */
	public static String encode(byte[] work, byte[] data, int len) {
		return Base64.encodeToString(data, 0, len, Base64.NO_WRAP);
	}

	/** 把 Base64 解码到 out 中，返回字节数 */
	public static int encode(byte[] out, String text) {
		byte[] data = decode(text);
		System.arraycopy(data, 0, out, 0, data.length);
		return data.length;
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
