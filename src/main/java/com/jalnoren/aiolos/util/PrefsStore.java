/*
 * Keeps string, long and boolean values in one private SharedPreferences file named
 * "jalnoren_aiolos". The overloads without a Context take it from AiolosEnv and hand off to the
 * Context overloads, which check for null or empty input and then read or write. Strings go
 * through ValueCodec.encode on write and ValueCodec.decode on read, so a stored string is meant to
 * be read back through getString here. Longs and booleans are stored as they are. Writes use
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.jalnoren.aiolos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosEnv;

/**
 * Description : 读写接口
 *
 */
public class PrefsStore {

    /**
     * Returns null for a null context; every caller in this class checks the context first, so
     * getPrefs(context).edit() is never reached with null.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("jalnoren_aiolos", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // An empty value is dropped, not stored: putString("k", "") leaves any earlier "k" value
        // in place. Use remove to clear a key.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        Context context = AiolosEnv.get().getContext();
        putString(context, key, value);
    }

    public static String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Context context = AiolosEnv.get().getContext();
        return getString(context, key, defaultValue);
    }

    public static void remove(String key) {
        Context context = AiolosEnv.get().getContext();
        remove(context, key);
    }

    public static void remove(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        // Removing a key that was never written is a harmless no-op.
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(key);
        editor.apply();

    }

    public static void putString(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // The encoded form is what lands in the file; raw readers of the prefs file see this, not
        // the caller's text.
        String encode = ValueCodec.encode(value);
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, encode);
        editor.apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // Reading with a null default tells a missing key from a stored one, so only stored values
        // are decoded and defaultValue comes back exactly as given.
        String value = getPrefs(context).getString(key, null);
        return value == null ? defaultValue : ValueCodec.decode(value);
    }

    public static void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Context context = AiolosEnv.get().getContext();
        putLong(context, key, value);
    }

    public static long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Context context = AiolosEnv.get().getContext();
        return getLong(context, key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // SharedPreferences throws ClassCastException if the key holds another type, such as an
        // encoded string from putString.
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return getPrefs(context).getBoolean(key, defaultValue);
    }


}
