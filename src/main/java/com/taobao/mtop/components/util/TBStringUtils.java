/*
 * Holds a null-or-empty string check used by the resource lookups.
 */
package com.taobao.mtop.components.util;

public final class TBStringUtils {

	public static boolean isEmpty(final String src) {
		return (src == null) || (src.length() == 0);
	}
}
