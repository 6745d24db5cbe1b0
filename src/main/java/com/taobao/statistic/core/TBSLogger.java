/*
 * Static helpers that write prefixed messages to the Android log, gated by a message type and two
 * global switches; an empty tag or message is dropped.
 */
package com.taobao.statistic.core;

import android.util.Log;

import org.garnevio.android.utils.StringUtils2;

public class TBSLogger {

    /**
     * Prepended after the emptiness check, so it never makes an empty message loggable.
     */
    private static String logPrefix = "TBSEngine:";

    public static boolean debugEnabled = false;
    public static boolean traceEnabled = false;

    /**
     * Levels 1 to 5 map to verbose, debug, info, warn and error; any other level logs nothing.
     * Type 1 needs debug or trace output enabled. So info(2, ...) logs only with debugEnabled set,
     * while info(3, ...) always logs.
     */
    private static void log(int type, int level, String tag, Object msg) {
        String strMsg = StringUtils2.toText(msg);
        if (!StringUtils2.isEmpty(strMsg) && !StringUtils2.isEmpty(tag)) {
            boolean allowed = false;
            if (type == 1) {
                allowed = debugEnabled || traceEnabled;
            } else {
                // type 2 needs debug output, any other type always logs
                allowed = type != 2 || debugEnabled;
            }
            strMsg = logPrefix + strMsg;

            if (allowed) {
                switch (level) {
                    case 1:
                        Log.v(tag, strMsg);
                        break;
                    case 2:
                        Log.d(tag, strMsg);
                        break;
                    case 3:
                        Log.i(tag, strMsg);
                        break;
                    case 4:
                        Log.w(tag, strMsg);
                        break;
                    case 5:
                        Log.e(tag, strMsg);
                }
            }

        }
    }

    public static void verbose(int type, String tag, Object content) {
        log(type, 1, tag, content);
    }

    public static void info(int type, String tag, Object content) {
        log(type, 3, tag, content);
    }

    public static void warn(int type, String tag, Object content) {
        log(type, 4, tag, content);
    }

    public static void error(int type, String tag, Object content) {
        log(type, 5, tag, content);
    }

}
