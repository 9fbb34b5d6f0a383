/*
 * Reads and writes strings in the private preferences file jalnoren_sp, opened through the App
 * instance, so App.onCreate must have run first. putString saves with apply, which writes to disk
 * asynchronously.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * Strings kept in the app's SharedPreferences.
 */
public class SpUtil {

    private static final String NAME = "jalnoren_sp";

    private static SharedPreferences sp() {
        return App.get().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
