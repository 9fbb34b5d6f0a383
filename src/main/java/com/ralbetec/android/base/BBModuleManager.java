package com.ralbetec.android.base;

import android.content.Context;

/**
 * Holds the application context for the network library and its API cache.
 */
public class BBModuleManager {

    private static Context context;

    public static void init(Context context) {
        // Only the application context is kept, so no Activity is held; null until init.
        BBModuleManager.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
