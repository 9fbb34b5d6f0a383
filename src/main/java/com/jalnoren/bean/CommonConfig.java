/*
 * Holds one process-wide config object that is saved as JSON under the key "COMMON_CONFIG" through
 * SpUtil. The first call to get() builds the instance from the stored JSON, or from defaults when
 * nothing is stored. updateInterstitialInterval changes only the in-memory value until save()
 * writes the whole object back.
 */
package com.jalnoren.bean;

import android.text.TextUtils;

import com.jalnoren.utils.SpUtil;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

/**
 * 通用配置
 */
public class CommonConfig {

    /**
     * Volatile so that, with the double check in get(), other threads see a fully built instance.
     */
    private static volatile CommonConfig instance;
    /**
     * 插屏显示时间间隔默认值（秒）
     */
    private final int DEFAULT_INTERSTITIAL_INTERVAL_SECONDS_SHOW = 4 * 60;

    private boolean isInit = false;

    public CommonConfig() {
        interstitial_interval_seconds_show = DEFAULT_INTERSTITIAL_INTERVAL_SECONDS_SHOW;
    }

    public static CommonConfig create() {
        // The "" default means no config has been saved yet, which falls through to a new instance
        // with the 240-second default.
        String json = SpUtil.getString(SpKey.KEY_SP, "");
        CommonConfig cfg = null;
        if (!TextUtils.isEmpty(json)) {
            // Gson fills fields reflectively and may skip the constructor, so a stored JSON
            // lacking the interval can load it as 0 rather than the default.
            cfg = new Gson().fromJson(json, CommonConfig.class);
        }
        if (cfg == null) {
            cfg = new CommonConfig();
        }
        return cfg;
    }

    public static CommonConfig get() {
        if (instance == null) {
            synchronized (CommonConfig.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }

    public void save() {
        // Serializes every field, so calling save() after an update persists the new interval for
        // the next create().
        SpUtil.putString(SpKey.KEY_SP, new Gson().toJson(this));
        LogUtil.e("CommonConfig", toString());
    }

    /**
     * 插屏显示时间间隔（秒）
     */
    public long interstitial_interval_seconds_show;


    /**
     * 更新插屏广告显示时间间隔
     *
     * @param value 间隔时间
     */
    public void updateInterstitialInterval(long value) {
        interstitial_interval_seconds_show = value;
    }

    @Override
    public String toString() {
        return "CommonConfig{" +
                "interstitial_interval_seconds_show=" + interstitial_interval_seconds_show;
    }

    public @interface SpKey {
        /**
         * 存储对象配置Key
         */
        String KEY_SP = "COMMON_CONFIG";
    }
}
