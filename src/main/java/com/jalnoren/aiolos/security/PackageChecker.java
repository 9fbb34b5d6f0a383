/*
 * Asks the package manager, through the context AiolosEnv holds, whether a package is installed.
 * The answer is returned and also passed to the optional callback on the calling thread.
 */
package com.jalnoren.aiolos.security;

import android.content.pm.PackageManager;

import com.jalnoren.aiolos.AiolosEnv;

/**
 * Tells whether a package is installed.
 */
public class PackageChecker {

    private static final PackageChecker INSTANCE = new PackageChecker();

    public static PackageChecker getInstance() {
        return INSTANCE;
    }

    private PackageChecker() {
    }

    public boolean check(String packageName, CheckCallback callback) {
        boolean installed;
        try {
            // AiolosEnv.init must have run first, because getContext is null before it.
            AiolosEnv.get().getContext().getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (callback != null) {
            callback.onResult(installed);
        }
        return installed;
    }
}
