/*
 * Thin layer over one private SharedPreferences file. It offers string and boolean get and put,
 * plus two string lists stored as comma-joined text and split back apart on read. Every write uses
 * commit, so each call blocks until the value is saved.
 */
package com.taobao.etaocommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 应用的设置，存在 SharedPreferences 里；草稿和最近关注的列表以逗号分隔保存
 */
public class PreferenceUtil {

	private static final String PREFS = "etao_preference";
	private static final String DRAFT_KEYS = "draft_keys";
	private static final String RECENT_FOLLOWS = "recent_follows";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * An absent key reads as false, just as getString gives null for one.
	 */
	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static ArrayList<String> loadDraftKeys(Context context) {
		return readList(context, DRAFT_KEYS);
	}

	public static void saveDraftKeys(Context context, ArrayList<String> keys) {
		putString(context, DRAFT_KEYS, TextUtils.join(",", keys));
	}

	public static ArrayList<String> readRecentFollows(Context context) {
		return readList(context, RECENT_FOLLOWS);
	}

	public static void saveRecentFollows(Context context, ArrayList<String> userIds) {
		putString(context, RECENT_FOLLOWS, TextUtils.join(",", userIds));
	}

	private static ArrayList<String> readList(Context context, String key) {
		String value = getString(context, key);
		// An unset or empty value gives null rather than an empty list. Saving an empty list
		// therefore stores "" and reads back as null. An item that contains a comma comes back as
		// two items, so ["a,b"] becomes ["a","b"].
		return TextUtils.isEmpty(value) ? null : new ArrayList<String>(Arrays.asList(value.split(",")));
	}
}
