/*
 * Application that, on creation, publishes itself through get, sets the shared contexts of
 * BBModuleManager and AiolosEnv, and starts AntiDebug's guard. It also tracks the resumed
 * activity. curAct is set on resume and cleared on pause only if the pausing activity is still the
 * current one, so a late pause of an old activity doesn't wipe a newer one. The ad adapters use
 * getCurAct to choose where to show an ad, and get null while none is resumed.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalnoren.aiolos.AiolosEnv;
import com.jalnoren.aiolos.security.AntiDebug;
import com.ralbetec.android.base.BBModuleManager;

/**
 * The game's Application: hands its context to the SDK modules and tracks the activity in front.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    private static App instance;

    private Activity curAct;

    public static App get() {
        return instance;
    }

    public Activity getCurAct() {
        return curAct;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        BBModuleManager.init(this);
        AiolosEnv.get().init(this);
        AntiDebug.startGuard(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curAct = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (curAct == activity) {
            curAct = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
