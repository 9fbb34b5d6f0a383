/*
 * Gives the current Unix time and the default time zone's raw UTC offset, both in whole seconds.
 */
package com.jalnoren.aiolos.util;

import java.util.TimeZone;

/**
 * Description : 时间获取接口
 *
 */
public class TimeUtil {

    /**
     * 获取当前系统时间 秒值
     */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获取机器时区差 秒值
     */
    public static String getRawOffsetString() {
        return String.valueOf(getRawOffsetSeconds());
    }

    /**
     * 获取机器时区差 秒值
     */
    public static long getRawOffsetSeconds() {
        // The raw offset ignores daylight saving; for UTC+8 it is 28800000 ms, which gives 28800.
        return TimeZone.getDefault().getRawOffset() / 1000;
    }
}
