/*
 * Reads app facts from the context held by BBModuleManager. Four getters look up one key each in
 * the application meta-data through getMetaData, getVersionCode reads the package's version code,
 * and getTablet classifies the screen size. Failures come back as an empty string or zero instead
 * of an exception.
 */
package com.ralbetec.jalnoren.bbnetwork.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralbetec.android.base.BBModuleManager;

/**
 * App facts for the common headers: package info and the manifest's application meta-data.
 */
public class ProjectUtil {

    public static String getPlatform() {
        return getMetaData("platform");
    }

    public static String getChannel() {
        return getMetaData("channel");
    }

    public static String getAppId() {
        return getMetaData("app_id");
    }

    public static String getAppProductId() {
        return getMetaData("app_product_id");
    }

    public static int getVersionCode() {
        Context context = BBModuleManager.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * "tablet" for a large or extra large screen, else "phone".
     */
    public static String getTablet() {
        // The mask keeps only the size bits, so a normal screen gives 2 and leads to "phone",
        // while large (3) and extra large (4) reach the tablet branch.
        int size = BBModuleManager.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    private static String getMetaData(String key) {
        Context context = BBModuleManager.getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Missing meta-data, a missing key and a missing package all give an empty string;
            // other values become text, so an integer entry 5 comes back as "5".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
