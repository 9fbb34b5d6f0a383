package com.jalnoren.aiolos.util;

/**
 * Log lines of the device kit.
 */
public class Log {

    /**
     * Every line logs under this one tag, at info or debug level.
     */
    private static final String TAG = "Aiolos";

    public static void info(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
