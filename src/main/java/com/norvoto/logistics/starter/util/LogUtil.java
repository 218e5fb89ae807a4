/*
 * Thin wrappers over android.util.Log at the debug, info, warn and error levels. Each one
 * substitutes a fixed placeholder for a null message, and the one-argument overloads use the
 * default tag.
 */
package com.norvoto.logistics.starter.util;

import android.util.Log;

public class LogUtil {
    private static final String DEFAULT_LOG_TAG = "dol";
    private static final boolean IS_DEBUG = true;
    /**
     * Logged in place of a null message, so a null still produces a visible line.
     */
    private static final String NULL_EMSG = "msg is null";

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? NULL_EMSG : msg);
    }

    public static void d(String msg) {
        Log.d(DEFAULT_LOG_TAG, msg == null ? NULL_EMSG : msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? NULL_EMSG : msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg == null ? NULL_EMSG : msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? NULL_EMSG : msg);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_LOG_TAG, msg == null ? NULL_EMSG : msg);
    }
}
