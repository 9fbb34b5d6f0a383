/*
 * Keeps one process-wide application context: init stores the given context's application context,
 * and getContext returns null until init has run.
 */
package com.jalnoren.aiolos;

import android.content.Context;

/**
 * Holds the application context for the device kit.
 */
public class AiolosEnv {

    private static final AiolosEnv INSTANCE = new AiolosEnv();

    private Context context;

    public static AiolosEnv get() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
