/*
 * Thin wrappers over android.util.Base64 with NO_WRAP, so output has no line breaks; a and b are
 * aliases.
 */
package android.taobao.util;

/**
 * Base64 编解码(不换行)
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] a(byte[] data) { return encode(data); }
	public static byte[] b(byte[] data) { return decode(data); }
}
