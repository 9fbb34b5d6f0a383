/*
 * Returns the width and height in pixels from the display metrics of the context held by
 * BBModuleManager, read anew on each call.
 */
package com.ralbetec.jalnoren.network.util;

import com.ralbetec.android.base.BBModuleManager;

/**
 * Screen size of the device in pixels.
 */
public class DeviceHelper {

    public static int getScreenWidth() {
        return BBModuleManager.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BBModuleManager.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
