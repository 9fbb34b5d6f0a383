package com.jalnoren.utils;

import com.ralbetec.jalnoren.base.proxy.LogUtil;

/**
 * Log lines of the ad modules.
 */
public class BBLogUtil {

    private static final String TAG = "BBAd";

    public static void ad(String msg) {
        // Info level under the "BBAd" tag, through LogUtil.
        LogUtil.i(TAG, msg);
    }
}
