package com.jalnoren.base.constants;

/**
 * Names the app's modules are registered under.
 */
public final class AppModuleName {

    /**
     * A module name; a plug-in is found by this exact string.
     */
    public static final String AD_Admob = "AD_Admob";

    private AppModuleName() {
    }
}
