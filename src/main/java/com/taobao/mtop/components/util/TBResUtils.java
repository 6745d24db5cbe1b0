/*
 * Resolves Android resource ids from a resource type and name at runtime and caches every id it
 * finds in one static map. Each typed getter passes its type string to getResId. getResString
 * resolves a "string" id and then reads its text from the context's resources.
 */
package com.taobao.mtop.components.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;

public final class TBResUtils {
	/**
	 * Keyed by type followed by name, e.g. "layout" + "main" gives "layoutmain". Only ids greater
	 * than zero are stored.
	 */
	private static HashMap<String, Integer> resIdMap = new HashMap<String, Integer>(); // 为提高性能，需要使用该Map保存已经读取过的Resource.

	@SuppressWarnings("nls")
	public static int getAnimResId(final Context context, final String resName) {
		return getResId(context, "anim", resName);
	}

	@SuppressWarnings("nls")
	public static int getArrayResId(final Context context, final String resName) {
		return getResId(context, "array", resName);
	}

	@SuppressWarnings("nls")
	public static int getAttrResId(final Context context, final String resName) {
		return getResId(context, "attr", resName);
	}

	@SuppressWarnings("nls")
	public static int getColorResId(final Context context, final String resName) {
		return getResId(context, "color", resName);
	}

	@SuppressWarnings("nls")
	public static int getDrawableResId(final Context context, final String resName) {
		return getResId(context, "drawable", resName);
	}

	@SuppressWarnings("nls")
	public static int getIdResId(final Context context, final String resName) {
		return getResId(context, "id", resName);
	}

	@SuppressWarnings("nls")
	public static int getLayoutResId(final Context context, final String resName) {
		return getResId(context, "layout", resName);
	}

	@SuppressWarnings("nls")
	private static int getResId(final Context context, final String resType, final String resName) {
		int resId = 0;
		if ((context != null) && !TBStringUtils.isEmpty(resType) && !TBStringUtils.isEmpty(resName)) {
			final String name = resType + resName;
			final Integer resIdInMap = resIdMap.get(name);
			if (resIdInMap == null) {
				// getIdentifier returns 0 when the name is unknown in this package, which leads to
				// the NotFoundException below.
				resId = context.getResources().getIdentifier(resName, resType, context.getPackageName());
				if (resId > 0) {
					resIdMap.put(name, resId);
				} else {
					// The exception message names the resource in R form, e.g. "R.string.app_key
					// is not found.", before any id for it is cached.
					throw new Resources.NotFoundException("R." + resType + "." + resName + " is not found.");
				}
			} else {
				resId = resIdInMap;
			}
		}
		return resId;
	}

	public static String getResString(final Context context, final String resName) {
		// Reuses the string id cache, so repeated reads of one name call getIdentifier only once.
		final int resId = getResId(context, "string", resName);
		return context.getResources().getString(resId);
	}

	@SuppressWarnings("nls")
	public static int getStringResId(final Context context, final String resName) {
		return getResId(context, "string", resName);
	}

	@SuppressWarnings("nls")
	public static int getStyleResId(final Context context, final String resName) {
		return getResId(context, "style", resName);
	}

	private TBResUtils() {
	};
}
