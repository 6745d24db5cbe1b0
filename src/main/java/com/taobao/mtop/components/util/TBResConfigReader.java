/*
 * Reads typed config values from string resources looked up by name. getBoolean treats any text
 * other than "0" as true, including an empty string.
 */
package com.taobao.mtop.components.util;

import android.content.Context;

public class TBResConfigReader {
	public static boolean getBoolean(final Context context, final String name) {
		return !"0".equals(TBResUtils.getResString(context, name));
	}

	public static int getInteger(final Context context, final String name) {
		// Throws NumberFormatException when the string resource is not a plain integer.
		return Integer.parseInt(TBResUtils.getResString(context, name));
	}

	public static String getString(Context context, String name) {
		return TBResUtils.getResString(context, name);
	}

	private TBResConfigReader() {
	};
}
