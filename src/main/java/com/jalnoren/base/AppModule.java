package com.jalnoren.base;

import android.content.Context;

import com.jalnoren.utils.PluginUtil;

/**
 * A module of the app: initSDK registers its implementation under its name, where the game finds it.
 */
public abstract class AppModule<T> {

    protected final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    public void initSDK() {
        // Registering again under the same name replaces the earlier implementation.
        PluginUtil.register(getModuleName(), getModuleImpl());
    }

    public abstract String getModuleName();

    public abstract String desc();

    protected abstract T getModuleImpl();
}
