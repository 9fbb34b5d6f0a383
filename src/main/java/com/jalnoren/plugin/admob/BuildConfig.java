package com.jalnoren.plugin.admob;

/**
 * BuildConfig 属性
 */
public final class BuildConfig {

    public static final String APPLICATION_ID = "com.jalnoren.plugin.admob";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 9570000;
    public static final String VERSION_NAME = "9.57.00.00";

}
