package com.ralbetec.jalnoren.base;

import android.content.pm.ApplicationInfo;

import com.ralbetec.android.base.BBModuleManager;

/**
 * Facts about the app that the SDK modules read.
 */
public class BBHelper {

    public static boolean isDebugApp() {
        // True when the app is built debuggable. BBModuleManager.init must run first.
        return (BBModuleManager.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getPackageName() {
        return BBModuleManager.getContext().getPackageName();
    }
}
