/*
 * Collects the permissions the app's manifest requests and keeps those the platform rates
 * dangerous that DeviceInfo.hasPermission reports as not held. It then requests them from an
 * Activity. The grant result goes to the Activity's own permission-result handler under
 * REQUEST_CODE, not to this class; the callback only gets the names that were asked for.
 */
package com.jalnoren.aiolos.security;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions that the manifest declares.
 */
public class PermissionChecker {

    private static final PermissionChecker INSTANCE = new PermissionChecker();

    /**
     * The request code the Activity sees in its permission-result callback for this request.
     */
    private static final int REQUEST_CODE = 1001;

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    private PermissionChecker() {
    }

    /**
     * Asks, from an Activity, for the declared dangerous permissions not granted yet and passes
     * their names, comma-separated, to the callback.
     *
     * @return true when all were granted already
     */
    public boolean requestPermission(Context context, StringCallback callback) {
        List<String> missing = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // isDangerous runs first, so non-dangerous or unknown permissions never reach
                    // the grant check.
                    if (isDangerous(pm, permission) && !DeviceInfo.hasPermission(context, permission)) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Runtime requests exist from Android 6.0. On older versions, or with a non-Activity
        // context, nothing is asked and the callback is not called, but false is still returned.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            if (callback != null) {
                callback.onResult(TextUtils.join(",", missing));
            }
        }
        return false;
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // PROTECTION_MASK_BASE strips the extra flag bits and leaves the base level to
            // compare.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
