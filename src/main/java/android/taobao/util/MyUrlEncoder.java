/*
 * URL-encodes with a named charset. null becomes an empty string, and an unsupported charset
 * returns the input unencoded.
 */
package android.taobao.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyUrlEncoder {

	/** 按字符集做 URL 编码，null 为空串 */
	public static String a(String value, String charset) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, charset);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
