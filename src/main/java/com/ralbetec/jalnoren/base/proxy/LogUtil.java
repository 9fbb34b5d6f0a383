package com.ralbetec.jalnoren.base.proxy;

import android.util.Log;

/**
 * Log lines of the SDK modules, under one default tag.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf lets a null message still log, as "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf lets a null message still log, as "null".
        Log.i(tag, String.valueOf(msg));
    }
}
