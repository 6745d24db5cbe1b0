/*
 * Thin aliases over android.util.Log. Each method forwards the tag and message unchanged at one
 * fixed level, so the many names differ only in the level they pick.
 */
package android.taobao.util;

import android.util.Log;

/**
 * 日志，调用方使用的各种名字都在这里，每个名字对应一个级别
 */
public class TaoLog {

	/**
	 * Capitalised Log* names: d is debug, v verbose, w warn and e error.
	 */
	public static void Logd(String tag, String msg) { Log.d(tag, msg); }
	public static void Logv(String tag, String msg) { Log.v(tag, msg); }
	public static void Logw(String tag, String msg) { Log.w(tag, msg); }
	public static void Loge(String tag, String msg) { Log.e(tag, msg); }

	/**
	 * logd and logD both write at debug, and logi and logI both write at info.
	 */
	public static void logd(String tag, String msg) { Log.d(tag, msg); }
	public static void logD(String tag, String msg) { Log.d(tag, msg); }
	public static void logv(String tag, String msg) { Log.v(tag, msg); }
	public static void logi(String tag, String msg) { Log.i(tag, msg); }
	public static void logI(String tag, String msg) { Log.i(tag, msg); }
	public static void logW(String tag, String msg) { Log.w(tag, msg); }
	public static void logE(String tag, String msg) { Log.e(tag, msg); }

	/**
	 * Word-named aliases: logDebug writes at debug, logInfo at info and logWarn at warn.
	 */
	public static void logDebug(String tag, String msg) { Log.d(tag, msg); }
	public static void logInfo(String tag, String msg) { Log.i(tag, msg); }
	public static void logWarn(String tag, String msg) { Log.w(tag, msg); }

	/**
	 * Plain-word aliases. log carries no level in its name and writes at debug.
	 */
	public static void debug(String tag, String msg) { Log.d(tag, msg); }
	public static void info(String tag, String msg) { Log.i(tag, msg); }
	public static void warn(String tag, String msg) { Log.w(tag, msg); }
	public static void log(String tag, String msg) { Log.d(tag, msg); }
	public static void error(String tag, String msg) { Log.e(tag, msg); }

	/** a: debug, b: info, c: verbose, d: warn, e: error */
	public static void a(String tag, String msg) { Log.d(tag, msg); }
	public static void b(String tag, String msg) { Log.i(tag, msg); }
	public static void c(String tag, String msg) { Log.v(tag, msg); }
	public static void d(String tag, String msg) { Log.w(tag, msg); }
	public static void e(String tag, String msg) { Log.e(tag, msg); }
}
